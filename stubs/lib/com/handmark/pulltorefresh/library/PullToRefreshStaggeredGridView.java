/* The project's pull-to-refresh wrapper of StaggeredGridView, in the PullToRefresh package but not in the
 * served library (com.github.chrisbanes.pulltorefresh:library:2.1.1); built on PullToRefreshContainer. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.selretro.library.views.StaggeredGridView;

/**
 * Builds the StaggeredGridView from the same attributes, with the id R.id.gridview.
 */
public class PullToRefreshStaggeredGridView extends PullToRefreshContainer<StaggeredGridView> {

    public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
        StaggeredGridView gridView = new StaggeredGridView(context, attrs);
        gridView.setId(R.id.gridview);
        return gridView;
    }
}
