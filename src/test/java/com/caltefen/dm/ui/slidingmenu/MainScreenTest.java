/*
 * Exercises the main screen's scene list, whose cached copy stays valid until SceneGroupEndTime,
 * along with pull-to-refresh and playing a tapped scene through the shared MediaPlayerService. It
 * also covers the two filter screens, the red heart, binding the push client, the update offer,
 * leaving with back and the notification buttons. setUp gets the service from Host.playerService,
 * and tearDown stops it. The tests treat player state 3 as playing and 2 as paused.
 * LASTONCLICK_TIME is a static field, so it is zeroed in setUp and before every tap to keep an
 * earlier tap's time from affecting the next.
 */
package com.caltefen.dm.ui.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caltefen.dm.BackendTest;
import com.caltefen.dm.Host;
import com.caltefen.dm.R;
import com.caltefen.dm.dao.EntityDao;
import com.caltefen.dm.model.SceneMusicsModel;
import com.caltefen.dm.service.MediaPlayerService;
import com.caltefen.dm.service.downMusic.DownloadService;
import com.caltefen.dm.ui.MusicApp;
import com.caltefen.dm.ui.login.slidingmenu.SLoginActivity;
import com.caltefen.dm.ui.music.ChooseBtn2Activity;
import com.caltefen.dm.ui.music.ChooseBtnActivty;
import com.caltefen.dm.utils.sp.PreferenceUtils;
import com.caltefen.dm.utils.webRequest.ICallBackExcute;
import com.caltefen.dm.utils.webRequest.WebRequestDTO;
import com.caltefen.dm.utils.webRequest.WebRequestExcutor;
import com.caltefen.dm.view.SweetAlertDialog;
import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends BackendTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MediaPlayerService service;

    @Before
    public void setUp() throws Exception {
        service = Host.playerService();
        SlidingmenuMainActivity.LASTONCLICK_TIME = 0;
        Host.resetDao();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private SlidingmenuMainActivity open() {
        SlidingmenuMainActivity main = Robolectric.buildActivity(SlidingmenuMainActivity.class).setup().get();
        // open waits until at least six scene rows are there, so callers get a loaded list.
        Host.until(() -> scenes(main).getCount() >= 6);
        return main;
    }

    private static ListAdapter scenes(SlidingmenuMainActivity main) {
        ListAdapter adapter = ((ListView) main.findViewById(R.id.rotate_header_list_view)).getAdapter();
        // Before the list has an adapter, an empty ArrayAdapter is returned, so conditions passed
        // to Host.until can call getCount without a null check.
        return adapter == null ? new android.widget.ArrayAdapter<String>(main, 0) : adapter;
    }

    /** A text of the bottom player bar. */
    private static String text(SlidingmenuMainActivity main, int id) {
        return ((TextView) main.findViewById(R.id.rel).findViewById(id)).getText().toString();
    }

    private void tapScene(SlidingmenuMainActivity main, int position) {
        SlidingmenuMainActivity.LASTONCLICK_TIME = 0;
        ListView list = (ListView) main.findViewById(R.id.rotate_header_list_view);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private void click(SlidingmenuMainActivity main, int id) {
        SlidingmenuMainActivity.LASTONCLICK_TIME = 0;
        main.findViewById(id).performClick();
    }

    @Test
    public void theSceneListIsKeptUntilItsEndTimeAndRetriedAfterAFailure() {
        open();
        // Loading the list stores an end time that lies in the future.
        assertTrue(PreferenceUtils.getLong(app, "SceneGroupEndTime", 0) > System.currentTimeMillis());

        PreferenceUtils.put(app, "appVersionName", "1.0");
        String backend = MusicApp.baseUrl;
        MusicApp.baseUrl = "http://127.0.0.1:9/";
        // With a version name of 1.0 stored and nothing answering on port 9, the list still
        // appears, so it comes from the copy kept until the end time.
        SlidingmenuMainActivity cached = Robolectric.buildActivity(SlidingmenuMainActivity.class).setup().get();
        Host.until(() -> scenes(cached).getCount() >= 6);

        PreferenceUtils.putLong(app, "SceneGroupEndTime", 0);
        // An end time of 0 makes the copy expired, so the screen must fetch and the fetch fails:
        // the retry text shows and the list frame is gone.
        SlidingmenuMainActivity failing = Robolectric.buildActivity(SlidingmenuMainActivity.class).setup().get();
        View retry = failing.findViewById(R.id.loading_txt);
        Host.until(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, failing.findViewById(R.id.rotate_header_list_view_frame).getVisibility());

        MusicApp.baseUrl = backend;
        // With the backend restored, tapping the retry text loads the list and hides the text
        // again.
        click(failing, R.id.loading_txt);
        Host.until(() -> scenes(failing).getCount() >= 6);
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void pullingDownReloadsAnExpiredList() {
        SlidingmenuMainActivity main = open();
        ListAdapter before = scenes(main);
        PreferenceUtils.putLong(app, "SceneGroupEndTime", 0);
        // The list is expired and pending work is run before pulling, so the pull finds the list
        // out of date.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View frame = main.findViewById(R.id.rotate_header_list_view_frame);
        long t = SystemClock.uptimeMillis();
        // Raw events drag the list frame from y 10 to 400 over 150 ms.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
        // The reload installs a new adapter, so the reference kept from before must differ.
        Host.until(() -> scenes(main) != before && scenes(main).getCount() >= 6);
        assertNotSame(before, scenes(main));
    }

    @Test
    public void aTappedSceneLoadsAndPlaysItsSongsAndIsSelectedAgainOnReturn() throws Exception {
        SlidingmenuMainActivity main = open();
        tapScene(main, 0);
        // Scene 0's first song is 晨光 by 林一, and it appears in the player bar once loaded.
        Host.until(() -> "晨光".equals(text(main, R.id.music_name)));
        assertEquals("林一", text(main, R.id.music_content));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rel).getVisibility());
        Host.until(() -> service.getPlayerState() == 3);

        click(main, R.id.img_rel);
        // Pausing sets state 2 at once.
        assertEquals(2, service.getPlayerState());
        Thread.sleep(3000); // the player's thread waits out the pause
        click(main, R.id.img_rel);
        // After resuming, next moves to song 1002, 第一杯咖啡.
        click(main, R.id.next_play);
        Host.until(() -> "第一杯咖啡".equals(text(main, R.id.music_name)));
        Host.until(() -> "1002".equals(service.getSongId()) && service.getPlayerState() == 3);

        SlidingmenuMainActivity.LASTONCLICK_TIME = 0;
        SlidingmenuMainActivity again = open();
        // A new main screen marks scene 0 as current again through the static scenaAdapter.
        Host.until(() -> SlidingmenuMainActivity.scenaAdapter.getCurrentPosition() == 0);
    }

    @Test
    public void theTagFilterReloadsTheSongsWithTheChosenTags() {
        SlidingmenuMainActivity main = open();
        tapScene(main, 0);
        Host.until(() -> "晨光".equals(text(main, R.id.music_name)));
        ListView scenes = (ListView) main.findViewById(R.id.rotate_header_list_view);
        assertFalse(scenes.getAdapter().isEnabled(scenes.getAdapter().getCount() - 1)); // the spacer below the scenes

        click(main, R.id.choose_rel);
        Intent filter = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseBtn2Activity.class.getName(), filter.getComponent().getClassName());
        SceneMusicsModel heart = new SceneMusicsModel();
        heart.setId("1003");
        // Song 1003 is collected before choosing, and confirming the tag sets its stored status to
        // 1.
        EntityDao.getInstance(app).addMusicCollect(heart);
        ChooseBtn2Activity choose = Robolectric.buildActivity(ChooseBtn2Activity.class, filter).setup().get();
        choose.findViewById(R.id.nv_rel).performClick();
        choose.findViewById(R.id.sure_Btn).performClick();
        // The chosen tag is stored as a list of indexes.
        assertEquals("[9]", PreferenceUtils.getString(app, "CHOOSEBTNDATA", ""));
        assertEquals("1", EntityDao.getInstance(app).selectMusicCollect("1003").getStatus());

        Host.until(() -> "第一杯咖啡".equals(text(main, R.id.music_name)));
        // The reload with that tag leaves a single song, so next reports that it is the last one.
        assertEquals(1, MusicApp.MusicDataList.size());
        click(main, R.id.next_play);
        assertEquals("已经是最后一首歌了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMoodAndLanguageFilterSavesItsChoicesAndCallsBack() {
        final List<Object> back = new ArrayList<Object>();
        // The callback receives the mood, the combinations, the languages and the chosen indexes;
        // the lists are copied so the record keeps what was handed over at that moment.
        ChooseBtnActivty.setbackExcutor((mood, combins, languages, index) -> {
            back.add(mood);
            back.add(new ArrayList<String>(combins));
            back.add(new ArrayList<String>(languages));
            back.add(new ArrayList<Integer>(index));
        });
        ChooseBtnActivty choose = Robolectric.buildActivity(ChooseBtnActivty.class).setup().get();
        choose.findViewById(R.id.excited_rel).performClick();
        choose.findViewById(R.id.woman_rel).performClick();
        choose.findViewById(R.id.chinese_rel).performClick();
        choose.findViewById(R.id.determine_btn).performClick();

        // Excited, woman and Chinese come back as m2, c2 and l1, with indexes 1 and 6.
        assertEquals(Arrays.asList("m2", Arrays.asList("c2"), Arrays.asList("l1"), Arrays.asList(1, 6)), back);
        // The mood is saved as 1 and the Chinese switch as true.
        assertEquals(1, PreferenceUtils.getInt(app, PreferenceUtils.SCENARIO_MOOD, -1));
        assertTrue(PreferenceUtils.getBoolean(app, "SCENARIO_CHINESE", false));

        back.clear();
        ChooseBtnActivty reopened = Robolectric.buildActivity(ChooseBtnActivty.class).setup().get();
        // Reopening restores the saved choices.
        assertTrue(((CheckBox) reopened.findViewById(R.id.woman_checkbox)).isChecked());
        reopened.findViewById(R.id.determine_btn).performClick();
        // Confirming without any change makes no callback.
        assertTrue(back.isEmpty());

        ChooseBtnActivty cleared = Robolectric.buildActivity(ChooseBtnActivty.class).setup().get();
        cleared.findViewById(R.id.excited_rel).performClick(); // the checked mood taken off
        cleared.findViewById(R.id.determine_btn).performClick();
        // The callback still fires and reports an empty mood string.
        assertEquals("", back.get(0));

        List<List<String>> tags = new ArrayList<List<String>>();
        ChooseBtn2Activity.setbackExcutor(tagIds -> tags.add(new ArrayList<String>(tagIds)));
        // Starting from a stored [1, 12], the four taps leave [0, 13], and the callback fires
        // once, on confirming.
        PreferenceUtils.put(app, "CHOOSEBTNDATA", "[1, 12]");
        ChooseBtn2Activity other = Robolectric.buildActivity(ChooseBtn2Activity.class).setup().get();
        for (int rel : new int[] { R.id.baling_rel, R.id.liuxing_rel, R.id.qiling_rel, R.id.yaogun_rel }) {
            other.findViewById(rel).performClick();
        }
        other.findViewById(R.id.sure_Btn).performClick();
        assertEquals("[0, 13]", PreferenceUtils.getString(app, "CHOOSEBTNDATA", ""));
        assertEquals(1, tags.size());
    }

    @Test
    public void theRedHeartAsksForALoginThenCollectsAndUncollects() {
        SlidingmenuMainActivity main = open();
        tapScene(main, 0);
        Host.until(() -> service.getPlayerState() == 3);
        CheckBox heart = (CheckBox) main.findViewById(R.id.on_music_btn);
        click(main, R.id.on_music_btn);
        // Without a login, the heart stays unchecked and the login screen is started.
        assertFalse(heart.isChecked());
        assertEquals(SLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Host.login("13800000000", "abc12345");
        click(main, R.id.on_music_btn);
        assertTrue(heart.isChecked());
        // After login, the heart collects song 1001 locally with status 1, shows a first-time
        // dialog and sets FIRST_RED_HEARD; the backend then lists the song.
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", EntityDao.getInstance(app).selectMusicCollect("1001").getStatus());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(PreferenceUtils.getBoolean(app, "FIRST_RED_HEARD", false));
        Host.until(() -> hearts().contains("1001"));

        click(main, R.id.on_music_btn);
        // A second tap uncollects the song: the local record is removed and the backend list drops
        // it.
        assertFalse(heart.isChecked());
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(null, EntityDao.getInstance(app).selectMusicCollect("1001"));
        Host.until(() -> !hearts().contains("1001"));
    }

    /** The song ids the backend keeps as this user's hearts. */
    private List<String> hearts() {
        // The anonymous callback cannot assign a local variable, so the flag lives in a
        // one-element array. It is set after the ids are copied, and the method returns only once
        // Host.until sees it.
        final List<String> ids = new ArrayList<String>();
        final boolean[] done = { false };
        WebRequestExcutor.ThreadExcuteXutilsMethod(SceneMusicsModel.class, new WebRequestDTO("bh.usercenter.heartmusic.get",
                "1.0", null, new ICallBackExcute<List<SceneMusicsModel>>() {
                    @Override
                    public void Excute(List<SceneMusicsModel> songs) {
                        for (SceneMusicsModel song : songs) {
                            ids.add(song.getId());
                        }
                        done[0] = true;
                    }
                }));
        Host.until(() -> done[0]);
        return ids;
    }

    @Test
    public void aClientIdIsBoundOnceAndTheUpdateCheckOffersTheNewVersion() {
        MusicApp.PushClientId = null;
        open();
        // With no push client id, the binding flag stays false on the first opening.
        assertFalse(PreferenceUtils.getBoolean(app, "GETUIPUSHFLAG", false));
        // The latest dialog is the update offer.
        SweetAlertDialog update = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", ((TextView) update.findViewById(R.id.title_text)).getText().toString());
        update.findViewById(R.id.confirm_button).performClick();
        Intent download = shadowOf(app).getNextStartedService();
        // Other services may have started first, so the queue is read until DownloadService; if
        // none is there, download ends as null and the next line fails.
        while (download != null && !DownloadService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(app).getNextStartedService();
        }
        // The url and the file name carry the new version, 1.1.
        assertTrue(download.getStringExtra("url").endsWith("dm-1.1.apk"));
        assertEquals("DM Music1.1.apk", download.getStringExtra("fileName"));

        // Initializing push and idling the looper gives a client id, so the next opening binds it
        // and sets the flag.
        PushManager.getInstance().initialize(app);
        shadowOf(Looper.getMainLooper()).idle();
        open();
        Host.until(() -> PreferenceUtils.getBoolean(app, "GETUIPUSHFLAG", false));
    }

    @Test
    public void backMustBePressedTwiceToLeave() {
        ActivityController<SlidingmenuMainActivity> controller = Robolectric.buildActivity(SlidingmenuMainActivity.class).setup();
        SlidingmenuMainActivity main = controller.get();
        // The first back press only shows a toast and keeps the screen open; the second, right
        // after, finishes it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /** A button of the player's notification, as the status bar shows it. */
    private View notificationButton(int id) {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // The first notification's RemoteViews are inflated into a new FrameLayout to get
        // clickable copies of its buttons.
        return shown.contentView.apply(app, new FrameLayout(app)).findViewById(id);
    }

    @Test
    public void theNotificationButtonsPauseAndSkip() {
        SlidingmenuMainActivity main = open();
        tapScene(main, 0);
        Host.until(() -> service.getPlayerState() == 3);
        notificationButton(R.id.notification_play_btn).performClick();
        // The play button pauses the current song without changing it.
        Host.until(() -> service.getPlayerState() == 2);
        assertEquals("1001", service.getSongId());
        notificationButton(R.id.notification_next_btn).performClick();
        Host.until(() -> "1002".equals(service.getSongId()) && service.getPlayerState() == 3);

        // Intents with action com.caltefen.dm.service.meidaplayer reach the service directly: flag
        // 3 goes back to 1001, flag 1 pauses, and flag 4 goes on to 1002, each call with its own
        // start id.
        service.onStartCommand(new Intent("com.caltefen.dm.service.meidaplayer").putExtra("flag", 3), 0, 1);
        Host.until(() -> "1001".equals(service.getSongId()) && service.getPlayerState() == 3);
        service.onStartCommand(new Intent("com.caltefen.dm.service.meidaplayer").putExtra("flag", 1), 0, 2);
        assertEquals(2, service.getPlayerState());
        service.onStartCommand(new Intent("com.caltefen.dm.service.meidaplayer").putExtra("flag", 4), 0, 3);
        Host.until(() -> "1002".equals(service.getSongId()) && service.getPlayerState() == 3);
    }
}
