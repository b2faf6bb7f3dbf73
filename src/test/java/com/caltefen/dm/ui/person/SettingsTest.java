/*
 * Covers the settings screens: logout, password change, cache clearing, the lock screen switch,
 * sharing, the about screen's update download and the reset code countdown. Each test starts from
 * Host.resetDao. Steps that depend on the backend either pass a condition to Host.until or call
 * Host.answered before the toast is read.
 */
package com.caltefen.dm.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.caltefen.dm.BackendTest;
import com.caltefen.dm.Host;
import com.caltefen.dm.R;
import com.caltefen.dm.dao.EntityDao;
import com.caltefen.dm.model.SceneMusicsModel;
import com.caltefen.dm.service.downMusic.DownloadService;
import com.caltefen.dm.service.lock.NsLockService;
import com.caltefen.dm.ui.MusicApp;
import com.caltefen.dm.ui.login.slidingmenu.SLoginActivity;
import com.caltefen.dm.ui.person.pwd.ResetPwdActivity;
import com.caltefen.dm.ui.person.pwd.ResetPwdCodeActivity;
import com.caltefen.dm.utils.FileUtils;
import com.caltefen.dm.utils.sp.PreferenceUtils;
import com.caltefen.dm.view.SweetAlertDialog;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends BackendTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.resetDao();
    }

    /**
     * Takes the next intent off the activity's queue of started ones, so two calls read two
     * different starts.
     */
    private static String started(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void logoutAsksFirstThenForgetsTheUserAndTheHearts() {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.cancellation_rel).performClick();
        // With nobody logged in, logout only shows a toast.
        assertEquals("暂未登陆", ShadowToast.getTextOfLatestToast());

        Host.login("13800000000", "abc12345");
        SceneMusicsModel song = new SceneMusicsModel();
        song.setId("1001");
        // A collected song lets the test check that logout also clears the local hearts.
        EntityDao.getInstance(app).addMusicCollect(song);
        set.findViewById(R.id.cancellation_rel).performClick();
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling the confirm dialog must leave the token in place.
        confirm.findViewById(R.id.cancel_button).performClick();
        assertTrue(!MusicApp.PassportToken.isEmpty());
        set.findViewById(R.id.cancellation_rel).performClick();
        // Confirming clears the token in memory and in preferences, the user name and the
        // collected songs, and closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();

        assertEquals("", MusicApp.PassportToken);
        assertEquals("", MusicApp.UserName);
        assertEquals("", PreferenceUtils.getString(app, PreferenceUtils.PassportToken, ""));
        assertNull(EntityDao.getInstance(app).selectMusicCollect("1001"));
        assertTrue(set.isFinishing());
    }

    @Test
    public void thePasswordIsChangedAfterItsThreeChecks() {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.change_pwd).performClick();
        // The change password row leads to the login screen while nobody is logged in, and to
        // ResetPwdActivity once someone is.
        assertEquals(SLoginActivity.class.getName(), started(set));
        Host.login("13800000000", "abc12345");
        set.findViewById(R.id.change_pwd).performClick();
        assertEquals(ResetPwdActivity.class.getName(), started(set));

        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        Host.answered(); // the password token and seed the screen asks for
        // Each row holds the old password, the new one, its repeat and the expected toast. The
        // rows run in order and only the last one succeeds, so the password is new12345
        // afterwards.
        String[][] tries = { { "abc", "new12345", "new12345", "请输入正确的老密码" },
                { "abc12345", "new1", "new1", "请输入正确的密码" },
                { "abc12345", "new12345", "new54321", "密码不一致" },
                { "wrong999", "new12345", "new12345", "Sorry，重置失败" },
                { "abc12345", "new12345", "new12345", "恭喜您，重置成功" } };
        for (String[] attempt : tries) {
            ((EditText) reset.findViewById(R.id.edit_old)).setText(attempt[0]);
            ((EditText) reset.findViewById(R.id.edit_one)).setText(attempt[1]);
            ((EditText) reset.findViewById(R.id.edit_two)).setText(attempt[2]);
            reset.findViewById(R.id.confim_rel).performClick();
            Host.answered();
            assertEquals(attempt[3], ShadowToast.getTextOfLatestToast());
        }
        // Clearing the token makes the next login a real one, which proves the new password is
        // accepted.
        MusicApp.PassportToken = "";
        Host.login("13800000000", "new12345");
        assertTrue(!MusicApp.PassportToken.isEmpty());

        // A second screen changes the password back to abc12345, the one the other tests log in
        // with. Here Host.answered comes before the click, and the screen finishing is the only
        // sign of success checked.
        ResetPwdActivity back = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        ((EditText) back.findViewById(R.id.edit_old)).setText("new12345");
        ((EditText) back.findViewById(R.id.edit_one)).setText("abc12345");
        ((EditText) back.findViewById(R.id.edit_two)).setText("abc12345");
        Host.answered();
        back.findViewById(R.id.confim_rel).performClick();
        Host.until(back::isFinishing);
    }

    @Test
    public void theCacheIsClearedAndTheLockScreenAndShareAreSwitched() throws Exception {
        File cached = new File(FileUtils.getImageCachePath(app), "cover.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // Putting 300 KB into the image cache makes the shown size differ before and after
            // clearing.
            out.write(new byte[300 * 1024]);
        }
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        TextView size = (TextView) set.findViewById(R.id.imageCachePath_size);
        String before = size.getText().toString();
        set.findViewById(R.id.clear_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(!before.equals(size.getText().toString()));
        assertTrue(!cached.exists());

        set.findViewById(R.id.lock_rel).performClick();
        // The first tap turns the lock screen on and starts NsLockService; the second turns it
        // off, shows a toast and stops the service.
        assertTrue(PreferenceUtils.getBoolean(app, "LOCK_SCEEN", false));
        assertEquals(NsLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        set.findViewById(R.id.lock_rel).performClick();
        assertEquals("锁屏已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals(NsLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        set.findViewById(R.id.linear_share).performClick();
        // Sharing sets the app name as the share content's title and shows a dialog.
        assertEquals(app.getString(R.string.app_name),
                UMServiceFactory.getUMSocialService("com.umeng.share").getShareContents().get(0).getTitle());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aboutShowsTheVersionAndDownloadsTheNewOneToInstall() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.Version_Code)).getText().toString());
        about.findViewById(R.id.launch_rel).performClick();
        Intent guide = shadowOf(about).getNextStartedActivity();
        // The launch row starts the guide with flag 0.
        assertEquals(0, guide.getIntExtra("flag", -1));
        about.findViewById(R.id.function_rel).performClick();
        assertEquals(FunctionWebviewActivity.class.getName(), started(about));

        about.findViewById(R.id.updata_rel).performClick();
        // The update dialog appears only after the version check answers, so the test waits for a
        // SweetAlertDialog before using it.
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog update = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("1.1 版本：歌词更准，播放更稳。", ((TextView) update.findViewById(R.id.content_text)).getText().toString());
        update.findViewById(R.id.confirm_button).performClick();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());

        // The service is created and started with flags 0 and start id 1.
        DownloadService service = Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1).get();
        // Once the download is done, the service starts the installer intent and stops itself.
        Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Uri.parse(install.getDataString()).getPath());
        // The saved file is named after the new version, 1.1, and is not empty.
        assertTrue(apk.getName().equals("DM Music1.1.apk") && apk.length() > 0);
        assertTrue(shadowOf(service).isStoppedBySelf());

        MusicApp.baseUrl = "http://127.0.0.1:1/"; // nothing answers there
        about.findViewById(R.id.updata_rel).performClick();
        // When the check fails, the dialog it showed must still be dismissed.
        Dialog checking = ShadowDialog.getLatestDialog();
        Host.until(() -> !checking.isShowing());
    }

    @Test
    public void theResetCodeScreenTextsACodeWithACountdown() {
        ResetPwdCodeActivity code = Robolectric.buildActivity(ResetPwdCodeActivity.class).setup().get();
        ((EditText) code.findViewById(R.id.edit)).setText("13800000000");
        code.findViewById(R.id.post_btn).performClick();
        // The button counts down in seconds, and a four-digit code reaches the number through
        // Host.sms.
        Host.until(() -> ((TextView) code.findViewById(R.id.post_btn)).getText().toString().endsWith("秒"));
        Host.until(() -> Host.sms("13800000000").length() == 4);
    }
}
