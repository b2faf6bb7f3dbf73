/*
 * Drives three demo screens with clicks and synthetic finger drags, then reads toasts, refresh
 * state and list sizes after moving the paused main looper forward. The helper pull is the only
 * source of touches: it sends one down, moves every 30 pixels, one up, and then idles the looper
 * for a second. That idle lets any refresh the drag started finish before the test checks it.
 */
package com.caltefen.dm.ui.music.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.caltefen.dm.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {

    @Test
    public void eachTestScreenOpensAndRefreshes() {
        MusicTest music = Robolectric.buildActivity(MusicTest.class).setup().get();
        music.findViewById(R.id.loading_txt).performClick();
        assertEquals(View.VISIBLE, music.findViewById(R.id.rotate_header_list_view_frame).getVisibility());
        // The clicked loading text brings its rows only through posted work, so the looper clock
        // is moved two seconds before the count of ten is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(10, ((ListView) music.findViewById(R.id.rotate_header_list_view)).getAdapter().getCount());

        Scroll scroll = Robolectric.buildActivity(Scroll.class).setup().get();
        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) scroll.findViewById(R.id.pull_refresh_scrollview);
        pull(pull, 10, 400);
        assertEquals("下拉", ShadowToast.getTextOfLatestToast());
        assertFalse(pull.isRefreshing());
        pull.getRefreshableView().scrollTo(0, 10000); // to the bottom, where a pull goes up
        pull(pull, 400, 10);
        assertEquals("上拉", ShadowToast.getTextOfLatestToast());

        ScrollviewTbActivity tb = Robolectric.buildActivity(ScrollviewTbActivity.class).setup().get();
        PullToRefreshBase<?> container = (PullToRefreshBase<?>) tb.findViewById(R.id.ScrollViewContainer_id);
        pull(container, 10, 400);
        assertFalse(container.isRefreshing());
    }

    /** A finger moving over the view from one height to another. */
    private static void pull(View view, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // From 10 to 400 the moves land at 40, 70, … 400, thirteen in all; from 400 to 10 they run
        // from 370 down to 10, so the last move reaches toY whenever the gap is a multiple of 30.
        int step = toY > fromY ? 30 : -30;
        for (int y = fromY + step; step > 0 ? y <= toY : y >= toY; y += step) {
            // Timestamps grow one millisecond per pixel moved, which keeps the drag speed steady.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + Math.abs(y - fromY), MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
