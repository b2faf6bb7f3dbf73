/*
 * Covers two entry points that the system triggers rather than the user. The first initializes
 * PushManager and checks that its client id is copied into MusicApp.PushClientId. It then sends a
 * pass-through message broadcast and checks that feedback is recorded and that the main screen
 * opens as a new task. The second starts two songs, creates NsLockService, turns the screen off
 * and drives the LockScreenActivity that results. The buttons of that screen reach the player only
 * as started-service Intents, which deliver() hands to the service.
 */
package com.caltefen.dm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caltefen.dm.BackendTest;
import com.caltefen.dm.Host;
import com.caltefen.dm.R;
import com.caltefen.dm.model.MusicPlayInfo;
import com.caltefen.dm.model.SceneMusicsModel;
import com.caltefen.dm.service.MediaPlayerManager;
import com.caltefen.dm.service.MediaPlayerService;
import com.caltefen.dm.service.lock.NsLockService;
import com.caltefen.dm.ui.person.LaunchActivity;
import com.caltefen.dm.ui.slidingmenu.SlidingmenuMainActivity;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PushAndLockScreenTest extends BackendTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void thePushClientIdIsKeptAndAPassThroughMessageIsAcknowledgedAndOpensTheMainScreen() {
        // Cleared first so that a value left by an earlier test does not count.
        MusicApp.PushClientId = null;
        PushManager.getInstance().initialize(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getSharedPreferences("getui", 0).getString("clientid", null), MusicApp.PushClientId);

        // A broadcast with action 10001, a byte payload, and task and message ids. The test
        // expects 90001 stored under a key built from both ids, here feedback.t1.m1.
        app.sendBroadcast(new Intent(PushManager.ACTION).setPackage(app.getPackageName()).putExtra("action", 10001)
                .putExtra("payload", "新场景上线".getBytes()).putExtra("taskid", "t1").putExtra("messageid", "m1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(90001, app.getSharedPreferences("getui", 0).getInt("feedback.t1.m1", 0));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SlidingmenuMainActivity.class.getName(), opened.getComponent().getClassName());
        // The activity is started from the application, not from an activity, so its Intent must
        // carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void theScreenGoingOffOpensTheLockScreenWhoseControlsCommandThePlayer() {
        MediaPlayerService service = Host.playerService();
        MusicApp.MusicDataList = new ArrayList<SceneMusicsModel>();
        for (String id : new String[] { "1001", "1002" }) {
            SceneMusicsModel song = new SceneMusicsModel();
            song.setId(id);
            song.setMusicName("歌 " + id);
            song.setMusicSigner("林一");
            song.setMusiclLowUr("http://127.0.0.1:8765/audio/" + id + ".wav");
            song.setStatus("0");
            MusicApp.MusicDataList.add(song);
        }
        MediaPlayerManager manager = new MediaPlayerManager(app);
        manager.startAndBindService();
        manager.resetPlayerList();
        manager.player("1001", 0, null, new MusicPlayInfo("device"));
        Host.until(() -> service.getPlayerState() == 3);

        // An activity is open when the screen goes off, so the test can check that it gets
        // finished.
        LaunchActivity guide = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The service is only created, and before the broadcast is sent; the lock screen Intent
        // read below is started in response to that broadcast.
        Robolectric.buildService(NsLockService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(guide.isFinishing());
        Intent lockIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lockIntent.getComponent().getClassName());

        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, lockIntent).setup().get();
        Host.until(() -> "歌 1001".equals(((TextView) lock.findViewById(R.id.lock_music_name)).getText().toString()));
        assertEquals("林一", ((TextView) lock.findViewById(R.id.lock_music_singer)).getText().toString());

        // The click does not call the service; it queues a start-service Intent, so the state is
        // checked only after deliver() has passed that Intent on.
        lock.findViewById(R.id.pause_play_ll).performClick();
        deliver(service);
        assertEquals(2, service.getPlayerState());
        // A second click on the same button toggles back to playing before next is clicked.
        lock.findViewById(R.id.pause_play_ll).performClick();
        deliver(service);
        lock.findViewById(R.id.next_play_ll).performClick();
        deliver(service);
        Host.until(() -> "歌 1002".equals(((TextView) lock.findViewById(R.id.lock_music_name)).getText().toString()));

        View door = lock.findViewById(R.id.my_pulldoorView);
        long t = SystemClock.uptimeMillis();
        // The pull starts at x 10, beside the buttons, and slides up from y 400 to y 50 within 100
        // ms, a drag of 350 pixels that finishes the lock screen.
        door.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0)); // beside the buttons
        door.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 50, 0));
        assertTrue(lock.isFinishing());
        service.stop();
    }

    /** The system hands the player service the command last started for it. */
    private void deliver(MediaPlayerService service) {
        // Skips other queued service Intents until it finds the player command action. If the
        // queue runs out first, getNextStartedService returns null and the loop throws. The Intent
        // found is passed on with flags 0 and startId 1.
        Intent command = shadowOf(app).getNextStartedService();
        while (!"com.caltefen.dm.service.meidaplayer".equals(command.getAction())) {
            command = shadowOf(app).getNextStartedService();
        }
        service.onStartCommand(command, 0, 1);
    }
}
