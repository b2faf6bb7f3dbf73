/*
 * Full-screen player screen that mirrors the state of the music playback service and sends user
 * actions back to it through MediaPlayerManager. The service reports song changes to CallBackMusic
 * and play-state ticks to CallBackMusicPlayStatChanged, and each forwards its payload to a Handler
 * that updates the views on the main thread. Song changes refresh the title, cover, blurred
 * background, favourite state and lyrics. Ticks move the seek bar, drive lyric highlighting
 * through LyricLoadHelper and rebuild the share link. Clicks switch between cover and lyric panes,
 * cycle the play mode, toggle favourites, skip tracks, send lyric error reports and open the share
 * panel.
 */
package com.caltefen.dm.ui.music;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltefen.dm.R;
import com.caltefen.dm.adapter.LyricAdapter;
import com.caltefen.dm.base.RootsActivity;
import com.caltefen.dm.dao.EntityDao;
import com.caltefen.dm.hx.CommonUtils;
import com.caltefen.dm.model.LyricSentence;
import com.caltefen.dm.model.PlayStat;
import com.caltefen.dm.model.SceneMusicsModel;
import com.caltefen.dm.service.IMusicPlayChanged;
import com.caltefen.dm.service.IMusicPlayStatChanged;
import com.caltefen.dm.service.MediaPlayerManager;
import com.caltefen.dm.service.MediaPlayerService;
import com.caltefen.dm.service.downMusic.DownloadManager;
import com.caltefen.dm.service.downMusic.DownloadService;
import com.caltefen.dm.ui.MusicApp;
import com.caltefen.dm.ui.login.slidingmenu.SLoginActivity;
import com.caltefen.dm.ui.slidingmenu.SlidingmenuMainActivity;
import com.caltefen.dm.utils.AndroidUtils;
import com.caltefen.dm.utils.BitmapHelp;
import com.caltefen.dm.utils.Common;
import com.caltefen.dm.utils.FileUtils;
import com.caltefen.dm.utils.LogUtils;
import com.caltefen.dm.utils.MiuiSystemBarTintManager;
import com.caltefen.dm.utils.MusicCommonData;
import com.caltefen.dm.utils.ToastView;
import com.caltefen.dm.utils.lrc.LyricLoadHelper;
import com.caltefen.dm.utils.sp.PreferenceUtils;
import com.caltefen.dm.utils.webRequest.ICallBackExcute;
import com.caltefen.dm.utils.webRequest.WebRequestDTO;
import com.caltefen.dm.utils.webRequest.WebRequestExcutor;
import com.caltefen.dm.view.GestureListener;
import com.caltefen.dm.view.widget.BaseAlertDialog;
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

import java.io.File;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放界面
 * 
 * */
public class MusicPlayerMainActivty extends RootsActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemClickListener {
	
	private DownloadManager downloadManager;
	protected MiuiSystemBarTintManager mTintManager;
	// 友盟分享
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private RelativeLayout content;
	private TextView music_player;
	// 播放结束时间
	private TextView music_end_time;
	// 播放开始时间
	private TextView music_start_time;
	/**
	 * Last play state reported by the service, initially STATE_NULL. It is static, so a new
	 * instance of this screen starts with the previous instance's value; handler reads it to
	 * choose the play/pause icon when the song changes.
	 */
	private static PlayStat stat = PlayStat.STATE_NULL;
	/**
	 * True only between onStartTrackingTouch and onStopTrackingTouch, so the start-time label
	 * follows the thumb only while the user drags.
	 */
	private boolean isSeekDrag = false;
	private TextView music_name;
	private SeekBar music_seekbar;
	private ImageView music_main_img;
	private RelativeLayout music_cover_rel;
	private RelativeLayout music_lyrics_rel;
	private ImageView splash_transparent_img;
	private RelativeLayout play_control_rel;
	private ImageView play_pause_btn;
	private ListView lyricshow_listview;
	private TextView scenario_text;
	private ImageView player_control_mode;
	private ImageView share_btn;
	private ImageView error_lrc;
	/**
	 * Stays empty until the first STATE_PLAYER tick, then is rebuilt on every tick for the current
	 * song id and scene; configPlatforms copies whatever value it holds when the share button is
	 * pressed.
	 */
	private String ShareLink = "";
	/**
	 * Chooses which pair of modes the mode button cycles through. Only the mode-1 branch in
	 * onClick sets it, and nothing in this class clears it.
	 */
	private boolean REDPLAYMODEL = false;
	private boolean DOWDFLAG = true;
	private ImageView play_control_next;
	/**
	 * Static, so the 1500 ms next-track guard also applies across instances of this screen.
	 */
	public static long lastClick = 0; // 上次点击下一曲的时间
	private String ShareMusicTitle = "";
	private String ShareMusicPlayer = "";
	private ImageView back_btn;
	private TextView lyric_empty;
	private Animation inFromLeft;
	private Animation inFromRight;
	/**
	 * Blocks the lyrics-to-cover flip while false: for 1200 ms after that flip, and for 2000 ms
	 * after a touch scroll of the lyric list starts.
	 */
	private boolean slidingFlag_one = true;
	/**
	 * Blocks the cover-to-lyrics flip in MyGestureListener for 1200 ms after it runs.
	 */
	private boolean slidingFlag_two = true;
	private BitmapUtils bitmapUtils;
	private MediaPlayerManager mediaPlayerManager;
	/**
	 * Static references to the listeners registered with MediaPlayerService under fixed string
	 * keys in onCreate.
	 */
	private static CallBackMusic _callBackMusic = null;
	private static CallBackMusicPlayStatChanged _musicStatChangeExcute = null;
	private LyricLoadHelper mLyricLoadHelper;
	private LyricAdapter mLyricAdapter;
	private RelativeLayout red_checkBox_rel;
	private CheckBox red_play_checkbox;
	/**
	 * True until the first song-change message, which restores the position passed in the
	 * launching intent instead of starting at zero.
	 */
	private boolean ISFIRST = true;
	private UMImage localImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_main);
		// FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so older devices keep an opaque
		// status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		mTintManager = new MiuiSystemBarTintManager(this);
		// Views and the lyric helper must exist before the callbacks below are registered, because
		// the service may report a song as soon as it is connected.
		initView();
		// The manager only binds to the service in onStart, so calls made through it before then
		// depend on how it handles an unbound service.
		mediaPlayerManager = new MediaPlayerManager(this);
		// The service posts song changes and play-state ticks to these objects, which forward them
		// to the main-thread handlers of this activity.
		_callBackMusic = new CallBackMusic();
		MediaPlayerService.AddStatusCallback("MusicPlayer_callBackMusic",
				_callBackMusic);
		_musicStatChangeExcute = new CallBackMusicPlayStatChanged();
		MediaPlayerService.AddStatusCallback(
				"MusicPlayer_musicStatChangeExcute", _musicStatChangeExcute);
	}

	private void initView() {
		content = (RelativeLayout) findViewById(R.id.content);
		share_btn = (ImageView) findViewById(R.id.share_btn);
		share_btn.setOnClickListener(this);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		player_control_mode = (ImageView) findViewById(R.id.player_control_mode);
		play_control_rel = (RelativeLayout) findViewById(R.id.play_control_rel);
		play_control_rel.setOnClickListener(this);
		play_pause_btn = (ImageView) findViewById(R.id.play_pause_btn);
		play_pause_btn.setOnClickListener(this);
		music_player = (TextView) findViewById(R.id.music_player);
		scenario_text = (TextView) findViewById(R.id.scenario_text);
		// The scene text is shown only while the cover pane is visible; the flip to lyrics clears
		// it and the flip back restores it.
		scenario_text.setText(MusicApp.ScenaInfo);
		localImage = new UMImage(MusicPlayerMainActivty.this, R.drawable.share_icon);
		music_start_time = (TextView) findViewById(R.id.music_start_time);
		music_end_time = (TextView) findViewById(R.id.music_end_time);
		music_name = (TextView) findViewById(R.id.music_name);
		music_seekbar = (SeekBar) findViewById(R.id.music_seekbar);
		music_seekbar.setOnSeekBarChangeListener(this);
		// Temporary range until the first song-change message replaces it with the song length, in
		// the same unit as the progress ticks.
		music_seekbar.setMax(100);
		music_main_img = (ImageView) findViewById(R.id.music_main_img);
		bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext());
		// Loading and failure placeholders are plain black; RGB_565 stores 2 bytes per pixel
		// instead of the 4 used by ARGB_8888.
		bitmapUtils.configDefaultLoadingImage(R.color.black);
		bitmapUtils.configDefaultLoadFailedImage(R.color.black);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		music_cover_rel = (RelativeLayout) findViewById(R.id.music_cover_rel);
		music_cover_rel.setOnClickListener(this);
		music_lyrics_rel = (RelativeLayout) findViewById(R.id.music_lyrics_rel);
		music_lyrics_rel.setOnClickListener(this);
		music_lyrics_rel.setFocusable(true);
		splash_transparent_img = (ImageView) findViewById(R.id.splash_transparent_img);
		splash_transparent_img.setOnClickListener(this);
		// Taps on the cover reach MyGestureListener.onClick, which flips to the lyric pane.
		music_cover_rel.setOnTouchListener(new MyGestureListener(
				MusicPlayerMainActivty.this));
		lyricshow_listview = (ListView) findViewById(R.id.lyricshow_listview);
		lyricshow_listview.setFocusable(false);
		play_control_next = (ImageView) findViewById(R.id.play_control_next);
		play_control_next.setOnClickListener(this);
		error_lrc = (ImageView) findViewById(R.id.error_lrc);
		error_lrc.setOnClickListener(this);
		// 设置歌词滑动
		lyricshow_listview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				inFromRight = AnimationUtils.loadAnimation(
						MusicPlayerMainActivty.this, R.anim.gradient_out_anim);
				inFromLeft = AnimationUtils.loadAnimation(
						MusicPlayerMainActivty.this, R.anim.gradient_in_anim);
				// Both animations are reloaded on every touch event because setAnimation attaches
				// them to the views.
				if (event.getAction() == MotionEvent.ACTION_UP
						&& slidingFlag_one && slidingFlag_two) {
					music_lyrics_rel.setAnimation(inFromLeft);
					music_lyrics_rel.setVisibility(View.GONE);
					music_cover_rel.setAnimation(inFromRight);
					music_cover_rel.setVisibility(View.VISIBLE);
					scenario_text.setText(MusicApp.ScenaInfo);
					slidingFlag_one = false;
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							slidingFlag_one = true;
						}
					}, 1200);

				}
				// Returning false leaves the event to the ListView, so scrolling and item clicks
				// still work.
				return false;
			}
		});
		lyricshow_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// Only the start of a finger-driven scroll matters here; fling and idle states
				// leave the flag alone.
				case SCROLL_STATE_TOUCH_SCROLL:
					// The check stops a second delayed reset from being queued while one is
					// already pending.
					if (slidingFlag_one) {
						slidingFlag_one = false;
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								slidingFlag_one = true;
							}
						}, 2000);
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		lyric_empty = (TextView) findViewById(R.id.lyric_empty);
		lyric_empty.setOnClickListener(this);
		mLyricAdapter = new LyricAdapter(this);
		lyricshow_listview.setAdapter(mLyricAdapter);
		// With no lyric lines the list is hidden and lyric_empty is shown; a click on it flips
		// back to the cover as well.
		lyricshow_listview.setEmptyView(lyric_empty);
		lyricshow_listview
				.startAnimation(AnimationUtils.loadAnimation(this,
						android.R.anim.fade_in));
		lyricshow_listview.setOnItemClickListener(this);
		mLyricLoadHelper = new LyricLoadHelper();
		mLyricLoadHelper.setLyricListener(mLyricListener);
		downloadManager = DownloadService.getDownloadManager(this);
		// Both panes are square with side equal to the screen width, so they cover the same area
		// when one replaces the other.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				MusicApp.screenWidth, MusicApp.screenWidth);
		music_cover_rel.setLayoutParams(layoutParams);
		music_lyrics_rel.setLayoutParams(layoutParams);
		red_checkBox_rel = (RelativeLayout) findViewById(R.id.red_checkBox_rel);// 心跳
		red_checkBox_rel.setOnClickListener(this);
		red_play_checkbox = (CheckBox) findViewById(R.id.red_play_checkbox);// 心跳
	}

	// 用户评论 分享
	private void configPlatforms() {
		// Rebuilt on every share click so each platform gets the current title, singer and link;
		// the calls to setShareMedia below set one content object per platform type on the shared
		// controller.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setTitle(ShareMusicTitle);
		sinaContent.setTargetUrl(ShareLink);
		// The text for this platform is the singer followed directly by the link, with no
		// separator.
		sinaContent.setShareContent(ShareMusicPlayer + ShareLink);
		mController.setShareMedia(sinaContent);
		addQQQZonePlatform();
		addWXPlatform();
	}

	private void addQQQZonePlatform() {
		// 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(
				MusicPlayerMainActivty.this, MusicApp.QQQZoneAppID,
				MusicApp.QQQZoneAppKEY);
		// Registering the handler with the SDK lets the share panel offer this platform.
		qqSsoHandler.addToSocialSDK();
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setTitle(ShareMusicTitle);
		qqShareContent.setTargetUrl(ShareLink);//注意：分享到QQ时的跳转链接，要使用http://， 否则QQ不支持跳转。
		qqShareContent.setShareContent(ShareMusicPlayer);
		mController.setShareMedia(qqShareContent);
		// 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
				MusicPlayerMainActivty.this, MusicApp.QQQZoneAppID,
				MusicApp.QQQZoneAppKEY);
		qZoneSsoHandler.addToSocialSDK();
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(ShareMusicPlayer);
		qzone.setTargetUrl(ShareLink);//注意：分享到QQ空间时的跳转链接，要使用http://， 否则QQ空间不支持跳转。
		qzone.setTitle(ShareMusicTitle);
		// The QZone, WeChat and WeChat Moments contents carry the bundled share icon, while the QQ
		// and Sina contents get only title, link and text.
		qzone.setShareMedia(localImage);
		mController.setShareMedia(qzone);

	}

	private void addWXPlatform() {
		// 参数1为当前Activity， 参数2为开发者在微信开放平台注册的 appId ，第三个参数为微信的 appSecret ;
		UMWXHandler wxHandler = new UMWXHandler(
				MusicPlayerMainActivty.this, MusicApp.WxAppID, MusicApp.WxAppSecret);
		wxHandler.addToSocialSDK();
		// 支持发送图片、音乐等分享
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(ShareMusicPlayer);
		weixinContent.setTitle(ShareMusicTitle);
		weixinContent.setTargetUrl(ShareLink);
		weixinContent.setShareMedia(localImage);
		mController.setShareMedia(weixinContent);
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(
				MusicPlayerMainActivty.this, MusicApp.WxAppID, MusicApp.WxAppSecret);
		// A second handler for the same app id, switched to Moments mode, gives the share panel a
		// separate Moments entry.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(ShareMusicPlayer);
		circleMedia.setTitle(ShareMusicTitle);
		circleMedia.setShareMedia(localImage);
		circleMedia.setTargetUrl(ShareLink);
		mController.setShareMedia(circleMedia);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Binding in onStart and unbinding in onDestroy keeps the service bound while the activity
		// is stopped, so status callbacks can arrive while the screen is in the background.
		mediaPlayerManager.startAndBindService();
	}

	@Override
	protected void onDestroy() {
		mediaPlayerManager.unbindService();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if (share_btn == v) {// 分享
			// configPlatforms must run before openShare so the panel shares the song that is
			// playing now.
			configPlatforms();
			// 设置分享列表的平台并指定分享平台的顺序
			mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
					SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
					SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
			// 弹出分享列表
			mController.openShare(MusicPlayerMainActivty.this, false);
		} else if (back_btn == v) {
			finish();
			// Runs after finish so the exit uses the slide-to-bottom animations instead of the
			// default transition.
			overridePendingTransition(R.anim.push_bottom_in,
					R.anim.push_bottom_out);
		} else if (play_control_rel == v) { // 切换模式
			// Mode cycle traced through the branches: without REDPLAYMODEL it alternates 0 to 2 to
			// 0. From mode 1 it goes to 2 and sets REDPLAYMODEL, and after that it alternates 2 to
			// 1 to 2. The order of the branches matters, because the REDPLAYMODEL checks must run
			// before the plain mode 2 check.
			int player_mode = mediaPlayerManager.getPlayerMode();
			if (REDPLAYMODEL && (player_mode == 1)) {// 红心模式
				mediaPlayerManager.setPlayerMode(2);
				player_control_mode.setBackgroundResource(R.drawable.player_btn_circleone);
			} else if (REDPLAYMODEL && (player_mode == 2)) {
				mediaPlayerManager.setPlayerMode(1);
				player_control_mode.setBackgroundResource(R.drawable.list_cycle);
			} else if (player_mode == 0) {//列表
				mediaPlayerManager.setPlayerMode(2);
				player_control_mode.setBackgroundResource(R.drawable.player_btn_circleone);
			} else if (player_mode == 2) {
				mediaPlayerManager.setPlayerMode(0);
				player_control_mode.setBackgroundResource(R.drawable.list_cycle);
			} else if (player_mode == 1) {
				mediaPlayerManager.setPlayerMode(2);
				player_control_mode.setBackgroundResource(R.drawable.player_btn_circleone);
				REDPLAYMODEL = true;
			}
		} else if (play_pause_btn == v) {
			mediaPlayerManager.pauseOrPlayer();
		} else if (lyric_empty == v) {
			// Same guarded lyrics-to-cover flip as the lyric list touch handler, so the
			// empty-lyrics text can also close the lyric pane.
			if (slidingFlag_one && slidingFlag_two) {
				inFromRight = AnimationUtils.loadAnimation(this,
						R.anim.gradient_out_anim);
				inFromLeft = AnimationUtils.loadAnimation(this,
						R.anim.gradient_in_anim);
				music_lyrics_rel.setAnimation(inFromLeft);
				music_lyrics_rel.setVisibility(View.GONE);
				music_cover_rel.setAnimation(inFromRight);
				music_cover_rel.setVisibility(View.VISIBLE);
				scenario_text.setText(MusicApp.ScenaInfo);
				slidingFlag_one = false;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						slidingFlag_one = true;
					}
				}, 1200);
			}
		} else if (red_checkBox_rel == v) {
			// Favourites need a login token; without one the user is sent to the login screen
			// instead.
			if (!TextUtils.isEmpty(MusicApp.PassportToken)) {
				// The checkbox state is toggled here by hand, so it is the source of truth for
				// whether the current song is a favourite. Each branch updates the local
				// MusicCollect table, calls MusicCommonData.RedCollection, broadcasts the new
				// state and patches the status in the in-memory song list.
				if (red_play_checkbox.isChecked()) {
					red_play_checkbox.setChecked(false);// 取消收藏本地数据库
					EntityDao
							.getInstance(getApplicationContext())
							.delete("MusicCollect", "MusicId = ?",
									new String[] { mediaPlayerManager.getSongId() });
					MusicCommonData.RedCollection(mediaPlayerManager.getSongId());
					ToastView.ShowTotastCenter(getApplicationContext(), "取消收藏");
					Intent broadcaster = new Intent(SlidingmenuMainActivity.BROADCASTRECEVIER_RED_ACTON);
					// Receivers of BROADCASTRECEVIER_RED_ACTON get flag=true and data set to the
					// new favourite state: false on removal, true on adding.
					broadcaster.putExtra("flag", true);
					broadcaster.putExtra("data", false);
					sendBroadcast(broadcaster);
					chanageCollection("0");
				} else {
					red_play_checkbox.setChecked(true);
					// 加入收藏
					EntityDao.getInstance(getApplicationContext()).addMusicCollect(mediaPlayerManager.getSongModel());
					MusicCommonData.RedCollection(mediaPlayerManager.getSongId());
					ToastView.ShowTotastCenter(getApplicationContext(), "收藏成功");
					Intent broadcaster = new Intent(SlidingmenuMainActivity.BROADCASTRECEVIER_RED_ACTON);
					broadcaster.putExtra("flag", true);
					broadcaster.putExtra("data", true);
					sendBroadcast(broadcaster);
					chanageCollection("1");
					// The explanation dialog appears only the first time a song is favourited,
					// because FIRST_RED_HEARD is stored as true right after it is shown.
					boolean deatil = PreferenceUtils.getBoolean(getApplicationContext(), "FIRST_RED_HEARD", false);
					if (!deatil) {
						// 收藏弹出框
						View dialogView = getLayoutInflater().inflate(R.layout.layout_red_heard_dialog, null);
						final BaseAlertDialog customDialog = new BaseAlertDialog.Builder(MusicPlayerMainActivty.this).setContentView(dialogView).create();
						customDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
						dialogView.findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {// 我知道啦
																																					@Override
																																					public void onClick(View v) {
																																						customDialog.dismiss();
																																					}
																																				});
						customDialog.show();
						PreferenceUtils.putBoolean(getApplicationContext(),"FIRST_RED_HEARD", true);
					}
				}
			} else {
				Toast.makeText(this, " 暂未登录，请您登录", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(this, SLoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_top,R.anim.in_from_bottom);
			}
		} else if (splash_transparent_img == v) {
			splash_transparent_img.setVisibility(View.GONE);
		} else if (play_control_next == v) {// 下一曲
			// Taps less than 1500 ms after the last accepted one are dropped. For example, with
			// lastClick at 10000 a tap at 11200 is ignored, and one at 11500 is accepted and sets
			// lastClick to 11500.
			if ((System.currentTimeMillis() - lastClick) >= 1500) {
				lastClick = System.currentTimeMillis();
				mediaPlayerManager.nextPlayer();
				// Scrolls the lyric list back to its first line while the lyrics for the next song
				// are loading.
				if (lyricshow_listview.getCount() > 1) {
					lyricshow_listview.setSelection(0);
				}
				// In favourites playback the list is reloaded from the database before resetting
				// the player list, so songs removed from favourites drop out and the play order
				// follows the stored collection.
				if (SlidingmenuMainActivity.IsRedHeart) {
					MusicApp.MusicDataList = EntityDao.getInstance(
							getApplicationContext()).selectMusicCollect();
					// 重新添加列表 删除 歌曲 序列错乱 不能有序播放
					mediaPlayerManager.resetPlayerList();
				}
			}
		} else if (error_lrc == v) {
			// 歌词错误反馈
			View dialogView = getLayoutInflater().inflate(R.layout.layout_lrc_error, null);
			// Each of the three dialog buttons sends a report with its own suggestion type and
			// then closes the dialog.
			final BaseAlertDialog customDialog = new BaseAlertDialog.Builder(MusicPlayerMainActivty.this).setContentView(dialogView).create();
			dialogView.findViewById(R.id.error_time).setOnClickListener(new View.OnClickListener() {// 时间错误
																																					@Override
																																					public void onClick(View v) {
																																						MusicPlayerMainActivty.this.ErrorLrc("0");
																																						customDialog.dismiss();
																																					}
																																				});
			dialogView.findViewById(R.id.error_text).setOnClickListener(new View.OnClickListener() {// 文字错误
																																					@Override
																																					public void onClick(View v) {
																																						MusicPlayerMainActivty.this.ErrorLrc("1");
																																						customDialog.dismiss();
																																					}
																																				});
			dialogView.findViewById(R.id.error_empty).setOnClickListener(new View.OnClickListener() {// 内容缺失
																																					@Override
																																					public void onClick(View v) {
																																						MusicPlayerMainActivty.this.ErrorLrc("2");
																																						customDialog.dismiss();
																																					}
																																				});
			customDialog.show();
		}
	}

	private void ErrorLrc(String SuggestType) {
		// The report body is a JSON object holding the current song id and the suggestion type
		// code ("0", "1" or "2" from the dialog).
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MusicId", mediaPlayerManager.getSongId());
			jsonObject.put("SuggestType", SuggestType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request runs through WebRequestExcutor with a fixed method name and version "1.0",
		// and passes the JSON in its string form; a thank-you toast appears only when the server
		// answers true.
		WebRequestExcutor.ThreadExcuteXutilsMethod(Boolean.class,
				new WebRequestDTO("bh.plyer.lyricsuggest.post", "1.0",
						jsonObject + "", new ICallBackExcute<Boolean>() {
							@Override
							public void Excute(Boolean result) {
								LogUtils.e("提交信息", result + "");
								if (result) {
									ToastView
											.ShowTotastCenter(
													MusicPlayerMainActivty.this
															.getApplicationContext(),
													"感谢您的反馈~");
								}
							}
						}));

	}

	/**
	 * Touch listener for the cover pane: left and right swipes keep the base behaviour, and a tap
	 * flips to the lyric pane.
	 */
	private class MyGestureListener extends GestureListener {
		public MyGestureListener(Context context) {
			super(context);
		}

		@Override
		public boolean left() {
			return super.left();
		}

		@Override
		public boolean right() {
			return super.right();
		}

		@Override
		public boolean onClick() {
			// The flip waits until both flags are set again, so a flip that is still animating in
			// either direction cannot be interrupted.
			if (slidingFlag_two && slidingFlag_one) {
				inFromRight = AnimationUtils.loadAnimation(
						MusicPlayerMainActivty.this, R.anim.gradient_out_anim);
				inFromLeft = AnimationUtils.loadAnimation(
						MusicPlayerMainActivty.this, R.anim.gradient_in_anim);
				music_cover_rel.setAnimation(inFromLeft);
				music_cover_rel.setVisibility(View.GONE);
				music_lyrics_rel.setAnimation(inFromRight);
				music_lyrics_rel.setVisibility(View.VISIBLE);
				// The scene text is cleared while lyrics are shown and restored by the reverse
				// flip.
				scenario_text.setText("");
				slidingFlag_two = false;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						slidingFlag_two = true;
					}
				}, 1200);
			}
			return super.onClick();
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// Sets or clears only the translucent-status bit and keeps every other window flag as
			// it was, for example flags 0x10 with the bit set becomes 0x10 |
			// FLAG_TRANSLUCENT_STATUS.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The label follows the thumb only during a user drag, and only for progress above 1000;
		// smaller values leave the label as it was.
		if ((seekBar == music_seekbar) && isSeekDrag && (progress > 1000)) {
			music_start_time.setText(Common.formatSecondTime(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (seekBar == music_seekbar) {
			isSeekDrag = true;
			music_start_time.setText(Common.formatSecondTime(seekBar
					.getProgress()));
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar == music_seekbar) {
			isSeekDrag = false;
			// Seeks only when the finger lifts, so a drag issues a single seek to the final
			// position instead of one per move.
			mediaPlayerManager.seekTo(seekBar.getProgress());
		}
	}

	// 切换歌曲时刷新歌曲信息、封面与歌词
	public Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			SceneMusicsModel music = (SceneMusicsModel) msg.obj;
			music_name.setText(music.getMusicName());
			music_player.setText(music.getMusicSigner());
			// From here on the seek bar range equals the song length, so the progress values in
			// later ticks are in the same unit.
			music_seekbar.setMax(music.getMusicTimeLength());
			if (ISFIRST) {
				// Only the first song after opening the screen resumes from the intent's
				// CurrentDuration (0 when the extra is missing); every later song starts at zero.
				music_start_time.setText(Common.formatSecondTime(getIntent()
						.getIntExtra("CurrentDuration", 0)));
				music_seekbar.setProgress(getIntent().getIntExtra(
						"CurrentDuration", 0));
				ISFIRST = false;
			} else {
				music_start_time.setText(Common.formatSecondTime(0));
				music_seekbar.setProgress(0);
			}
			music_end_time.setText(Common.formatSecondTime(music
					.getMusicTimeLength()));
			// Buffer progress is reset so the previous song's buffered range does not carry over.
			music_seekbar.setSecondaryProgress(0);
			// Share title and text fall back to a fixed default string when the song has no name
			// or singer.
			ShareMusicTitle = music.getMusicName() == null ? "熊猫音乐" : music
					.getMusicName();
			ShareMusicPlayer = music.getMusicSigner() == null ? "熊猫音乐"
					: music.getMusicSigner();
			DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()// 默认图片缓存
					.showStubImage(R.drawable.music_conver_load_failed)
					.showImageOnFail(R.drawable.music_conver_load_failed)
					.build();
			ImageLoader.getInstance().displayImage(music.getMusicConver(),
					music_main_img, imageOptions);
			// The background is a blurred, screen-height copy of the cover with a dark tint at
			// alpha 150 of 255. setBackground needs API 16, which the NewApi suppression hides.
			content.setBackground(new BitmapDrawable(AndroidUtils
					.ApplyGaussian(getApplicationContext(),
							music.getMusicConver(), 16, 4, 0,
							MusicApp.screenHeight, Color.argb(150, 20, 20, 20))));
			loadLyric(music.getMusicLyric());
			// Status "1" marks a favourite; any other value leaves the heart unchecked.
			if (music.getStatus().equals("1")) {
				red_play_checkbox.setChecked(true);
			} else {
				red_play_checkbox.setChecked(false);
			}
			// While no state has arrived yet, the button keeps its current icon; playing and
			// buffering show the pause icon, any other state shows the play icon.
			if (stat != PlayStat.STATE_NULL) {
				if (stat == PlayStat.STATE_PLAYER
						|| stat == PlayStat.STATE_BUFFER) { // 播放中显示暂停按钮
					play_pause_btn.setBackgroundResource(R.drawable.play_pause);
				} else {
					play_pause_btn
							.setBackgroundResource(R.drawable.play_btn_cicle);
				}
			}
		};
	};

	/**
	 * Each lyric URI is cached under the lyric folder with the MD5 of the URI as its file name, so
	 * the same URI always maps to the same file. A cached file is parsed at once; otherwise it is
	 * downloaded first.
	 */
	private void loadLyric(String uri) {
		String filePath = FileUtils.getMusicLrcPath(getApplicationContext());
		// A null or empty URI returns early and leaves the previous song's lyrics in the adapter.
		if ((uri == null) || uri.equals("")) {
			return;
		}
		String md5FileName = AndroidUtils.getMd5MessageDigest(uri.getBytes());
		String lyricFilePath = filePath + md5FileName;
		if (FileUtils.isDownPath(lyricFilePath)) {
			mLyricLoadHelper.loadLyric(lyricFilePath);
		} else {
			DownMusicLrc(getApplicationContext(), uri, filePath);
		}
	}

	private void DownMusicLrc(Context context, final String uri,
			final String filePath) {
		// Without a network connection nothing is downloaded and the lyric list keeps its current
		// content.
		boolean isConnected = CommonUtils.isNetWorkConnected(context);
		if (isConnected) {
			try {
				final String md5FileName = AndroidUtils
						.getMd5MessageDigest(uri.getBytes());
				// The download target is the same MD5-named path that loadLyric checks, so the
				// next request for this URI finds the cached file.
				downloadManager.addNewDownload(uri, "文件", filePath
						+ md5FileName, true, false,
						new RequestCallBack<File>() {
							@Override
							public void onSuccess(ResponseInfo<File> arg0) {
								// Parsing starts only after a successful download; a failed
								// download or any exception leaves the lyrics as they were.
								mLyricLoadHelper.loadLyric(filePath
										+ md5FileName);
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {

							}
						});
			} catch (Exception ex) {

			}
		}
	}

	// 歌曲切换回调
	public class CallBackMusic implements IMusicPlayChanged {
		@Override
		public void StatucCallback(SceneMusicsModel music) {
			// Service callbacks may arrive off the main thread, so the song is posted to handler
			// instead of touching views here.
			if (music != null) {
				Message msg = new Message();
				msg.obj = music;
				handler.sendMessage(msg);
			}
		}
	}

	public class CallBackMusicPlayStatChanged implements
			IMusicPlayStatChanged {
		@Override
		public void CallBack(Map<String, Object> paras) {
			// The parameter map is forwarded as-is; fillMusicStatInfo reads PlayStat and the keys
			// that belong to that state.
			Message msg = new Message();
			msg.obj = paras;
			fillMusicStatInfo.sendMessage(msg);
		}
	}

	/**
	 * Applies each play-state tick on the main thread: it stores the state in stat and, depending
	 * on the state, updates the buffer bar, the progress, the lyric position, the share link or
	 * the button icons.
	 */
	private Handler fillMusicStatInfo = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				@SuppressWarnings("unchecked")
				Map<String, Object> paras = (Map<String, Object>) msg.obj;
				stat = (PlayStat) paras.get("PlayStat");
				// A missing PlayStat entry makes the switch throw, and the catch below logs it and
				// skips that tick.
				switch (stat) {
				case STATE_BUFFER:
					int percent = Integer.valueOf(paras.get("BufferPercenet")
							.toString());
					// Scales the buffer percentage to the seek bar range: a max of 250 makes 40%
					// become 100.
					percent = (int) (percent * music_seekbar.getMax() / 100f);
					music_seekbar.setSecondaryProgress(percent); // 设置当前SeekBar已缓冲，从0-maxprogress
					break;
				// Each playing tick drives the seek bar, the time label and the lyric highlight
				// from the same CurrentDuration value.
				case STATE_PLAYER:
					int cutime = Integer.valueOf(paras.get("CurrentDuration")
							.toString());
					play_pause_btn.setBackgroundResource(R.drawable.play_pause);
					music_seekbar.setProgress(cutime);
					music_start_time.setText(Common.formatSecondTime(cutime));
					mLyricLoadHelper.notifyTime(cutime);
					// The scene name is URL-encoded because it is free text that goes into a query
					// parameter; the song id is added without encoding.
					ShareLink = MusicApp.ShareBaseUrl + "?id="
							+ mediaPlayerManager.getSongId() + "&"
							+ "url=http%3a%2f%2ffile.music-share.example" + "&"
							+ "type=Music.share" + "&" + "group=dorele" + "&"
							+ "scene=" + URLEncoder.encode(MusicApp.ScenaInfo);
					// Only modes 0 and 2 update the icon here; mode 1 keeps whatever icon the mode
					// button set.
					if (mediaPlayerManager.getPlayerMode() == 0) {// 设置播放模式
						player_control_mode
								.setBackgroundResource(R.drawable.list_cycle);
					} else if (mediaPlayerManager.getPlayerMode() == 2) {
						player_control_mode
								.setBackgroundResource(R.drawable.player_btn_circleone);
					}
					break;
				case STATE_PREPARE:
					play_pause_btn.setBackgroundResource(R.drawable.play_pause);
					break;
				default: // STATE_NULL STATE_PAUSE STATE_OVER STATE_STOP
					play_pause_btn.setBackgroundResource(R.drawable.play_btn_cicle);
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		};
	};

	private LyricLoadHelper.LyricListener mLyricListener = new LyricLoadHelper.LyricListener() {

		@Override
		public void onLyricLoaded(List<LyricSentence> lyricSentences, int index) {
			// A null list from the helper leaves the adapter as it was.
			if (lyricSentences != null) {
				mLyricAdapter.setLyric(lyricSentences);
				mLyricAdapter.setCurrentSentenceIndex(index);
				mLyricAdapter.notifyDataSetChanged();
			}
		}

		@SuppressLint("NewApi")
		@Override
		public void onLyricSentenceChanged(int indexOfCurSentence) {
			mLyricAdapter.setCurrentSentenceIndex(indexOfCurSentence);
			mLyricAdapter.notifyDataSetChanged();
			// Scrolls so the current line sits about half the list height below the top, which is
			// roughly the middle of the list, over 500 ms. This method needs API 11, which the
			// NewApi suppression hides.
			lyricshow_listview
					.smoothScrollToPositionFromTop(
							indexOfCurSentence,
							lyricshow_listview.getHeight() / 2, 500);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}
	
	//修改收藏判断
	private void chanageCollection(String status){
		// The current song model gets the new status in place, and every entry in the shared song
		// list with the same id is replaced by that model, so later song changes show the right
		// heart state.
		SceneMusicsModel model = mediaPlayerManager.getSongModel();
		model.setStatus(status);
		for (int i = 0; i < MusicApp.MusicDataList.size(); i++) {
			if (mediaPlayerManager.getSongId().equals(
					MusicApp.MusicDataList.get(i).getId())) {
				MusicApp.MusicDataList.set(i, model);
			}
		}
	}

}
