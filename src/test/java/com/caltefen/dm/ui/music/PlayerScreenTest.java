/*
 * Robolectric tests of MusicPlayerMainActivty. The setup starts the player service, builds the
 * sliding-menu main screen, starts scene 0, opens the player from the Intent the play bar starts,
 * and waits for the first song's title. The tests check the song info, seeking, pause and next,
 * the mode toggle, lyrics, lyric error reports, the login prompt behind the heart and the share
 * content; tearDown stops the shared service.
 */
package com.caltefen.dm.ui.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltefen.dm.BackendTest;
import com.caltefen.dm.Host;
import com.caltefen.dm.R;
import com.caltefen.dm.service.MediaPlayerService;
import com.caltefen.dm.ui.login.slidingmenu.SLoginActivity;
import com.caltefen.dm.ui.slidingmenu.SlidingmenuMainActivity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest extends BackendTest {
    private MediaPlayerService service;
    private MusicPlayerMainActivty player;

    @Before
    public void openThePlayerOnAPlayingScene() throws Exception {
        service = Host.playerService();
        SlidingmenuMainActivity main = Robolectric.buildActivity(SlidingmenuMainActivity.class).setup().get();
        ListView scenes = (ListView) main.findViewById(R.id.rotate_header_list_view);
        Host.until(() -> scenes.getAdapter() != null && scenes.getAdapter().getCount() >= 6);
        // Zeroed before each of the two clicks on the main screen, so that a click time recorded
        // earlier cannot affect how the next click is handled.
        SlidingmenuMainActivity.LASTONCLICK_TIME = 0;
        scenes.performItemClick(scenes.getAdapter().getView(0, null, scenes), 0, 0);
        Host.until(() -> service.getPlayerState() == 3);
        SlidingmenuMainActivity.LASTONCLICK_TIME = 0;
        main.findViewById(R.id.play_main_onclick_rel).performClick();
        player = Robolectric.buildActivity(MusicPlayerMainActivty.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        Host.until(() -> "晨光".equals(text(R.id.music_name)));
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSongAndFollowsSeekPauseAndNext() throws Exception {
        assertEquals("林一", text(R.id.music_player));
        // 182000 ms is 3 min 2 s, shown as 03:02 and also used as the seek bar's maximum, so the
        // bar counts milliseconds.
        assertEquals("03:02", text(R.id.music_end_time));
        SeekBar seek = (SeekBar) player.findViewById(R.id.music_seekbar);
        assertEquals(182000, seek.getMax());
        assertTrue(player.findViewById(R.id.content).getBackground() instanceof BitmapDrawable);

        seek.setProgress(60000);
        ((SeekBar.OnSeekBarChangeListener) player).onStopTrackingTouch(seek);
        Host.until(() -> seek.getProgress() >= 60000 && text(R.id.music_start_time).startsWith("01:0"));

        player.findViewById(R.id.play_pause_btn).performClick();
        // The pause click puts the service in state 2 at once; the second click resumes before
        // next is pressed.
        assertEquals(2, service.getPlayerState());
        player.findViewById(R.id.play_pause_btn).performClick();
        Thread.sleep(1500);
        player.findViewById(R.id.play_control_next).performClick();
        Host.until(() -> "第一杯咖啡".equals(text(R.id.music_name)));
    }

    @Test
    public void theModeButtonSwitchesBetweenListAndSingleRepeat() {
        player.findViewById(R.id.play_control_rel).performClick();
        // Each click on the mode button changes the service mode, from 2 back to 0.
        assertEquals(2, service.getPlayerMode());
        player.findViewById(R.id.play_control_rel).performClick();
        assertEquals(0, service.getPlayerMode());
    }

    @Test
    public void aTapOnTheCoverShowsTheFetchedLyricsWithTheCurrentLineMarked() {
        View cover = player.findViewById(R.id.music_cover_rel);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap on the cover.
        cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        cover.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, player.findViewById(R.id.music_lyrics_rel).getVisibility());
        assertEquals(View.GONE, cover.getVisibility());

        ListView lyrics = (ListView) player.findViewById(R.id.lyricshow_listview);
        Host.until(() -> lyrics.getAdapter().getCount() == 5);
        // 70000 ms is 1:10; the lyrics adapter should then mark row 2, the third line, as
        // selected.
        service.seekTo(70000);
        Host.until(() -> lyrics.getAdapter().getView(2, null, lyrics).isSelected());
        assertEquals("第三句：旋律继续",
                ((TextView) lyrics.getAdapter().getView(2, null, lyrics).findViewById(R.id.lyric_line_text)).getText().toString());
    }

    @Test
    public void aLyricErrorIsReported() {
        player.findViewById(R.id.error_lrc).performClick();
        // Choosing error_time in the report dialog sends the report, which is thanked with a
        // toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.error_time).performClick();
        Host.until(() -> "感谢您的反馈~".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theHeartAsksALoggedOutUserToLogIn() {
        // No login is made in this test, so the heart starts SLoginActivity.
        player.findViewById(R.id.red_checkBox_rel).performClick();
        assertEquals(SLoginActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareHandsTheSongsTitleTextAndLinkToTheShareBoard() {
        SeekBar seek = (SeekBar) player.findViewById(R.id.music_seekbar);
        int opened = seek.getProgress(); // where the opener left it; only a playing update of this screen's moves it on
        Host.until(() -> seek.getProgress() > opened);
        player.findViewById(R.id.share_btn).performClick();
        QQShareContent qq = null;
        // The loop keeps the last QQShareContent registered with the com.umeng.share service.
        for (BaseShareContent content : UMServiceFactory.getUMSocialService("com.umeng.share").getShareContents()) {
            if (content instanceof QQShareContent) {
                qq = (QQShareContent) content;
            }
        }
        assertEquals("晨光", qq.getTitle());
        assertEquals("林一", qq.getShareContent());
        // The share link carries the playing song's id, 1001.
        assertTrue(qq.getTargetUrl().contains("?id=1001"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
