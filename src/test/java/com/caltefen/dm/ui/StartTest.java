/*
 * Robolectric tests of the launch path: the splash screen sends a first run to the guide pager and
 * a repeat run of the same version straight to the sliding-menu main screen, which lists the
 * scenes served by the backend that BackendTest provides. splashLeadsTo builds the splash,
 * advances the main looper and returns the Intent the splash started, so the routing tests inspect
 * an Intent rather than a running screen.
 */
package com.caltefen.dm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.caltefen.dm.BackendTest;
import com.caltefen.dm.Host;
import com.caltefen.dm.R;
import com.caltefen.dm.model.ScenIndexModel;
import com.caltefen.dm.ui.person.LaunchActivity;
import com.caltefen.dm.ui.person.WelcomeSplash;
import com.caltefen.dm.ui.slidingmenu.SlidingmenuMainActivity;
import com.caltefen.dm.utils.ScreenUtils;
import com.caltefen.dm.utils.sp.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendTest {

    private Intent splashLeadsTo() {
        WelcomeSplash splash = Robolectric.buildActivity(WelcomeSplash.class).setup().get();
        // Advances the main looper by 600 ms of virtual time so that delayed work posted by the
        // splash runs before the started Intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void aFirstRunShowsTheGuideWhichOpensTheMainScreen() {
        Intent guide = splashLeadsTo();
        assertEquals(LaunchActivity.class.getName(), guide.getComponent().getClassName());

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, guide).setup().get();
        ((ViewPager) launch.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        launch.findViewById(R.id.goBtn).performClick();
        assertEquals(SlidingmenuMainActivity.class.getName(),
                shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLaterRunOfTheSameVersionGoesStraightToTheMainScreen() {
        // Storing the welcome flag together with version name 1.0 makes this look like a repeat
        // launch of the same version, so the splash skips the guide.
        PreferenceUtils.put(RuntimeEnvironment.getApplication(), "hasShowWelcome", true);
        PreferenceUtils.put(RuntimeEnvironment.getApplication(), "appVersionName", "1.0");
        assertEquals(SlidingmenuMainActivity.class.getName(), splashLeadsTo().getComponent().getClassName());
    }

    @Test
    public void theMainScreenShowsTheScenesTheBackendServes() {
        Host.playerService();
        SlidingmenuMainActivity main = Robolectric.buildActivity(SlidingmenuMainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.rotate_header_list_view);
        // The list fills only after the backend answers, so the test waits for at least six scenes
        // before it reads item 0.
        Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 6);
        assertEquals("清晨唤醒", ((ScenIndexModel) list.getAdapter().getItem(0)).getSceneName());
        int[] title = new int[2];
        main.findViewById(R.id.top_bar).getLocationInWindow(title);
        assertTrue(ScreenUtils.getStatusBarHeight() > 0 && title[1] >= ScreenUtils.getStatusBarHeight()); // below the status bar's strip
    }
}
