/* The project's pull-to-refresh wrapper of ScrollViewContainer, in the PullToRefresh package but not in the
 * served library (com.github.chrisbanes.pulltorefresh:library:2.1.1); built on its PullToRefreshBase. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PullToRefreshSVCView extends PullToRefreshBase<ScrollViewContainer> {

    public PullToRefreshSVCView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ScrollViewContainer createRefreshableView(Context context, AttributeSet attrs) {
        ScrollViewContainer container = new ScrollViewContainer(context, attrs);
        container.setId(R.id.scrollview);
        return container;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View content = mRefreshableView.getChildAt(0);
        return content != null && mRefreshableView.getScrollY() >= content.getHeight() - mRefreshableView.getHeight();
    }
}
