/*
 * Phone-number login screen. On start it posts bh.usercenter.login.request, whose reply fills the
 * static EncryptSeed and PasswordToken. A later tap on login hashes the password with that seed
 * and posts bh.usercenter.login.post, so login depends on the first reply having arrived. A
 * successful login stores PassportToken and the mobile number in MusicApp and in preferences,
 * finishes the screen, and switches MainActivity's static fragments to the tab chosen by the
 * LOGIN_INDEX extra. The other buttons open the phone-number screen or the sliding-menu activity.
 */
package com.caltefen.dm.ui.login;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.caltefen.dm.R;
import com.caltefen.dm.ui.MainActivity;
import com.caltefen.dm.ui.MusicApp;
import com.caltefen.dm.ui.slidingmenu.SlidingmenuMainActivity;
import com.caltefen.dm.utils.AndroidUtils;
import com.caltefen.dm.utils.ControlDataValidate;
import com.caltefen.dm.utils.LogUtils;
import com.caltefen.dm.utils.sp.PreferenceUtils;
import com.caltefen.dm.view.fragement.FragmentIndicator;

import org.json.JSONObject;

/**
 * @Todo 登录
 */
public class LoginActivity extends FragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.back_btn)
    private ImageView back_btn;
    @ViewInject(R.id.forget_pwd)
    private TextView forget_pwd;
    @ViewInject(R.id.regist)
    private Button regist;
    @ViewInject(R.id.login_btn)
    private Button login_btn;
    @ViewInject(R.id.user_edit)
    private EditText user_edit;
    @ViewInject(R.id.user_pwd)
    private EditText user_pwd;
    private HttpUtils httpUtils;
    /**
     * Set only by the login.request reply and read when building the login password; it stays
     * empty until that reply succeeds. Being static, it outlives this activity and is shared by
     * every instance.
     */
    public static String EncryptSeed = "";
    /**
     * Arrives with EncryptSeed in the same reply and is sent back unchanged in the login payload.
     */
    public static String PasswordToken = "";
    /**
     * Read from the "LOGIN_INDEX" extra, default 1. backMainActivty maps 1, 2 and 3 to the tab
     * with the same index and any other value to tab 0.
     */
    private int LOGIN_INDEX;// 登陆来源
    /**
     * Resource id of the theme's close-enter animation, or 0 when the theme defines none;
     * finishActivity uses it together with activityCloseExitAnimation.
     */
    protected int activityCloseEnterAnimation;
    /**
     * Caches the value of the corresponding exit animation attribute.
     */
    protected int activityCloseExitAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        ViewUtils.inject(this);

        // Two-step lookup: first the window animation style named by the current theme, then the
        // close animations inside that style. getResourceId returns 0 for an unset attribute, and
        // each TypedArray is recycled before the variable is reused.
        TypedArray activityStyle = getTheme().obtainStyledAttributes(
                new int[] {android.R.attr.windowAnimationStyle});
        int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
        activityStyle.recycle();

        activityStyle = getTheme().obtainStyledAttributes(
                windowAnimationStyleResId,
                new int[] {android.R.attr.activityCloseEnterAnimation,
                        android.R.attr.activityCloseExitAnimation});
        activityCloseEnterAnimation = activityStyle.getResourceId(0, 0);
        activityCloseExitAnimation = activityStyle.getResourceId(1, 0);
        activityStyle.recycle();

        initView();

    }

    private void initView() {
        back_btn.setOnClickListener(this);
        forget_pwd.setOnClickListener(this);
        regist.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        LOGIN_INDEX = getIntent().getIntExtra("LOGIN_INDEX", 1);

        httpUtils = new HttpUtils();

        // Repeats the lookup from onCreate against the same theme, so the cached animation ids
        // come out the same.
        TypedArray activityStyle = getTheme().obtainStyledAttributes(
                new int[] {android.R.attr.windowAnimationStyle});
        int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
        activityStyle.recycle();

        activityStyle = getTheme().obtainStyledAttributes(
                windowAnimationStyleResId,
                new int[] {android.R.attr.activityCloseEnterAnimation,
                        android.R.attr.activityCloseExitAnimation});
        activityCloseEnterAnimation = activityStyle.getResourceId(0, 0);
        activityCloseExitAnimation = activityStyle.getResourceId(1, 0);
        activityStyle.recycle();

        // Fetches the salt as soon as the screen is set up, so it is normally in place before the
        // user taps login.
        XutilsPostencryption();

    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Builds the password from the static seed. The digest string of the typed password is cut to
     * characters 8 to 23 (16 characters), EncryptSeed is appended, and that string is digested
     * again. If the seed reply has not arrived, EncryptSeed is empty and only the 16-character
     * slice is digested. A digest shorter than 24 characters throws here, and the request then
     * goes out without the parameters added after that point.
     */
    private void XutilsPostLogin() {
        RequestParams params = new RequestParams();
        try {
            JSONObject jsonObject = new JSONObject();
            String pass = AndroidUtils.getMd5MessageDigest(user_pwd.getText().toString().getBytes())
                    .substring(8, 24)
                    + EncryptSeed;
            pass = AndroidUtils.getMd5MessageDigest(pass.getBytes());
            jsonObject.put("Mob", user_edit.getText().toString());
            jsonObject.put("PasswordToken", PasswordToken);
            jsonObject.put("Pwd", pass);
            params.addQueryStringParameter("methodversion", MusicApp.versionCode);
            params.addQueryStringParameter("parainfo", jsonObject + "");
            // credentials are kept out of the log
            LogUtils.e("登录", user_edit.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, MusicApp.baseUrl + "bh.usercenter.login.post", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(LoginActivity.this, "网络请求失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // the body carries the session token, so only the status is logged
                        LogUtils.e("登录", responseInfo.statusCode + "");
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            int Status = jsonObject.optInt("Status", -1);
                            // There are two status levels: the outer Status covers the call, and
                            // the Status inside the BizResult JSON covers the login itself. Their
                            // failure messages come from different keys, FeedbackResult and
                            // Content.
                            if (Status == 0) {
                                String result = jsonObject.optString("BizResult", "");
                                JSONObject jsonResult = new JSONObject(result);
                                int Statu = jsonResult.optInt("Status", -1);
                                if (Statu == 0) {
                                    MusicApp.PassportToken = jsonResult.optString("PassportToken",
                                            "");
                                    // Reads the field again when the reply arrives, so an edit
                                    // made while the request was in flight is what gets stored.
                                    MusicApp.UserMobile = user_edit.getText().toString();
                                    // Persisted so the mobile number and token survive a restart;
                                    // MusicApp holds the in-memory copies.
                                    PreferenceUtils.put(getApplicationContext(),
                                            PreferenceUtils.UserMobile, MusicApp.UserMobile);
                                    PreferenceUtils.put(LoginActivity.this,
                                            PreferenceUtils.PassportToken, MusicApp.PassportToken);
                                    Toast.makeText(getApplicationContext(), "登录成功",
                                            Toast.LENGTH_LONG).show();

                                    // backMainActivty works through MainActivity's static
                                    // fragments, not this activity's views, so it can still run
                                    // after finish.
                                    finish();
                                    // 返回MainActivity
                                    backMainActivty();
                                } else {
                                    String msg = jsonResult.optString("Content", "");
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG)
                                            .show();

                                }
                            } else {
                                String msg = jsonObject.optString("FeedbackResult", "");
                                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 获取加盐用参数postencryption

    private void XutilsPostencryption() {
        // The payload is an empty JSON object, so parainfo is sent as "{}".
        RequestParams params = new RequestParams();
        try {
            JSONObject jsonObject = new JSONObject();
            params.addQueryStringParameter("methodversion", MusicApp.versionCode);
            params.addQueryStringParameter("parainfo", jsonObject + "");
            LogUtils.e("加密", jsonObject + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, MusicApp.baseUrl + "bh.usercenter.login.request",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(LoginActivity.this, "网络请求失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("加密", responseInfo.result + "");
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            int Status = jsonObject.optInt("Status", -1);
                            if (Status == 0) {
                                String result = jsonObject.optString("BizResult", "");
                                JSONObject jsObject = new JSONObject(result);
                                // Both values are overwritten on every successful reply; on
                                // failure they keep whatever an earlier reply, possibly from
                                // another instance, left there.
                                EncryptSeed = jsObject.optString("EncryptSeed", "");
                                PasswordToken = jsObject.optString("PasswordToken", "");
                            } else {
                                String msg = jsonObject.optString("FeedbackResult", "");
                                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (back_btn == v) {
            // Opens the sliding-menu activity on top without finishing this one.
            Intent intent = new Intent(this, SlidingmenuMainActivity.class);
            startActivity(intent);
        } else if (forget_pwd == v) {
            Intent intent = new Intent(this, InputPhoneNumActivity.class);
            // The same screen serves both flows: type 1 is sent from the forgot-password link and
            // type 0 from the register button.
            intent.putExtra("type", 1);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_top, R.anim.in_from_bottom);
        } else if (regist == v) {
            Intent intent = new Intent(this, InputPhoneNumActivity.class);
            intent.putExtra("type", 0);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_top, R.anim.in_from_bottom);
        } else if (login_btn == v) {
            // The mobile number is validated before the password, so if both are wrong only the
            // mobile message appears. No request is made until both checks pass.
            if (!ControlDataValidate.MobileNOValidate(user_edit)) {
                Toast.makeText(this, "请填写正确的用户名，或者手机号码", Toast.LENGTH_LONG).show();
            } else if (!ControlDataValidate.PasswordTextValidate(user_pwd)) {
                Toast.makeText(getApplicationContext(), "请输入正确的密码", Toast.LENGTH_LONG).show();

            } else {
                XutilsPostLogin();
            }

        }
    }

    /**
     * 返回home页面
     */
    private void backHomeFragment() {
        // Uses the manager of MainActivity's first fragment to show tab 0 and hide the other
        // three; it relies on MainActivity.mFragments already holding all four fragments.
        MainActivity.mFragments[0].getFragmentManager()
                .beginTransaction()
                .hide(MainActivity.mFragments[1])
                .hide(MainActivity.mFragments[2])
                .hide(MainActivity.mFragments[3])
                .show(MainActivity.mFragments[0])
                .commit();
        // Keeps the indicator in step with the fragment just shown.
        FragmentIndicator.setIndicator(0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Going back from this screen shows the home tab.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // dispatchKeyEvent receives both the down and the up event of one press, so this runs
            // twice. The event still goes to super, which handles back as usual.
            backHomeFragment();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 返回MainActivity
     */
    private void backMainActivty() {
        // Each branch shows fragment LOGIN_INDEX, hides the other three and moves the indicator to
        // match; for example, LOGIN_INDEX 2 shows mFragments[2]. Values outside 1 to 3, including
        // 0, fall through to the home tab.
        if (LOGIN_INDEX == 1) {
            MainActivity.mFragments[0].getFragmentManager()
                    .beginTransaction()
                    .hide(MainActivity.mFragments[0])
                    .hide(MainActivity.mFragments[2])
                    .hide(MainActivity.mFragments[3])
                    .show(MainActivity.mFragments[1])
                    .commit();
            FragmentIndicator.setIndicator(1);

        } else if (LOGIN_INDEX == 2) {
            MainActivity.mFragments[0].getFragmentManager()
                    .beginTransaction()
                    .hide(MainActivity.mFragments[0])
                    .hide(MainActivity.mFragments[1])
                    .hide(MainActivity.mFragments[3])
                    .show(MainActivity.mFragments[2])
                    .commit();
            FragmentIndicator.setIndicator(2);

        } else if (LOGIN_INDEX == 3) {
            MainActivity.mFragments[0].getFragmentManager()
                    .beginTransaction()
                    .hide(MainActivity.mFragments[0])
                    .hide(MainActivity.mFragments[1])
                    .hide(MainActivity.mFragments[2])
                    .show(MainActivity.mFragments[3])
                    .commit();
            FragmentIndicator.setIndicator(3);
        } else {
            backHomeFragment();
        }

    }

    @Override
    public void finishActivity(int requestCode) {
        // Applies the theme's close animations cached in onCreate; when both are 0 because the
        // theme has none, no animation is played.
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
        super.finishActivity(requestCode);
    }
}
