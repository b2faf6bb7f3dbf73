package com.caltefen.dm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.caltefen.dm.dao.EntityDao;
import com.caltefen.dm.service.MediaPlayerService;
import com.caltefen.dm.ui.login.InputPhoneNumActivity;
import com.caltefen.dm.ui.login.slidingmenu.SCreatePwdActivity;
import com.caltefen.dm.ui.login.slidingmenu.SLoginActivity;
import com.caltefen.dm.ui.slidingmenu.SlidingmenuMainActivity;
import com.lidroid.xutils.HttpUtils;

import backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** What the host does for the app under Robolectric: waits for background work, and plays the device's and the system's part for the player service. */
public final class Host {
    private Host() {
    }

    /** Runs the main looper until what background work (HTTP with the backend stand-in) posts has made the condition true. */
    public static void until(BooleanSupplier condition) {
        for (int tries = 0; ; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (tries > 3000) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until every request sent so far has been answered and its answer handled. */
    public static void answered() {
        until(HttpUtils::isIdle);
    }

    /**
     * Creates the player service as the system would and hands its binder to whoever binds it; every
     * song is 3 minutes long and prepares at once, as the device's media info.
     */
    public static MediaPlayerService playerService() {
        if (player != null) {
            player.stop(); // the last test's process, with its player thread, is gone
        }
        setStatic(MediaPlayerService.class, "_statusCallbacks", new java.util.HashMap<String, Object>());
        setStatic(MediaPlayerService.class, "song", null);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MediaPlayerService.class),
                new ComponentName(app, MediaPlayerService.class), service.onBind(null));
        return player = service;
    }

    private static MediaPlayerService player;

    /** The app's database singleton is made anew for this test's application, as in a new process. */
    public static void resetDao() {
        setStatic(EntityDao.class, "_instance", null);
    }

    /** The floating music window is made anew for this test's application, as in a new process. */
    public static void resetWindows() {
        for (String name : new String[] { "_instance", "mWindowManager", "musicWindow", "hiddenWindow" }) {
            setStatic(com.caltefen.dm.ui.MusicWindowManager.class, name, null);
        }
        setStatic(com.caltefen.dm.ui.MusicWindowManager.class, "POP", false);
    }

    /** Process state that a new process would start without. */
    private static void setStatic(Class<?> owner, String name, Object value) {
        try {
            java.lang.reflect.Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device's media store: its file scan answers with the file's own uri. */
    public static void mediaStore() {
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
    }

    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Plays the camera's or the cropper's part for the activity's last request: writes a photo where the
     * request asks for it and returns RESULT_OK.
     */
    public static void takePhoto(Activity activity) throws IOException {
        Intent request = shadowOf(activity).getNextStartedActivity();
        File file = new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
    }

    /** The last code the backend stand-in texted to this mobile, as the phone shows it; "" before any. */
    public static String sms(String mobile) {
        try (InputStream in = new URL(BackendServer.BASE + "sms/" + mobile).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException none) {
            return "";
        }
    }

    /** A mobile no user has yet. */
    public static String newMobile() {
        return "139" + String.format("%08d", new java.util.Random().nextInt(100000000));
    }

    /** The mobile typed on the phone screen, on to the screen for the texted code and the password. */
    public static SCreatePwdActivity codeScreen(InputPhoneNumActivity phone, String mobile) {
        ((EditText) phone.findViewById(R.id.phone_edit)).setText(mobile);
        phone.findViewById(R.id.next_btn).performClick();
        until(() -> shadowOf(phone).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(SCreatePwdActivity.class, shadowOf(phone).getNextStartedActivity()).setup().get();
    }

    /**
     * A new account made through the phone screen (given these extras), the texted code and the password
     * "first111", which lands on the main screen logged in.
     */
    public static String register(Intent phoneExtras) {
        String mobile = newMobile();
        SCreatePwdActivity create = codeScreen(Robolectric.buildActivity(InputPhoneNumActivity.class, phoneExtras).setup().get(), mobile);
        answered(); // the texted code
        ((EditText) create.findViewById(R.id.verification_edit)).setText(sms(mobile));
        ((EditText) create.findViewById(R.id.pwd)).setText("first111");
        create.findViewById(R.id.login_btn).performClick();
        until(() -> {
            Intent next = shadowOf(create).getNextStartedActivity();
            return next != null && SlidingmenuMainActivity.class.getName().equals(next.getComponent().getClassName());
        });
        return mobile;
    }

    /** Logs in through the app's login screen, as a user would. */
    public static void login(String mobile, String password) {
        SLoginActivity login = Robolectric.buildActivity(SLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_edit)).setText(mobile);
        ((EditText) login.findViewById(R.id.user_pwd)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        until(login::isFinishing);
    }
}
