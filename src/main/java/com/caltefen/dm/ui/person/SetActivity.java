/*
 * Settings screen for the signed-in user that offers about, logout, password change, cache
 * clearing, a lock-screen toggle and social sharing. onCreate injects the annotated views, then
 * initView wires clicks and reads stored state, then configPlatforms registers share content for
 * each platform with the shared controller. That order matters because initView creates
 * localImage, which the QZone and WeChat contents attach. Every row click goes to the single
 * onClick, which picks the action by comparing the clicked view with the injected fields. Logout
 * clears stored preferences, the static session fields on MusicApp and the EntityDao table.
 */
package com.caltefen.dm.ui.person;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.caltefen.dm.R;
import com.caltefen.dm.base.SwipeBackActivity;
import com.caltefen.dm.dao.EntityDao;
import com.caltefen.dm.service.lock.NsLockService;
import com.caltefen.dm.ui.MusicApp;
import com.caltefen.dm.ui.login.slidingmenu.SLoginActivity;
import com.caltefen.dm.ui.person.pwd.ResetPwdActivity;
import com.caltefen.dm.utils.FileUtils;
import com.caltefen.dm.utils.SystemBarTintManager;
import com.caltefen.dm.utils.ToastView;
import com.caltefen.dm.utils.sp.PreferenceUtils;
import com.caltefen.dm.view.SweetAlertDialog;
import com.caltefen.dm.view.fragement.TitleView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class SetActivity extends SwipeBackActivity implements View.OnClickListener {
	/**
	 * Like the other annotated fields, this is filled by ViewUtils.inject in onCreate and is null
	 * until then.
	 */
	@ViewInject(R.id.about_us_rel)
	private RelativeLayout about_us_rel;
	@ViewInject(R.id.cancellation_rel)
	private RelativeLayout cancellation_rel;
	@ViewInject(R.id.change_pwd)
	private RelativeLayout change_pwd;
	@ViewInject(R.id.clear_cache)
	private RelativeLayout clear_cache;
	@ViewInject(R.id.imageCachePath_size)
	private TextView imageCachePath_size;
	@ViewInject(R.id.linear_share)
	private RelativeLayout linear_share;
	@ViewInject(R.id.lock_checkbox)
	private CheckBox lock_checkbox;
	@ViewInject(R.id.lock_rel)
	private RelativeLayout lock_rel;
	/**
	 * Found by id in initView rather than injected.
	 */
	private TitleView mTitle;
	/**
	 * One share service shared by every platform setup method and by the share click; each
	 * setShareMedia call adds content to it.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	/**
	 * Built in initView and read by addQQQZonePlatform and addWXPlatform, so it must exist before
	 * configPlatforms runs.
	 */
	private UMImage localImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_person_set);
		// Must run before initView, which dereferences the injected fields.
		ViewUtils.inject(this);
		initView();
		// The translucent status flag only exists from API 19, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.slidingmenu_bg);// 通知栏所需颜色
		// Runs after initView so localImage is already set for the image-bearing share contents.
		configPlatforms();
	}

	private void initView() {
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("设置");
		mTitle.setLeftButton("我的", new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				finish();
			}
		});
		about_us_rel.setOnClickListener(this);
		cancellation_rel.setOnClickListener(this);
		change_pwd.setOnClickListener(this);
		clear_cache.setOnClickListener(this);
		// The label is filled once here and refreshed only after a cache clear.
		imageCachePath_size.setText(FileUtils.getCacheSize(this));
		lock_rel.setOnClickListener(this);
		// The "LOCK_SCEEN" key defaults to false and is the same key the lock row writes, so the
		// box shows the last saved choice.
		lock_checkbox.setChecked(PreferenceUtils.getBoolean(
				getApplicationContext(), "LOCK_SCEEN", false));
		linear_share.setOnClickListener(this);
		// 初始化本地分享图片

		localImage = new UMImage(this, R.drawable.share_icon);
	}

	/**
	 * @功能描述 : 添加平台支持
	 */
	private void configPlatforms() {
		// 添加新浪SSO授权
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 添加新浪文本
		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setTitle(getResources().getString(R.string.app_name));
		sinaContent.setTargetUrl("http://www.music.example/");
		sinaContent
				.setShareContent("还在为找不到适合的音乐发愁吗？还在听着无限单曲循环的老歌吗？熊猫音乐，懒人听歌神器横空出世，不信，你听...http://www.music.example/");
		// Only the Sina content carries the link inside its text; the others set it just as a
		// target URL.
		mController.setShareMedia(sinaContent);
		addQQQZonePlatform();
		addWXPlatform();
	}

	private void addQQQZonePlatform() {
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(SetActivity.this,
				MusicApp.QQQZoneAppID, MusicApp.QQQZoneAppKEY);
		// Each SSO handler must be added to the SDK for its platform to appear in the share panel.
		qqSsoHandler.addToSocialSDK();
		// 添加QQ文本分享
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setTitle(getResources().getString(R.string.app_name));
		qqShareContent.setTargetUrl("http://www.music.example/");
		qqShareContent
				.setShareContent("还在为找不到适合的音乐发愁吗？还在听着无限单曲循环的老歌吗？熊猫音乐，懒人听歌神器横空出世，不信，你听...");
		mController.setShareMedia(qqShareContent);

		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
				SetActivity.this, MusicApp.QQQZoneAppID, MusicApp.QQQZoneAppKEY);
		qZoneSsoHandler.addToSocialSDK();

		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent("还在为找不到适合的音乐发愁吗？还在听着无限单曲循环的老歌吗？熊猫音乐，懒人听歌神器横空出世，不信，你听...");
		qzone.setTargetUrl("http://www.music.example/");
		qzone.setTitle(getResources().getString(R.string.app_name));
		// The QZone content carries localImage, while the QQ text content gets no image.
		qzone.setShareMedia(localImage);
		mController.setShareMedia(qzone);

	}

	private void addWXPlatform() {
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(SetActivity.this,
				MusicApp.WxAppID, MusicApp.WxAppSecret);
		wxHandler.addToSocialSDK();

		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// 设置分享文字
		weixinContent
				.setShareContent("还在为找不到适合的音乐发愁吗？还在听着无限单曲循环的老歌吗？熊猫音乐，懒人听歌神器横空出世，不信，你听...");
		// 设置title
		weixinContent.setTitle(getResources().getString(R.string.app_name));
		// 设置分享内容跳转URL
		weixinContent.setTargetUrl("http://www.music.example/");
		// 设置分享图片
		weixinContent.setShareMedia(localImage);
		mController.setShareMedia(weixinContent);

		// 添加微信朋友圈平台
		UMWXHandler wxCircleHandler = new UMWXHandler(SetActivity.this,
				MusicApp.WxAppID, MusicApp.WxAppSecret);
		// The second handler uses the same ID and secret as the first; this flag makes it serve
		// the circle target instead of direct messages.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia
				.setShareContent("还在为找不到适合的音乐发愁吗？还在听着无限单曲循环的老歌吗？熊猫音乐，懒人听歌神器横空出世，不信，你听...");
		// 设置朋友圈title
		circleMedia.setTitle(getResources().getString(R.string.app_name));
		circleMedia.setShareMedia(localImage);
		circleMedia.setTargetUrl("http://www.music.example/");
		mController.setShareMedia(circleMedia);
	}

	@Override
	public void onClick(View v) {
		// Reference comparison works because each row has its own injected view object.
		if (about_us_rel == v) {
			Intent intent = new Intent(SetActivity.this, AboutUsActivity.class);
			startActivity(intent);
		} else if (cancellation_rel == v) {
			// An empty token means no user is signed in, so there is nothing to log out.
			if (TextUtils.isEmpty(MusicApp.PassportToken)) {
				ToastView.ShowTotastCenter(SetActivity.this, "暂未登陆");
			} else {
				new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
						.setTitleText("你确定注销吗?")
						.setContentText("")
						.setCancelText("不,取消 !")
						.setConfirmText("是的,注销 !")
						.showCancelButton(true)
						.setCancelClickListener(null)
						.setConfirmClickListener(
								new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(
											SweetAlertDialog sDialog) {
										sDialog.dismiss();
										// Removes the six stored session keys so a restart comes
										// up logged out.
										PreferenceUtils.remove(
												getApplicationContext(),
												PreferenceUtils.PassportToken,
												PreferenceUtils.UserAppId,
												PreferenceUtils.UserHeaderUrl,
												PreferenceUtils.UserId,
												PreferenceUtils.UserMobile,
												PreferenceUtils.UserName);
										// The static copies are reset too, since other screens
										// read the session from MusicApp rather than from
										// preferences.
										MusicApp.PassportToken = "";
										MusicApp.UserAppId = "";
										MusicApp.UserHeaderUrl = "";
										MusicApp.UserMobile = "";
										MusicApp.UserName = "";
										MusicApp.UserId = "";
										EntityDao
												.clearTable(getApplicationContext());
										// Closes settings only after all session state and the
										// table are cleared.
										finish();
									}
								}).show();
			}

		} else if (change_pwd == v) {
			// Without a token the user is sent to login instead of the reset screen.
			if (TextUtils.isEmpty(MusicApp.PassportToken)) {
				Intent intent = new Intent(SetActivity.this,
						SLoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_top,
						R.anim.in_from_bottom);
			} else {
				Intent intent = new Intent(SetActivity.this,
						ResetPwdActivity.class);
				startActivity(intent);
			}
		} else if (clear_cache == v) {
			// 清除缓存
			new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
					.setTitleText("你确定吗？")
					.setContentText("这个文件将无法恢复!")
					.setConfirmText("是的,删除它!")
					.setConfirmClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									// Deletes the cache files first, then recomputes the size so
									// the label shows what remains.
									sDialog.dismiss();
									FileUtils
											.deleteCacheFiles(getApplicationContext());
									imageCachePath_size.setText(FileUtils
											.getCacheSize(getApplicationContext()));

								}
							}).show();

		} else if (lock_rel == v) {
			// 开启/关闭锁屏
			if (lock_checkbox.isChecked()) {
				lock_checkbox.setChecked(false);

				// Persisting the choice lets initView restore the checkbox the next time the
				// screen opens.
				PreferenceUtils.putBoolean(getApplicationContext(), "LOCK_SCEEN",
						false);

				ToastView.ShowTotastCenter(getApplicationContext(), "锁屏已关闭");
				// Stopping the service ends the lock-screen behaviour right away, not only at the
				// next launch.
				stopService(new Intent(SetActivity.this,
						NsLockService.class));
			} else {
				lock_checkbox.setChecked(true);

				PreferenceUtils.putBoolean(getApplicationContext(), "LOCK_SCEEN",
						true);

				ToastView.ShowTotastCenter(getApplicationContext(), "锁屏已开启");
				// 开启锁屏服务
				startService(new Intent(SetActivity.this,
						NsLockService.class));
			}

		} else if (linear_share == v) {
			// 设置分享列表的平台优先级
			mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
					SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
					SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
			// Platforms are reordered on every share click before the panel opens; configPlatforms
			// only set up the content and handlers.
			mController.openShare(SetActivity.this, false);
		}
	}

	/**
	 * 
	 * @功能描述 : 针对4.4及以上版本设置透明状态栏
	 * @param on
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Only the translucent status bit is changed; the window's other flags are kept.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// With on true the bit is ORed in, and with false it is masked out by its complement,
			// so calling twice with the same value changes nothing.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		// The edited params must be written back for the window to apply the new flags.
		win.setAttributes(winParams);
	}

}
