/*
 * Robolectric tests of the account screens against the test backend: phone-and-password login, the
 * splash refreshing a saved user, registration with avatar, nickname, birthday and a texted code,
 * password reset, and the older login and verification screens. Each test begins after
 * Host.resetDao and drives the screens by typing into EditTexts and clicking buttons, reading the
 * results from toasts, started Intents, preferences and MusicApp's static user fields. Texted
 * codes are read back through Host.sms, and Host.answered is called where a screen's request has
 * to complete before the next step, so the steps keep the order that the flows need.
 */
package com.caltefen.dm.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltefen.dm.BackendTest;
import com.caltefen.dm.Host;
import com.caltefen.dm.R;
import com.caltefen.dm.dao.EntityDao;
import com.caltefen.dm.ui.MainActivity;
import com.caltefen.dm.ui.MusicApp;
import com.caltefen.dm.ui.login.slidingmenu.SCreatePwdActivity;
import com.caltefen.dm.ui.login.slidingmenu.SLoginActivity;
import com.caltefen.dm.ui.person.UserInfoActivity;
import com.caltefen.dm.ui.person.UserSpaceActivity;
import com.caltefen.dm.ui.person.WelcomeSplash;
import com.caltefen.dm.ui.slidingmenu.SlidingmenuMainActivity;
import com.caltefen.dm.utils.AndroidUtils;
import com.caltefen.dm.utils.sp.PreferenceUtils;
import com.caltefen.dm.view.wheelcity.WheelView;

import backend.BackendServer;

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

@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends BackendTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.resetDao();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Pops the next started activity and returns its class name, or null when nothing has been
     * started yet, so it can be polled inside Host.until.
     */
    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void loginChecksItsFieldsShowsTheBackendsRefusalAndKeepsTheUser() {
        SLoginActivity login = Robolectric.buildActivity(SLoginActivity.class).setup().get();
        // A ten-digit number fails the phone check before any request, so the toast is asserted
        // right away.
        type(login, R.id.user_edit, "1380000000");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.user_edit, "13800000000");
        // abc12 fails the local password rule, while wrong123 passes it and reaches the backend,
        // which refuses it.
        type(login, R.id.user_pwd, "abc12");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入正确的密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.user_pwd, "wrong123");
        login.findViewById(R.id.login_btn).performClick();
        Host.until(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves the passport token empty.
        assertEquals("", MusicApp.PassportToken);

        type(login, R.id.user_pwd, "abc12345");
        login.findViewById(R.id.login_btn).performClick();
        // On success the screen finishes with result code 100, the mobile and token are stored in
        // preferences, and the getui alias becomes the MD5 of the user id.
        Host.until(login::isFinishing);
        assertEquals(100, shadowOf(login).getResultCode());
        assertFalse(MusicApp.PassportToken.isEmpty());
        assertEquals("13800000000", PreferenceUtils.getString(app, PreferenceUtils.UserMobile, ""));
        assertEquals(MusicApp.PassportToken, PreferenceUtils.getString(app, PreferenceUtils.PassportToken, ""));
        assertEquals(AndroidUtils.getMd5MessageDigest(MusicApp.UserId.getBytes()),
                app.getSharedPreferences("getui", 0).getString("alias", ""));
    }

    @Test
    public void theSplashLoadsTheConfigsAndRefreshesTheSavedUser() {
        Host.login("13800000000", "abc12345");
        // Removing the saved name and clearing ShareBaseUrl after the login lets the wait below
        // see both the config load and the user refresh that the splash starts.
        PreferenceUtils.remove(app, PreferenceUtils.UserName);
        MusicApp.ShareBaseUrl = null;
        Robolectric.buildActivity(WelcomeSplash.class).setup();
        Host.until(() -> MusicApp.ShareBaseUrl != null && !PreferenceUtils.getString(app, PreferenceUtils.UserName, "").isEmpty());
        assertEquals(BackendServer.BASE + "share", MusicApp.ShareBaseUrl);
        assertEquals(MusicApp.UserName, PreferenceUtils.getString(app, PreferenceUtils.UserName, ""));
    }

    @Test
    public void aNewUserRegistersWithAvatarNicknameBirthdayAndTheTextedCode() throws Exception {
        Host.mediaStore();
        ActivityController<UserInfoActivity> infoScreen = Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("type", 0)).setup();
        UserInfoActivity info = infoScreen.get();
        info.findViewById(R.id.next_btn).performClick();
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());
        // The first option of the avatar dialog is chosen; the screen is then recreated and the
        // photo taken on the new instance.
        info.findViewById(R.id.user_title_img).performClick();
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(0).performClick();
        info = infoScreen.recreate().get(); // the system recreates the screen while the camera is open
        Host.takePhoto(info);
        Host.takePhoto(info);
        Host.answered(); // the avatar's upload
        info.findViewById(R.id.next_btn).performClick();
        // Missing fields are reported one at a time, in order: avatar, nickname, birthday.
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        type(info, R.id.nickname_edt, "新朋友");
        info.findViewById(R.id.next_btn).performClick();
        assertEquals("请选择生日", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.user_birthday).performClick();
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.year)).setCurrentItem(1998 - 1950);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertTrue(((TextView) info.findViewById(R.id.birthday_txt)).getText().toString().startsWith("1998-"));
        // The woman choice is checked later through the sex icon on the user space screen.
        info.findViewById(R.id.woman_checkbox).performClick();
        info.findViewById(R.id.next_btn).performClick();
        Intent toPhone = shadowOf(info).getNextStartedActivity();

        InputPhoneNumActivity phone = Robolectric.buildActivity(InputPhoneNumActivity.class, toPhone).setup().get();
        type(phone, R.id.phone_edit, "13800000000");
        phone.findViewById(R.id.next_btn).performClick();
        // An already registered number is refused; a fresh number from Host.newMobile goes on to
        // the code screen.
        Host.until(() -> "该手机已注册".equals(ShadowToast.getTextOfLatestToast()));
        String mobile = Host.newMobile();
        SCreatePwdActivity create = Host.codeScreen(phone, mobile);
        Host.until(() -> ((TextView) create.findViewById(R.id.verfication_btn)).getText().toString().endsWith("秒"));
        Host.answered(); // the texted code
        // Once the button shows a countdown in seconds, 61 seconds of virtual looper time run it
        // out and the button offers to resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新验证", ((TextView) create.findViewById(R.id.verfication_btn)).getText().toString());
        type(create, R.id.verification_edit, Host.sms(mobile));
        type(create, R.id.pwd, "secret88");
        create.findViewById(R.id.login_btn).performClick();
        // Registration ends on the sliding-menu main screen with the nickname, the mobile and an
        // uploaded avatar URL stored.
        Host.until(() -> SlidingmenuMainActivity.class.getName().equals(started(create)));
        assertEquals("新朋友", MusicApp.UserName);
        assertEquals(mobile, PreferenceUtils.getString(app, PreferenceUtils.UserMobile, ""));
        assertTrue(MusicApp.UserHeaderUrl.contains("/files/uploads/"));
        UserSpaceActivity space = Robolectric.buildActivity(UserSpaceActivity.class).setup().get();
        Host.until(() -> ((TextView) space.findViewById(R.id.user_appid)).getText().length() > 0);
        assertEquals(R.drawable.woman, shadowOf(((ImageView) space.findViewById(R.id.sex)).getDrawable()).getCreatedFromResId());

        // The new account logs in with the password chosen during registration.
        Host.login(mobile, "secret88");
        assertEquals(mobile, MusicApp.UserMobile);
    }

    @Test
    public void aForgottenPasswordIsReplacedThroughATextedCode() throws Exception {
        SLoginActivity login = Robolectric.buildActivity(SLoginActivity.class).setup().get();
        login.findViewById(R.id.forget_pwd).performClick();
        InputPhoneNumActivity phone = Robolectric.buildActivity(InputPhoneNumActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(phone, R.id.phone_edit, Host.newMobile());
        phone.findViewById(R.id.next_btn).performClick();
        // Password reset needs a registered number, so a fresh one is refused with the
        // not-registered toast.
        Host.until(() -> "该手机未注册".equals(ShadowToast.getTextOfLatestToast()));

        String mobile = Host.register(new Intent().putExtra("type", 0).putExtra("nickName", "甲").putExtra("birthday", "2000-01-01"));
        SCreatePwdActivity create = Host.codeScreen(phone, mobile);
        Host.answered(); // the texted code
        // The typed code always differs from the texted one, so the backend rejects it with the
        // failure toast.
        type(create, R.id.verification_edit, "0000".equals(Host.sms(mobile)) ? "1111" : "0000");
        type(create, R.id.pwd, "renewed1");
        create.findViewById(R.id.login_btn).performClick();
        Host.until(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
        type(create, R.id.verification_edit, Host.sms(mobile));
        MusicApp.baseUrl = "http://127.0.0.1:1/"; // nothing answers there
        // The reset makes the next wait see a new failure toast rather than the earlier one; the
        // wait also requires the progress dialog to be closed after the failed request.
        ShadowToast.reset();
        create.findViewById(R.id.login_btn).performClick();
        Host.until(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        // With the real base URL restored, the same screen retries and succeeds.
        MusicApp.baseUrl = BackendServer.BASE;
        create.findViewById(R.id.login_btn).performClick();
        Host.until(() -> SlidingmenuMainActivity.class.getName().equals(started(create)));

        // Clearing the token means only a login with the new password can set it again.
        MusicApp.PassportToken = "";
        Host.login(mobile, "renewed1");
        assertFalse(MusicApp.PassportToken.isEmpty());
    }

    @Test
    public void theOlderScreensLogInAndSetAPasswordWithATextedCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Host.answered(); // the password token and seed the screen asks for
        login.findViewById(R.id.forget_pwd).performClick();
        InputPhoneNumActivity forgotten = Robolectric.buildActivity(InputPhoneNumActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(forgotten, R.id.phone_edit, "13800000000");
        forgotten.findViewById(R.id.next_btn).performClick();
        // On the older flow a registered number goes straight to the code screen.
        Host.until(() -> SCreatePwdActivity.class.getName().equals(started(forgotten)));
        type(login, R.id.user_edit, "13800000000");
        type(login, R.id.user_pwd, "abc12345");
        login.findViewById(R.id.login_btn).performClick();
        Host.until(() -> !MusicApp.PassportToken.isEmpty());
        assertTrue(login.isFinishing());

        InputVerification verify = Robolectric.buildActivity(InputVerification.class,
                new Intent().putExtra("phoneNum", "13800000001")).setup().get();
        verify.findViewById(R.id.verfication_btn).performClick();
        Host.answered();
        // A three-digit code fails the local check without a request.
        type(verify, R.id.verification_edit, "123");
        verify.findViewById(R.id.next_btn).performClick();
        assertEquals("输入正确的验证码", ShadowToast.getTextOfLatestToast());
        type(verify, R.id.verification_edit, Host.sms("13800000001"));
        verify.findViewById(R.id.next_btn).performClick();
        // peek instead of get leaves the Intent in place for building CreatePwdActivty below.
        Host.until(() -> shadowOf(verify).peekNextStartedActivity() != null);

        CreatePwdActivty create = Robolectric.buildActivity(CreatePwdActivty.class,
                shadowOf(verify).getNextStartedActivity()).setup().get();
        Host.answered();
        type(create, R.id.pwd, "123456");
        create.findViewById(R.id.login_btn).performClick();
        // 123456 is rejected by this screen's local password rule; abc12345 passes.
        assertEquals("请输入正确的密码", ShadowToast.getTextOfLatestToast());
        type(create, R.id.pwd, "abc12345");
        MusicApp.PassportToken = "";
        create.findViewById(R.id.login_btn).performClick();
        // This older flow ends on MainActivity rather than on the sliding-menu screen.
        Host.until(() -> MainActivity.class.getName().equals(started(create)));
        assertFalse(MusicApp.PassportToken.isEmpty());

        InputVerification unknown = Robolectric.buildActivity(InputVerification.class,
                new Intent().putExtra("phoneNum", Host.newMobile())).setup().get();
        unknown.findViewById(R.id.verfication_btn).performClick();
        // Asking for a code for an unregistered number gives the not-registered toast.
        Host.until(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
    }
}
