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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(10, ((ListView) music.findViewById(R.id.rotate_header_list_view)).getAdapter().getCount());

        Scroll scroll = Robolectric.buildActivity(Scroll.class).setup().get();
        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) scroll.findViewById(R.id.pull_refresh_scrollview);
        pullDown(pull);
        assertEquals("下拉", ShadowToast.getTextOfLatestToast());
        assertFalse(pull.isRefreshing());

        ScrollviewTbActivity tb = Robolectric.buildActivity(ScrollviewTbActivity.class).setup().get();
        PullToRefreshBase<?> container = (PullToRefreshBase<?>) tb.findViewById(R.id.ScrollViewContainer_id);
        pullDown(container);
        assertFalse(container.isRefreshing());
    }

    /** A finger pulling the view down from its top. */
    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 400; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
