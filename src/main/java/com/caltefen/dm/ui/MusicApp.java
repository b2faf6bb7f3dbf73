/*
 * Holds app-wide state in static fields. On process start, onCreate reads the backend address from
 * manifest meta-data, the version name, the screen size, device and telephony details and the
 * saved login fields, then sets up the shared ImageLoader. Other classes read these fields
 * directly: the request executor takes baseUrl and PassportToken, and the blur helper takes
 * screenWidth. So they carry their values only after onCreate has run. initConfigs fills the
 * server-side settings later, whenever a caller hands it a config list.
 */
package com.caltefen.dm.ui;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.caltefen.dm.model.HashConfig;
import com.caltefen.dm.model.SceneMusicsModel;
import com.caltefen.dm.utils.AndroidUtils;
import com.caltefen.dm.utils.LogUtils;
import com.caltefen.dm.utils.sp.PreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：全局的配置、登录信息、设备信息与播放列表
 */
public class MusicApp extends Application {

	/** 接口地址，取自清单的 meta-data backend_url */
	public static String baseUrl;
	/** 应用版本，也是直接请求的 methodversion */
	public static String versionCode;
	/**
	 * Pixel size from the display metrics read in onCreate; both are 0 until then.
	 */
	public static int screenWidth;
	public static int screenHeight;
	/** 当前播放列表 */
	public static List<SceneMusicsModel> MusicDataList = new ArrayList<SceneMusicsModel>();

	/** 登录信息，PassportToken 为空表示未登录 */
	public static String PassportToken = "";
	/**
	 * Login details restored from preferences in onCreate. They are null when nothing was saved,
	 * unlike PassportToken, which falls back to an empty string.
	 */
	public static String UserMobile;
	public static String UserAppId;
	public static String UserHeaderUrl;
	public static String UserId;
	public static String UserName;
	public static String ValdateToken;

	/** 定时关闭的时间（毫秒），0 为未开启 */
	public static long LOCK_TIME;
	public static String ScenaInfo;
	public static String SceneLockerPic;
	public static String SceneLogo;

	/** 配置项，来自 bh.sys.config.update */
	public static String GuideForScene;
	public static String GuidForPuasePlay;
	public static String GuidForSceneFilter;
	public static String SlideLeftBackImage;
	public static String ShareBaseUrl;
	public static String QQQZoneAppID;
	public static String QQQZoneAppKEY;
	public static String WxAppID;
	public static String WxAppSecret;

	public static String PushClientId;
	/** 设备类型，1 为 Android */
	public static int DeviceType = 1;

	/**
	 * Filled by initPhone. The telephony values stay null when a telephony call throws
	 * SecurityException, and a failure part-way through leaves the later ones unset.
	 */
	public static String Phone_MANUFACTURER = "";
	public static String Phone_SDK;
	public static String Phone_MODEL;
	public static String Phone_RELEASE;
	public static String Phone_IMEI;
	public static String Phone_PhoneNum;
	public static String Phone_SimSerialNumber;
	public static String Phone_SubscriberId;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// The backend_url entry becomes the prefix of every request path. If the package
			// lookup fails, the error is only logged and baseUrl stays null.
			baseUrl = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("backend_url");
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e("MusicApp", "" + e);
		}
		// This is the version name, not the numeric version code, and it is an empty string if the
		// lookup fails.
		versionCode = AndroidUtils.getVersionName(this);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		initPhone();

		// The empty-string default keeps the rule that an empty token means logged out, even on
		// first launch.
		PassportToken = PreferenceUtils.getString(this, PreferenceUtils.PassportToken, "");
		UserMobile = PreferenceUtils.getString(this, PreferenceUtils.UserMobile, null);
		UserAppId = PreferenceUtils.getString(this, PreferenceUtils.UserAppId, null);
		UserHeaderUrl = PreferenceUtils.getString(this, PreferenceUtils.UserHeaderUrl, null);
		UserId = PreferenceUtils.getString(this, PreferenceUtils.UserId, null);
		UserName = PreferenceUtils.getString(this, PreferenceUtils.UserName, null);

		// ImageLoader has to be initialised before anything uses it; ApplyGaussian reads its disk
		// cache.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	private void initPhone() {
		Phone_MANUFACTURER = Build.MANUFACTURER;
		Phone_SDK = "" + Build.VERSION.SDK_INT;
		Phone_MODEL = Build.MODEL;
		Phone_RELEASE = Build.VERSION.RELEASE;
		// The Build fields above are always set. The telephony reads below are wrapped because
		// they throw SecurityException without the phone-state permission.
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			Phone_IMEI = tm.getDeviceId();
			Phone_PhoneNum = tm.getLine1Number();
			Phone_SimSerialNumber = tm.getSimSerialNumber();
			Phone_SubscriberId = tm.getSubscriberId();
		} catch (SecurityException e) {
			LogUtils.e("MusicApp", "" + e);
		}
	}

	/**
	 * 保存服务端下发的配置
	 */
	public static void initConfigs(Context context, List<HashConfig> configs) {
		// A null list returns early and keeps the previous values.
		if (configs == null) {
			return;
		}
		// Each setting is looked up by its key name, so the key strings have to match the server's
		// names exactly as written.
		GuideForScene = HashConfig.getHashConfig(configs, "GuideForScene");
		GuidForPuasePlay = HashConfig.getHashConfig(configs, "GuidForPuasePlay");
		GuidForSceneFilter = HashConfig.getHashConfig(configs, "GuidForSceneFilter");
		SlideLeftBackImage = HashConfig.getHashConfig(configs, "SlideLeftBackImage");
		ShareBaseUrl = HashConfig.getHashConfig(configs, "ShareBaseUrl");
		QQQZoneAppID = HashConfig.getHashConfig(configs, "QQQZoneAppID");
		QQQZoneAppKEY = HashConfig.getHashConfig(configs, "QQQZoneAppKEY");
		WxAppID = HashConfig.getHashConfig(configs, "WxAppID");
		WxAppSecret = HashConfig.getHashConfig(configs, "WxAppSecret");
	}
}
