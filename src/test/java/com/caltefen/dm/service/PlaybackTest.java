/*
 * Drives MediaPlayerService through MediaPlayerManager with three songs played from WAV files,
 * checking ordered, random and repeat modes, pause, seek and phone-call handling. setUp puts the
 * list in MusicApp.MusicDataList before the manager is built. It also registers three callbacks
 * that record reported song ids, PlayStat values and list endings into fields the tests read.
 * play(mode) fixes the order of calls: bind, reset the list, set the mode, then play 1001. The
 * service is stopped after each test.
 */
package com.caltefen.dm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.caltefen.dm.Host;
import com.caltefen.dm.model.MusicPlayInfo;
import com.caltefen.dm.model.PlayStat;
import com.caltefen.dm.model.SceneMusicsModel;
import com.caltefen.dm.ui.MusicApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private MediaPlayerService service;
    private MediaPlayerManager manager;
    /**
     * These three fields are filled only by the callbacks registered in setUp; listsEnded counts
     * calls to IMusicPlayListEnded.
     */
    private final List<String> songs = new ArrayList<String>();
    private final List<PlayStat> states = new ArrayList<PlayStat>();
    private int listsEnded;

    /** The three songs, made anew as a list read back from the database is. */
    private static List<SceneMusicsModel> songList() {
        List<SceneMusicsModel> list = new ArrayList<SceneMusicsModel>();
        for (String id : new String[] { "1001", "1002", "1003" }) {
            SceneMusicsModel song = new SceneMusicsModel();
            // new String makes each id a separate object from the literal and from ids in earlier
            // lists, as ids read from a database are, so only equals matches them.
            song.setId(new String(id));
            song.setMusicName("song " + id);
            song.setMusiclLowUr("http://127.0.0.1:8765/audio/" + id + ".wav");
            song.setStatus("0");
            list.add(song);
        }
        return list;
    }

    @Before
    public void setUp() {
        // Set before the manager is built and before resetPlayerList runs in play(), which picks
        // up this list.
        MusicApp.MusicDataList = songList();
        service = Host.playerService();
        // A null song is recorded as null instead of being dereferenced.
        MediaPlayerService.AddStatusCallback("test_song", (IMusicPlayChanged) song -> songs.add(song == null ? null : song.getId()));
        MediaPlayerService.AddStatusCallback("test_state", (IMusicPlayStatChanged) stat -> states.add((PlayStat) stat.get("PlayStat")));
        MediaPlayerService.AddStatusCallback("test_end", (IMusicPlayListEnded) () -> listsEnded++);
        manager = new MediaPlayerManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private void play(int mode) {
        manager.startAndBindService();
        manager.resetPlayerList();
        manager.setPlayerMode(mode);
        manager.player("1001", 0, null, new MusicPlayInfo("device"));
        // State 3 is the value every start is awaited on; pausesResumesAndSeeks pairs it with the
        // STATE_PLAYER callback.
        Host.until(() -> manager.getPlayerState() == 3);
    }

    private String next() {
        manager.nextPlayer();
        Host.until(() -> manager.getPlayerState() == 3);
        return manager.getSongId();
    }

    @Test
    public void playsTheListInOrderAndEndsAfterTheLast() {
        // Before anything is played, the manager reports the id "-1".
        assertEquals("-1", manager.getSongId());
        play(0);
        assertEquals("1001", manager.getSongId());
        assertEquals("1001", songs.get(songs.size() - 1));
        Host.until(() -> states.contains(PlayStat.STATE_PLAYER));

        assertEquals("1002", next());
        manager.previousPlayer();
        // previousPlayer has no helper, so this wait checks the id as well as the state.
        Host.until(() -> "1001".equals(manager.getSongId()) && manager.getPlayerState() == 3);
        // Back on 1001, this next goes to 1002, and the next one after it to 1003, the last song.
        next();
        assertEquals("1003", next());
        // Next from the last song fires the list-end callback once and leaves state 5 instead of
        // starting another song.
        manager.nextPlayer();
        Host.until(() -> listsEnded == 1);
        assertEquals(5, manager.getPlayerState());
    }

    @Test
    public void randomModeNeverRepeatsTheSongAndPreviousWalksBack() {
        play(1);
        String first = manager.getSongId();
        String second = next();
        assertNotEquals(first, second);
        String third = next();
        assertNotEquals(second, third);
        manager.previousPlayer();
        Host.until(() -> second.equals(manager.getSongId()) && manager.getPlayerState() == 3);

        // The list is rebuilt from new objects before each next, so the no-repeat rule must hold
        // across lists whose ids are equal but not identical.
        for (int i = 0; i < 8; i++) { // the list read anew before each next, as the red-heart list is
            MusicApp.MusicDataList = songList();
            manager.resetPlayerList();
            String current = manager.getSongId();
            assertNotEquals(current, next());
        }
    }

    @Test
    public void singleRepeatLoopsTheSongAndNextWrapsAround() {
        // With mode 2, next still moves on: 1001 to 1002 to 1003 and then back to 1001, so the
        // third next wraps around to the start.
        play(2);
        assertEquals(2, manager.getPlayerMode());
        next();
        next();
        assertEquals("1001", next());
    }

    @Test
    public void pausesResumesAndSeeks() {
        play(0);
        manager.pauseOrPlayer();
        Host.until(() -> manager.getPlayerState() == 2);
        assertEquals(PlayStat.STATE_PAUSE, states.get(states.size() - 1));
        // The seek is made while paused; reaching at least 60000 ms after resuming shows that the
        // position was kept.
        manager.seekTo(60000);
        manager.pauseOrPlayer();
        Host.until(() -> manager.getPlayerState() == 3);
        Host.until(() -> service.getPlayerProgress() >= 60000);
        assertEquals(PlayStat.STATE_PLAYER, states.get(states.size() - 1));
    }

    @Test
    public void aPhoneCallPausesAndItsEndResumes() {
        play(0);
        // The receiver gets the manager through a static setter, which must run before the first
        // broadcast.
        PhoneStateReceiver.setMediaPlayerManager(manager);
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        Host.until(() -> manager.getPlayerState() == 2);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK); // the call is answered
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // Idling after the answered-call broadcast lets it be handled before the call state goes
        // back to idle.
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        Host.until(() -> manager.getPlayerState() == 3);
        // Sent again after the resume, with the call state already idle.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, manager.getPlayerState()); // no call, no pause
    }
}
