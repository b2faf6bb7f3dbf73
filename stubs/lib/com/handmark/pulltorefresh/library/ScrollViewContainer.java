/* The project's scrolling container of ScrollviewTbActivity's two lists, in the PullToRefresh package but
 * not in the served library (com.github.chrisbanes.pulltorefresh:library:2.1.1). */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A plain ScrollView with nothing added.
 */
public class ScrollViewContainer extends ScrollView {

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
