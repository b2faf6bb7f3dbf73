/*
 * Exercises the main screen's left sliding menu against the backend that BackendTest provides. It
 * covers the logged-out and logged-in header, where the menu entries lead, the Wi-Fi-only switch,
 * nickname editing, avatar upload from the camera, the sleep timer and playing the red-heart list.
 * Each test starts the player service and resets the dao, then opens the main activity with open()
 * and clicks entries through tap(). Activities started by the menu are read back with started(),
 * and dialogs and toasts through Robolectric's shadows. The service is stopped after every test.
 */
package com.caltefen.dm.fragment.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltefen.dm.BackendTest;
import com.caltefen.dm.Host;
import com.caltefen.dm.R;
import com.caltefen.dm.dao.EntityDao;
import com.caltefen.dm.service.IMusicPlayChanged;
import com.caltefen.dm.service.MediaPlayerService;
import com.caltefen.dm.ui.MusicApp;
import com.caltefen.dm.ui.login.slidingmenu.SLoginActivity;
import com.caltefen.dm.ui.music.SubscribeActivity;
import com.caltefen.dm.ui.person.FeedbackMsgActivity;
import com.caltefen.dm.ui.person.SetActivity;
import com.caltefen.dm.ui.slidingmenu.SlidingmenuMainActivity;
import com.caltefen.dm.utils.sp.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class LeftMenuTest extends BackendTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * main and menu are set only by open(), so a test must call open() before tap() or started().
     */
    private MediaPlayerService service;
    private SlidingmenuMainActivity main;
    private View menu;

    @Before
    public void setUp() throws Exception {
        service = Host.playerService();
        Host.resetDao();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private void open() {
        main = Robolectric.buildActivity(SlidingmenuMainActivity.class).setup().get();
        ListView scenes = (ListView) main.findViewById(R.id.rotate_header_list_view);
        // Needs six or more scene rows, not just one, before the menu view is looked up.
        Host.until(() -> scenes.getAdapter() != null && scenes.getAdapter().getCount() >= 6);
        menu = main.findViewById(R.id.left_menu);
    }

    /** Taps a menu entry; the menu takes one tap a second. */
    private void tap(int id) throws InterruptedException {
        // 1100 ms leaves 100 ms of margin over the one-second gap, and it is real time that
        // passes, not looper time.
        Thread.sleep(1100);
        menu.findViewById(id).performClick();
    }

    private String started() {
        // Takes the next Intent from the shadow's queue of started activities. If the tap started
        // nothing, this throws NullPointerException and fails the test at that tap.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedOutItShowsNotLoggedInAndSendsTheSubscriptionEntryToLogin() throws Exception {
        open();
        assertEquals("未登录", ((TextView) menu.findViewById(R.id.person_name)).getText().toString());
        assertEquals(View.GONE, menu.findViewById(R.id.bianji_img).getVisibility());
        // When logged out, this entry opens the login screen; the logged-in test expects
        // SubscribeActivity from the same entry.
        tap(R.id.linear_scena);
        assertEquals(SLoginActivity.class.getName(), started());
        tap(R.id.set_id);
        assertEquals(SetActivity.class.getName(), started());
        tap(R.id.linear_feedback);
        assertEquals(FeedbackMsgActivity.class.getName(), started());

        CheckBox wifi = (CheckBox) menu.findViewById(R.id.net_checkbox);
        wifi.performClick();
        // The click stores true under NET_CHECKBOX, and false is read as the default when nothing
        // is stored.
        assertTrue(PreferenceUtils.getBoolean(app, "NET_CHECKBOX", false));
        assertEquals("仅Wi-Fi联网已开启", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedInItShowsTheNameTheNewSceneDotAndChangesTheNickname() throws Exception {
        Host.login("13800000000", "abc12345");
        open();
        assertEquals(MusicApp.UserName, ((TextView) menu.findViewById(R.id.person_name)).getText().toString());
        // The dot is polled instead of asserted because it may turn visible after open() returns.
        Host.until(() -> menu.findViewById(R.id.new_point).getVisibility() == View.VISIBLE);
        tap(R.id.linear_scena);
        assertEquals(SubscribeActivity.class.getName(), started());

        // Each row pairs an input with the toast it should give: an empty name, eleven characters
        // (one over the ten allowed), and a name with nanoTime % 1000 (0 to 999) appended, so that
        // repeated runs submit a different nickname.
        String[][] tries = { { "", "输入昵称" }, { "一二三四五六七八九十一", "输入昵称过长，请输入10个字符" },
                { "鹿" + System.nanoTime() % 1000, "修改成功" } };
        for (String[] attempt : tries) {
            tap(R.id.bianji_img);
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittxt_result)).setText(attempt[0]);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
            Host.until(() -> attempt[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        // Only the last attempt succeeded, so the header and MusicApp.UserName both hold that
        // name.
        assertEquals(MusicApp.UserName, ((TextView) menu.findViewById(R.id.person_name)).getText().toString());
        assertTrue(MusicApp.UserName.startsWith("鹿"));
    }

    @Test
    public void anAvatarFromTheCameraIsCroppedUploadedAndSaved() throws Exception {
        Host.login("13800000000", "abc12345");
        Host.mediaStore();
        open();
        tap(R.id.person_img);
        LinearLayout items = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        // Child 0 is the first row of the choice dialog; the two takePhoto calls that follow feed
        // the flow this row starts.
        items.getChildAt(0).performClick();

        Host.takePhoto(main);
        Host.takePhoto(main);

        Host.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(MusicApp.UserHeaderUrl.contains("/files/uploads/users-"));
        // The uploaded URL is held both in MusicApp and in preferences under UserHeaderUrl.
        assertEquals(MusicApp.UserHeaderUrl, PreferenceUtils.getString(app, PreferenceUtils.UserHeaderUrl, ""));
    }

    @Test
    public void theSleepTimerSetsCancelsAndWhenItRingsClosesTheApp() throws Exception {
        open();
        AlarmManager alarms = (AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
        tap(R.id.linear_time);
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(0).performClick();
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        // LOCK_TIME is an absolute wall-clock time in ms. For example, 600000 ms ahead gives 10,
        // and a few ms lost between setting it and reading it give 9 after integer division, hence
        // the window of 9 to 10.
        long minutes = (MusicApp.LOCK_TIME - System.currentTimeMillis()) / 60000;
        assertTrue(minutes >= 9 && minutes <= 10);

        tap(R.id.linear_time);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_cancel).performClick();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        // Cancelling both removes the scheduled alarm and sets LOCK_TIME to 0.
        assertEquals(0, MusicApp.LOCK_TIME);

        // The broadcast is sent directly, as if the alarm had rung; idling the looper delivers it,
        // and that delivery finishes the activity.
        app.sendBroadcast(new Intent(LeftSlidingmenuFragment.ALARM_CLOCK_BROADCAST));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theRedHeartListIsPlayedInRandomOrder() throws Exception {
        // Logs in with a different account from the other tests, so the red-heart entry first
        // reports that no hearts exist.
        Host.login("13800000001", "abc12345");
        open();
        tap(R.id.linear_redmusic);
        assertEquals("暂未收藏红心歌曲", ShadowToast.getTextOfLatestToast());

        ListView scenes = (ListView) main.findViewById(R.id.rotate_header_list_view);
        // Set to 0 before each click so the time of an earlier click cannot make the screen ignore
        // this one.
        SlidingmenuMainActivity.LASTONCLICK_TIME = 0;
        scenes.performItemClick(scenes.getAdapter().getView(0, null, scenes), 0, 0);
        Host.until(() -> service.getPlayerState() == 3);
        // Each round hearts the playing song through on_music_btn and then moves to the next song,
        // so two different songs end up hearted, as the count of 2 checks.
        for (int i = 0; i < 2; i++) {
            SlidingmenuMainActivity.LASTONCLICK_TIME = 0;
            main.findViewById(R.id.on_music_btn).performClick();
            SlidingmenuMainActivity.LASTONCLICK_TIME = 0;
            main.findViewById(R.id.next_play).performClick();
            Host.until(() -> service.getPlayerState() == 3);
        }
        assertEquals(2, EntityDao.getInstance(app).selectMusicCollect().size());

        tap(R.id.linear_redmusic);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Waits until a hearted song is playing, which shows the player now runs the red-heart
        // list instead of the scene list.
        Host.until(() -> service.getPlayerState() == 3 && EntityDao.getInstance(app).selectMusicCollect(service.getSongId()) != null);
        // Mode 1 is the mode that PlaybackTest's random-order test sets.
        assertEquals(1, service.getPlayerMode());
        assertEquals("红心收藏", MusicApp.ScenaInfo);
        Host.until(() -> ((CheckBox) main.findViewById(R.id.on_music_btn)).isChecked());

        // A copy-on-write list, since the callback may add to it from another thread while the
        // test thread reads it.
        List<String> played = new CopyOnWriteArrayList<String>();
        MediaPlayerService.AddStatusCallback("test_song", (IMusicPlayChanged) song -> played.add(song.getId()));
        for (int i = 0; i < 3; i++) { // with two hearts, each next plays the other one
            int before = played.size();
            SlidingmenuMainActivity.LASTONCLICK_TIME = 0;
            main.findViewById(R.id.next_play).performClick();
            Host.until(() -> played.size() > before);
            assertNotEquals(played.get(before - 1), played.get(before));
        }
    }
}
