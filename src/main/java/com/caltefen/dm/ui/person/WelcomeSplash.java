/*
 * Full-screen splash that starts the push service, sends the configuration and user-info requests,
 * and after a fixed delay moves on to the main screen or the launch screen. The requests run
 * asynchronously and the timed navigation does not wait for them, so their callbacks may finish
 * after this activity has closed. The destination depends on a welcome flag and a stored version
 * name in preferences.
 */
package com.caltefen.dm.ui.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.igexin.sdk.PushManager;
import com.caltefen.dm.R;
import com.caltefen.dm.model.HashConfig;
import com.caltefen.dm.model.LoginToken;
import com.caltefen.dm.ui.MusicApp;
import com.caltefen.dm.ui.slidingmenu.SlidingmenuMainActivity;
import com.caltefen.dm.utils.AndroidUtils;
import com.caltefen.dm.utils.LogUtils;
import com.caltefen.dm.utils.sp.PreferenceUtils;
import com.caltefen.dm.utils.webRequest.ICallBackExcute;
import com.caltefen.dm.utils.webRequest.WebRequestDTO;
import com.caltefen.dm.utils.webRequest.WebRequestExcutor;

import java.util.List;

public class WelcomeSplash extends Activity {
	private View view;
	/**
	 * Delay in milliseconds before navigating away.
	 */
	private static int TIME = 500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		view = View.inflate(this, R.layout.layout_splash, null);
		setContentView(view);
		// 初始化个推接口
		PushManager.getInstance().initialize(this.getApplicationContext());
		initConfigs();

		startActivity();

	}

	/**
	 * 获取配置信息
	 */
	private void initConfigs() {
		// The server configuration is handed to MusicApp.initConfigs whenever it arrives.
		WebRequestExcutor.ThreadExcuteXutilsMethod(HashConfig.class, new WebRequestDTO("bh.sys.config.update", "1.0", "{}", new ICallBackExcute<List<HashConfig>>() {
			@Override
			public void Excute(List<HashConfig> configs) {
				MusicApp.initConfigs(getApplicationContext(), configs);
			}
		}));

		// User info is requested only when a passport token is already held. A status of 0 copies
		// the returned fields into MusicApp's static fields and saves them, with the token, under
		// the PreferenceUtils keys.
		if (!TextUtils.isEmpty(MusicApp.PassportToken)) {
			WebRequestExcutor.ThreadExcuteXutilsMethod(LoginToken.class, new WebRequestDTO("bh.usercenter.userinfo.get", "1.0", "{}", new ICallBackExcute<LoginToken>() {
				@Override
				public void Excute(LoginToken token) {
					if (token.getStatus() == 0) {
						MusicApp.UserMobile = token.getUserCenter().getUserMobile();
						MusicApp.UserAppId = token.getUserCenter().getUserAppId() + "";
						MusicApp.UserHeaderUrl = token.getUserCenter().getUserHeaderUrl();
						MusicApp.UserId = token.getUserCenter().getId();
						MusicApp.UserName = token.getUserCenter().getUserName();

						PreferenceUtils.put(WelcomeSplash.this, PreferenceUtils.UserMobile, MusicApp.UserMobile);
						PreferenceUtils.put(WelcomeSplash.this, PreferenceUtils.PassportToken, MusicApp.PassportToken);
						PreferenceUtils.put(WelcomeSplash.this, PreferenceUtils.UserAppId, MusicApp.UserAppId);
						PreferenceUtils.put(WelcomeSplash.this, PreferenceUtils.UserHeaderUrl, MusicApp.UserHeaderUrl);
						PreferenceUtils.put(WelcomeSplash.this, PreferenceUtils.UserId, MusicApp.UserId);
						PreferenceUtils.put(WelcomeSplash.this, PreferenceUtils.UserName, MusicApp.UserName);

						LogUtils.e("用户个人信息", MusicApp.UserHeaderUrl);
					}
				}
			}));
		}

	}

	private void startActivity() {
		// The Handler is created on the main thread, so the runnable runs there once TIME has
		// elapsed.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				boolean hasShow = PreferenceUtils.getBoolean(WelcomeSplash.this, "hasShowWelcome", false);
				String versionName = AndroidUtils.getVersionName(getApplicationContext());
				// The main screen is chosen only if the welcome was shown before and the stored
				// version name equals the installed one. A first run, or a stored name that
				// differs from the installed one, goes to LaunchActivity.
				if (hasShow && PreferenceUtils.getString(WelcomeSplash.this, "appVersionName", "").equals(versionName)) {
					Intent intent = new Intent(WelcomeSplash.this, SlidingmenuMainActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
					// finish removes the splash from the back stack, so pressing back does not
					// return to it.
					finish();
				} else {
					startActivity(new Intent(WelcomeSplash.this, LaunchActivity.class));
					overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
					finish();
				}
			}
		}, TIME);

	}

	@Override
	protected void onStart() {

		super.onStart();
	}
}
