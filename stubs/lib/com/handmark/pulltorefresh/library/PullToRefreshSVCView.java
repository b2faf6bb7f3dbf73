/* The project's pull-to-refresh wrapper of ScrollViewContainer, in the PullToRefresh package but not in the
 * served library (com.github.chrisbanes.pulltorefresh:library:2.1.1); built on PullToRefreshContainer. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Builds the ScrollViewContainer from the same attributes and gives it the id R.id.scrollview.
 */
public class PullToRefreshSVCView extends PullToRefreshContainer<ScrollViewContainer> {

    public PullToRefreshSVCView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollViewContainer createRefreshableView(Context context, AttributeSet attrs) {
        ScrollViewContainer container = new ScrollViewContainer(context, attrs);
        container.setId(R.id.scrollview);
        return container;
    }
}
