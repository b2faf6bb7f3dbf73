/*
 * Robolectric tests of the four-tab MainActivity against the test backend: tab switching, the
 * scene list with its mood filters and floating player bar, the paged magazine grid and the
 * nearby-people list. setUp starts the player service, clears the floating windows, enables GPS
 * with a fixed last-known position and builds MainActivity, whose static mFragments array the
 * tests reach through tab(). Floating views are found by scanning the shadow window manager's view
 * list. Most checks go through Host.until because the screens fill in only after backend answers
 * arrive.
 */
package com.caltefen.dm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caltefen.dm.BackendTest;
import com.caltefen.dm.Host;
import com.caltefen.dm.R;
import com.caltefen.dm.fragment.NearFragment;
import com.caltefen.dm.fragment.music.JournalFragment;
import com.caltefen.dm.model.JournalModel;
import com.caltefen.dm.model.NearModel;
import com.caltefen.dm.service.MediaPlayerService;
import com.caltefen.dm.service.windowManager.FloatWindowBottomView;
import com.caltefen.dm.service.windowManager.FloatWindowTransparentView;
import com.caltefen.dm.ui.music.MusicPlayerMainActivty;
import com.caltefen.dm.ui.near.NearActivity;
import com.caltefen.dm.ui.scena.HostMainActivty;
import com.caltefen.dm.ui.scena.PlaylistActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.selretro.library.views.StaggeredGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabsTest extends BackendTest {
    /**
     * Player service shared with the screens; tearDown stops it so that playback started by one
     * test does not carry into the next.
     */
    private MediaPlayerService service;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        service = Host.playerService();
        Host.resetWindows();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled and given a last-known fix before MainActivity is built, so the nearby
        // tab has a position to measure distances from when it first loads.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    /**
     * Returns the root view of fragment which in MainActivity's static mFragments; the tests use
     * index 0 as the scene list, 1 as nearby, 2 as the tab with scenario and journal pages, and 3
     * as the magazine grid.
     */
    private View tab(int which) {
        return MainActivity.mFragments[which].getView();
    }

    @Test
    public void theIndicatorSwitchesTheFourTabs() {
        assertFalse(MainActivity.mFragments[0].isHidden());
        ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(2).performClick();
        // The tab switch is checked through isHidden only after the looper is idled, so that
        // posted fragment work has run first.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivity.mFragments[0].isHidden());
        assertFalse(MainActivity.mFragments[2].isHidden());
        assertTrue(((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(2).isSelected());

        ViewPager pager = (ViewPager) tab(2).findViewById(R.id.id_vPage);
        // The journal label moves the inner pager to page 1; the selected label turns white and
        // the other label black.
        tab(2).findViewById(R.id.textview_journal_id).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Color.WHITE, ((TextView) tab(2).findViewById(R.id.textview_journal_id)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) tab(2).findViewById(R.id.textview_scenario_id)).getCurrentTextColor());
    }

    @Test
    public void aSceneRowOpensItsFiltersWhichReloadThePlayingSongsAndTheFloatingBar() throws Exception {
        ListView scenes = (ListView) tab(0).findViewById(R.id.listView);
        Host.until(() -> scenes.getAdapter() != null && scenes.getAdapter().getCount() == 6);
        // Starting row 0's scene should bring the service to song 1001 in state 3, with three
        // songs loaded into MusicApp.MusicDataList.
        scenes.performItemClick(scenes.getAdapter().getView(0, null, scenes), 0, 0);
        Host.until(() -> "1001".equals(service.getSongId()) && service.getPlayerState() == 3);
        assertEquals(3, MusicApp.MusicDataList.size());

        // A fresh view for position 0 shows the open row's mood checkboxes; the clicks below act
        // on this view, which is not attached to the list.
        View row = scenes.getAdapter().getView(0, null, scenes);
        assertEquals(View.VISIBLE, row.findViewById(R.id.menu_id).getVisibility());
        assertEquals("轻松", ((CheckBox) row.findViewById(R.id.one_five_id)).getText().toString());
        // Checking the first mood narrows the list to a single song, 1002.
        row.findViewById(R.id.one_five_id).performClick();
        Host.until(() -> "1002".equals(service.getSongId()) && MusicApp.MusicDataList.size() == 1);
        // Unchecking it and checking two_one restores three songs; then checking two_four and
        // unchecking two_one leaves a filter with no songs, which is reported by the no-songs
        // toast.
        row.findViewById(R.id.one_five_id).performClick();
        row.findViewById(R.id.two_one_id).performClick();
        Host.until(() -> MusicApp.MusicDataList.size() == 3);
        row.findViewById(R.id.two_four_id).performClick();
        row.findViewById(R.id.two_one_id).performClick();
        Host.until(() -> "场景暂无歌曲".equals(ShadowToast.getTextOfLatestToast()));

        WindowManager windows = (WindowManager) main.getSystemService(Context.WINDOW_SERVICE);
        // bar() returns null until the floating bottom bar has been added to the window manager,
        // so the test waits for it before using it.
        Host.until(() -> bar(windows) != null);
        FloatWindowBottomView bar = bar(windows);
        Host.until(() -> "晨光".equals(((TextView) bar.findViewById(R.id.music_name)).getText().toString()));
        Host.until(() -> service.getPlayerState() == 3);
        // The cancel button toggles: the first click puts the service in state 2 at once, and the
        // second brings back state 3.
        bar.findViewById(R.id.cancel_music_btn).performClick();
        assertEquals(2, service.getPlayerState());
        bar.findViewById(R.id.cancel_music_btn).performClick();
        Host.until(() -> service.getPlayerState() == 3);
        // Next goes from 1001 to 1002 and on_music goes back to 1001, so these buttons step
        // through the list in that order.
        bar.findViewById(R.id.next_music_btn).performClick();
        Host.until(() -> "1002".equals(service.getSongId()));
        bar.findViewById(R.id.on_music_btn).performClick();
        Host.until(() -> "1001".equals(service.getSongId()));

        // A 100 px leftward swipe on the bar hides it and shows the transparent view; a 70 px
        // rightward swipe on that view brings the bar back.
        swipe(bar.findViewById(R.id.float_rel), 200, 100);
        assertTrue(transparent(windows) != null && !MusicWindowManager.isWindowShowing());
        swipe(transparent(windows), 10, 80);
        assertTrue(MusicWindowManager.isWindowShowing());
        swipe(bar.findViewById(R.id.float_rel), 100, 101); // a tap drifts a pixel
        // The Intent is read from the application rather than from main, because the bar lives in
        // its own window and not inside the activity.
        assertEquals(MusicPlayerMainActivty.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOpenRowFiltersByItsOwnMoodsAndAnotherRowStartsWithNoMood() {
        ListView scenes = (ListView) tab(0).findViewById(R.id.listView);
        Host.until(() -> scenes.getAdapter() != null && scenes.getAdapter().getCount() == 6);
        scenes.performItemClick(scenes.getAdapter().getView(0, null, scenes), 0, 0);
        Host.until(() -> "1001".equals(service.getSongId()) && MusicApp.MusicDataList.size() == 3);
        scenes.getAdapter().getView(0, null, scenes).findViewById(R.id.one_five_id).performClick();
        Host.until(() -> "1002".equals(service.getSongId()) && MusicApp.MusicDataList.size() == 1);

        scenes.performItemClick(scenes.getAdapter().getView(1, null, scenes), 1, 1); // 跑步健身: 激动, 烦躁, 伤感
        // Opening row 1 gives a new filter state: the service moves to 1005 with three songs, not
        // the one-song list left by row 0's filter.
        Host.until(() -> "1005".equals(service.getSongId()) && MusicApp.MusicDataList.size() == 3);
        View running = scenes.getAdapter().getView(1, null, scenes);
        scenes.getAdapter().getView(0, null, scenes); // the row above is laid out after it
        assertEquals("烦躁", ((CheckBox) running.findViewById(R.id.one_two_id)).getText().toString());
        assertFalse(running.findViewById(R.id.one_four_id).isClickable());
        // Checking this mood alone matches no songs for this scene, so the list empties and the
        // no-songs toast appears; unchecking it restores all three songs.
        running.findViewById(R.id.one_two_id).performClick();
        Host.until(() -> MusicApp.MusicDataList.isEmpty());
        assertEquals("场景暂无歌曲", ShadowToast.getTextOfLatestToast());
        running.findViewById(R.id.one_two_id).performClick();
        Host.until(() -> MusicApp.MusicDataList.size() == 3);
    }

    /**
     * Sends a down at fromX and an up at toX 100 ms later, both at y 20, with no move events in
     * between, so the view sees only the two end points.
     */
    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 20, 0));
    }

    private static FloatWindowBottomView bar(WindowManager windows) {
        // Returns the first FloatWindowBottomView among the views the shadow window manager holds,
        // or null if none has been added yet.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view instanceof FloatWindowBottomView) {
                return (FloatWindowBottomView) view;
            }
        }
        return null;
    }

    private static FloatWindowTransparentView transparent(WindowManager windows) {
        // Same scan as bar(), for the transparent view that is shown while the bar is swiped away;
        // null when it is absent.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view instanceof FloatWindowTransparentView) {
                return (FloatWindowTransparentView) view;
            }
        }
        return null;
    }

    @Test
    public void magazinesArePagedAndOpenTheirSongs() {
        JournalFragment journal = (JournalFragment) MainActivity.mFragments[3];
        PullToRefreshStaggeredGridView pull = (PullToRefreshStaggeredGridView) tab(3).findViewById(R.id.pull_refresh_staggered_grid);
        StaggeredGridView grid = pull.getRefreshableView();
        // The grid's first child holds the magazine cells; the first page has ten of them.
        ViewGroup cells = (ViewGroup) grid.getChildAt(0);
        Host.until(() -> cells.getChildCount() == 10);
        // Pulling up loads the next page, which brings three more magazines; the asserts show the
        // newest, 13, first and the oldest, 1, last.
        journal.onPullUpToRefresh(pull);
        Host.until(() -> cells.getChildCount() == 13);
        assertEquals("本期主题 13", ((TextView) cells.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("本期主题 1", ((TextView) cells.getChildAt(12).findViewById(R.id.title)).getText().toString());
        // Pulling down reloads from the start and drops back to ten cells.
        journal.onPullDownToRefresh(pull);
        Host.until(() -> cells.getChildCount() == 10);

        // The first cell starts HostMainActivty and the second starts PlaylistActivity, so cells
        // of different kinds lead to different screens; each Intent is kept to build that screen
        // below.
        cells.getChildAt(0).performClick();
        Intent host = shadowOf(main).getNextStartedActivity();
        assertEquals(HostMainActivty.class.getName(), host.getComponent().getClassName());
        cells.getChildAt(1).performClick();
        Intent playlist = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaylistActivity.class.getName(), playlist.getComponent().getClassName());

        HostMainActivty anchor = Robolectric.buildActivity(HostMainActivty.class, host).setup().get();
        ListView songs = (ListView) anchor.findViewById(R.id.listView);
        Host.until(() -> songs.getAdapter() != null && songs.getAdapter().getCount() == 3);
        assertEquals("第13期 音乐周刊", ((TextView) anchor.findViewById(R.id.play_name)).getText().toString());
        View first = songs.getAdapter().getView(0, null, songs);
        // After more_btn on row 0, a newly made view for row 0 still shows the linear panel, so
        // the expanded state is held by the adapter and not only by the clicked view.
        first.findViewById(R.id.more_btn).performClick();
        assertEquals(View.VISIBLE, songs.getAdapter().getView(0, null, songs).findViewById(R.id.linear).getVisibility());

        PlaylistActivity list = Robolectric.buildActivity(PlaylistActivity.class, playlist).setup().get();
        // The playlist screen shows a count of three songs once its data arrives.
        Host.until(() -> "(共3首)".equals(((TextView) list.findViewById(R.id.music_num)).getText().toString()));
    }

    @Test
    public void nearbyPeopleAreListedByDistanceAndPagedAndNeedTheNetwork() {
        NearFragment near = (NearFragment) MainActivity.mFragments[1];
        PullToRefreshListView pull = (PullToRefreshListView) tab(1).findViewById(R.id.pull_listview);
        // adapter() unwraps the header adapter that the pull-to-refresh list adds, so counts and
        // positions match the backend's rows only.
        Host.until(() -> adapter(pull) != null && adapter(pull).getCount() == 10);
        // Distances are in kilometres and are shown as rounded metres: for example, 0.4567 gives
        // Math.round(456.7) = 457, shown as 457m.
        double first = ((NearModel) adapter(pull).getItem(0)).getDistance();
        double last = ((NearModel) adapter(pull).getItem(9)).getDistance();
        assertTrue(first <= last);
        assertEquals(Math.round(first * 1000) + "m", distanceShown(pull)); // 糖糖 has no star sign
        // Pulling up adds four rows, 10 to 14; pulling down resets the list to the first ten.
        near.onPullUpToRefresh(pull);
        Host.until(() -> adapter(pull).getCount() == 14);
        near.onPullDownToRefresh(pull);
        pull.getRefreshableView().layout(0, 0, 480, 800); // a layout pass before the answer
        Host.until(() -> adapter(pull).getCount() == 10);

        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // The network fix uses the same coordinates as the GPS fix from setUp, so the distance
        // NearActivity shows must equal the one measured earlier.
        Location network = new Location(LocationManager.NETWORK_PROVIDER);
        network.setLatitude(31.2304);
        network.setLongitude(121.4737);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null); // GPS on with no fix yet
        // The controller is kept so that the screen can be destroyed at the end and its listeners
        // checked.
        ActivityController<NearActivity> screen = Robolectric.buildActivity(NearActivity.class).setup();
        NearActivity activity = screen.get();
        PullToRefreshListView activityList = (PullToRefreshListView) activity.findViewById(R.id.pull_listview);
        Host.until(() -> adapter(activityList) != null && adapter(activityList).getCount() == 10);
        assertEquals(Math.round(first * 1000) + "m", distanceShown(activityList)); // measured from the network fix

        MusicApp.baseUrl = "http://127.0.0.1:1/"; // nothing answers there
        // Clearing the refreshing flag first lets the pull-down start a new request; its failure
        // must end refreshing and show the load-failed toast.
        pull.setRefreshing(false);
        near.onPullDownToRefresh(pull);
        Host.until(() -> !pull.isRefreshing());
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        activityList.setRefreshing(false);
        activity.onPullDownToRefresh(activityList);
        Host.until(() -> !activityList.isRefreshing());

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network both screens show the no-network toast at once, so these asserts
        // do not wait.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        near.onPullDownToRefresh(pull);
        assertEquals("当前手机网络不可用!", ShadowToast.getTextOfLatestToast());
        // Resetting means the next assert can only pass if NearActivity raised its own toast.
        ShadowToast.reset();
        activity.onPullUpToRefresh(activityList);
        assertEquals("当前手机网络不可用!", ShadowToast.getTextOfLatestToast());
        screen.destroy();
        // Destroying NearActivity must leave no update listener registered on the network
        // provider.
        assertTrue(shadowOf(locations).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
    }

    /** Shows every row, as scrolling the list would, and gives the first row's distance. */
    private static String distanceShown(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        // Starts at 1 so that row 0 is built last, and the distance text read from it comes after
        // every other row has been built.
        for (int i = 1; i < adapter(pull).getCount(); i++) {
            adapter(pull).getView(i, null, list);
        }
        return ((TextView) adapter(pull).getView(0, null, list).findViewById(R.id.distance)).getText().toString();
    }

    private static ListAdapter adapter(PullToRefreshListView pull) {
        // The refreshable list wraps its adapter in a HeaderViewListAdapter when it has headers or
        // footers; unwrapping gives positions that match the data rows.
        ListAdapter adapter = pull.getRefreshableView().getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
