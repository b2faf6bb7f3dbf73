/* Stand-in: what the project's two pull-to-refresh wrappers below, not in the served library
 * (com.github.chrisbanes.pulltorefresh:library:2.1.1), share: a vertical pull at either end of a
 * container scrolled by its first child. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pull start needs scrollY 0; pull end needs a first child and scrollY at least child height minus
 * container height.
 */
abstract class PullToRefreshContainer<T extends ViewGroup> extends PullToRefreshBase<T> {

    PullToRefreshContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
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
