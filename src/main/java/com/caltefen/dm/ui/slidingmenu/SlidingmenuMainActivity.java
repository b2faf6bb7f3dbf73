/*
 * Runs the main screen of a scene-based music player. It loads a list of scenes from a server, or
 * from a cached copy until a stored expiry time, and shows them in a pull-to-refresh list between
 * a left and a right sliding menu. Choosing a scene asks the server for that scene's songs and
 * hands the first one to MediaPlayerManager. Player callbacks from MediaPlayerService are posted
 * as Messages to two Handlers, which update the bottom player bar, the favourite checkbox and the
 * cover animation. Several flags, the adapter, the play state and MusicApp's song list are static
 * and shared with other screens. initView must run before any scene data arrives, because
 * scenaData and both handlers use its views and mediaPlayerManager.
 */
package com.caltefen.dm.ui.slidingmenu;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.caltefen.dm.R;
import com.caltefen.dm.boardcast.HomeListener;
import com.caltefen.dm.dao.EntityDao;
import com.caltefen.dm.fragment.slidingmenu.LeftSlidingmenuFragment;
import com.caltefen.dm.fragment.slidingmenu.RightSlidingmenuFragment;
import com.caltefen.dm.model.MusicPlayInfo;
import com.caltefen.dm.model.PlayStat;
import com.caltefen.dm.model.ScenIndexModel;
import com.caltefen.dm.model.SceneLists;
import com.caltefen.dm.model.SceneMusiSelector;
import com.caltefen.dm.model.SceneMusicInfo;
import com.caltefen.dm.model.SceneMusicsModel;
import com.caltefen.dm.service.IMusicPlayChanged;
import com.caltefen.dm.service.IMusicPlayListEnded;
import com.caltefen.dm.service.IMusicPlayStatChanged;
import com.caltefen.dm.service.MediaPlayerManager;
import com.caltefen.dm.service.MediaPlayerService;
import com.caltefen.dm.service.PhoneStateReceiver;
import com.caltefen.dm.slidingmenu.SlidingMenu;
import com.caltefen.dm.slidingmenu.app.SlidingFragmentActivity;
import com.caltefen.dm.ui.MusicApp;
import com.caltefen.dm.ui.login.slidingmenu.SLoginActivity;
import com.caltefen.dm.ui.music.ChooseBtn2Activity;
import com.caltefen.dm.ui.music.MusicPlayerMainActivty;
import com.caltefen.dm.utils.AndroidUtils;
import com.caltefen.dm.utils.AsyncExcutorBase;
import com.caltefen.dm.utils.AsyncExcutorFactory;
import com.caltefen.dm.utils.CheckUpdateUtil;
import com.caltefen.dm.utils.DownMusicUtils;
import com.caltefen.dm.utils.FileUtils;
import com.caltefen.dm.utils.LogUtils;
import com.caltefen.dm.utils.NetWork;
import com.caltefen.dm.utils.SystemBarTintManager;
import com.caltefen.dm.utils.ToastView;
import com.caltefen.dm.utils.json.JsonHelper;
import com.caltefen.dm.utils.sp.PreferenceUtils;
import com.caltefen.dm.utils.webRequest.ICallBackExcute;
import com.caltefen.dm.utils.webRequest.IPostFailureCallback;
import com.caltefen.dm.utils.webRequest.WebRequestDTO;
import com.caltefen.dm.utils.webRequest.WebRequestExcutor;
import com.caltefen.dm.view.AnimationRoundImageView;
import com.caltefen.dm.view.cube.header.MaterialHeader;
import com.caltefen.dm.view.cube.indicator.LocalDisplay;
import com.caltefen.dm.view.cube.ptr.PtrDefaultHandler;
import com.caltefen.dm.view.cube.ptr.PtrFrameLayout;
import com.caltefen.dm.view.cube.ptr.PtrHandler;
import com.caltefen.dm.view.widget.BaseAlertDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity acts as its own listener for list item taps, view clicks, and item selections from
 * both side menus.
 */
public class SlidingmenuMainActivity extends SlidingFragmentActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		LeftSlidingmenuFragment.SLMenuListOnItemClickListener,
		RightSlidingmenuFragment.SRMenuListOnItemClickListener {

	/**
	 * 判断场景是否支持筛选
	 */

	public static boolean CHOOSE_FLAG = false;
	/**
	 * 上一首下一首和播放时间间隔
	 */
	public static long LASTONCLICK_TIME = 0;// 上一首下一首按钮连击

	/**
	 * Set true when a scene is chosen or the filter button gets a colour, and false in
	 * chanageFilter. A tap on choose_rel is refused while it is false.
	 */
	public static boolean PLAY_STATE = false;
	/**
	 * True while the favourites list is playing (menu item 2). In that state next_play reloads the
	 * favourites after skipping, and netWorkState does not pause for the Wi-Fi-only setting.
	 */
	public static boolean IsRedHeart = false;
	/**
	 * Only broadcasts with this action reach ReceiveBroadCast, which can set the favourite
	 * checkbox or close the screen.
	 */
	public static String BROADCASTRECEVIER_RED_ACTON = "com.caltefen.dm.red.locksreen.music";
	/**
	 * Set true when a second back press finishes the activity.
	 */
	public static boolean LOCKFLAG = false;
	public static long lastClickTime;
	/**
	 * Time of the last back press that showed the exit toast. dispatchKeyEvent compares the next
	 * press against it using a 3000 ms window.
	 */
	private long exitTime;

	/**
	 * Last play state reported by the service. It is static, so it outlives a recreated activity,
	 * and onResume and handler use it to restore the cover animation and pause icon.
	 */
	private static PlayStat stat = PlayStat.STATE_NULL;
	/**
	 * Decoded from the asset file "chooseScena" in onCreate.
	 */
	private static SceneMusiSelector Scenaio_Data = null;
	/**
	 * Current scenes, replaced by each scenaData call. Its indexes match the adapter positions
	 * that simulationoItemOnClick receives.
	 */
	private static List<ScenIndexModel> dataList;
	private ListView listView;

	/**
	 * Static, so the saved selection is removed only on the first onCreate in the process. Later
	 * recreations keep it, and getHistoryPostion can restore it.
	 */
	private static Boolean isClearSelHistory = true;
	/**
	 * Position whose scene is loaded. -1 means none, so any next tap counts as a change.
	 */
	private int currentPosition = -1;
	/**
	 * Position highlighted in the list. -1 means none.
	 */
	private int focusPosition = -1; // 获取焦点的position
	/**
	 * Scene whose songs are requested. It is sent to the server together with LastSceneId.
	 */
	private String SceneId = "";// 当前选中场景ID
	private String MoodId = "";
	/**
	 * Previous value of SceneId, copied just before SceneId changes in simulationoItemOnClick.
	 */
	private String LastSceneId = "";// 上一个点击的场景ID
	private List<String> LanguageArray = new ArrayList<String>();
	private List<String> CombinArray = new ArrayList<String>();
	/**
	 * Decides whether a tap loads new songs. It is true only when the tapped position was neither
	 * current nor focused.
	 */
	private boolean IsFirst = true;

	/**
	 * Shown during a network scene load. It is cancelable and dismissed on both success and
	 * failure.
	 */
	private ProgressDialog progressDialog;

	/**
	 * ListView底部View
	 */
	private View bottomView;
	/**
	 * 显示当前播放歌曲监听数
	 */

	public static int MediaListeners;
	private FrameLayout right_frame;
	private ImageView left_btn;

	private RelativeLayout choose_rel;// 筛选入口

	/**
	 * 播放界面主背景View
	 */
	private RelativeLayout rel;// 场景底部播放按钮

	private ImageView timeline_img;// 场景背景ImageView
	private ImageView person_img;// 场景人物头像旋转图片
	private TextView music_name; // 场景歌曲名称
	private TextView music_content; // 歌手名称
	private RelativeLayout img_rel;// 播放与暂停按钮

	private ImageView play_state;

	private CheckBox on_music_btn;// 歌曲收藏按钮
	private Button next_play; // 下一曲

	private ImageView heard_img_one; // 选择滤镜入口按钮背景

	/**
	 * 引导页View
	 */

	private ImageView guide_transparent_one;// 引导页,第一页

	private ImageView guide_transparent_two;// 引导页:第二页

	private ImageView guide_transparent_three; // 引导页:第三页

	/**
	 * 底部播放栏，点击进入播放界面
	 */
	private RelativeLayout play_main_onclick_rel;

	private TextView loading_txt;// 网络文字显示

	/**
	 * 下拉刷新框初始化Frame
	 */
	private PtrFrameLayout mPtrFrame;

	private ReceiveBroadCast receiveBroadCast;

	/**
	 * 设置侧边栏
	 */
	private SlidingMenu mSlidingMenu;

	/**
	 * 判断当前播放哪首Item
	 */
	public static ScenaAdapter scenaAdapter;

	/**
	 * 友盟三方分享
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	/**
	 * Server-supplied time in milliseconds. Until System.currentTimeMillis passes it, the cached
	 * scene list is reused and pull-to-refresh does not hit the network.
	 */
	private long SceneGroupEndTime;

	/**
	 * 获取后台音乐播放相关信息
	 */
	private MediaPlayerManager mediaPlayerManager;

	private HomeListener homeListener;
	/**
	 * Static, and registered with MediaPlayerService under a fixed key in initView.
	 * getHistoryPostion also calls it directly to refresh the bar from the current song.
	 */
	private static CallBackMusic _callBackMusic = null;
	private static CallBackMusicPlayStatChanged _musicStatChangeExcute = null;
	/**
	 * Set by a Home press. A later "lock_state" broadcast finishes the activity only while this is
	 * true.
	 */
	private boolean LOCK_SCREEN_STATE = false;
	private List<Integer> backDataList = new ArrayList<Integer>();

	/**
	 * Play info for the latest song request. It is built before the request is sent and read
	 * inside the response callback, so a newer request replaces it.
	 */
	private MusicPlayInfo mpi = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.layout_pulllistview_main);
		// 设置透明模式
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		// Tints the status bar with the sliding menu background colour. Combined with the
		// translucent flag, the content shows under it.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.slidingmenu_bg);

		// The left menu layout sits behind the content, and the right menu is attached as the
		// secondary menu.
		setBehindContentView(R.layout.frame_left_menu);

		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setSecondaryMenu(R.layout.frame_right_menu);
		mSlidingMenu.setSecondaryShadowDrawable(R.drawable.drawer_shadow);

		// The width of 50 is overwritten by setShadowWidthRes two lines later, so the dimension
		// resource decides the shadow width.
		mSlidingMenu.setShadowWidth(50);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		// Places LeftSlidingmenuFragment into the left menu container.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.left_menu,
				new LeftSlidingmenuFragment());
		fragmentTransaction.commit();

		// Starts each creation with an empty list, so the refresh handler's null check passes
		// until scenaData replaces it.
		dataList = new ArrayList<ScenIndexModel>();

		listView = (ListView) findViewById(R.id.rotate_header_list_view);
		listView.setOnItemClickListener(this);

		// 自定义MaterialDesign下拉动画
		mPtrFrame = (PtrFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
		mPtrFrame.setVisibility(View.VISIBLE);
		mPtrFrame.setPinContent(true);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// The list is refreshed only when a network is available and the cached scenes
				// have expired. Otherwise the header closes after 800 ms with no request.
				if (NetWork.judgeNetWork(getApplicationContext())
						&& System.currentTimeMillis() > PreferenceUtils
								.getLong(getApplicationContext(),
										"SceneGroupEndTime", 0)) {
					// Clearing the list and calling XutilsPost(true) goes to the server, because
					// the cache was just found expired.
					if (dataList != null) {
						dataList.clear();
						XutilsPost(true);
					}
				} else {
					listView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPtrFrame.refreshComplete();
						}
					}, 800);
				}

			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// A pull starts only while the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						listView, header);

			}

		});

		// Material-style header coloured from the google_colors array, with 15 dp top and 10 dp
		// bottom padding.
		MaterialHeader header = new MaterialHeader(this);
		int[] colors = getResources().getIntArray(R.array.google_colors);
		header.setColorSchemeColors(colors);
		header.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT,
				PtrFrameLayout.LayoutParams.WRAP_CONTENT));
		header.setPadding(0, LocalDisplay.dp2px(15), 0,
				LocalDisplay.dp2px(10));
		header.setPtrFrameLayout(mPtrFrame);

		// The spinner stays at least 500 ms, and the header takes 500 ms to close.
		mPtrFrame.setLoadingMinTime(500);
		mPtrFrame.setDurationToCloseHeader(500);
		mPtrFrame.setHeaderView(header);
		mPtrFrame.addPtrUIHandler(header);
		// Starts the header animation at once and again after 100 ms. Each start goes through
		// onRefreshBegin with the same network and expiry checks.
		mPtrFrame.autoRefresh(true);
		mPtrFrame.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);
		/**
		 * 版本更新
		 */
		CheckUpdateUtil.checkUpdate(this, null);

		// Scene filter data decoded from a bundled asset rather than fetched.
		Scenaio_Data = (SceneMusiSelector) JsonHelper.decodeJsonStr(
				SceneMusiSelector.class,
				FileUtils.getStringFromAssets(this, "chooseScena"));

		initView();
		// Removes the saved selection on the first creation in the process (see
		// isClearSelHistory).
		getBackDataList();

		/**
		 * 注册广播接收者
		 */
		registerBoradcastReceiver();

	}

	@SuppressWarnings("deprecation")
	private void initView() {
		// Registers the Sina SSO handler, so onActivityResult can find it by request code.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		left_btn = (ImageView) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);

		choose_rel = (RelativeLayout) findViewById(R.id.choose_rel);
		choose_rel.setOnClickListener(this);
		timeline_img = (ImageView) findViewById(R.id.timeline_img);

		rel = (RelativeLayout) findViewById(R.id.rel);
		// The bottom player bar stays hidden until handler receives the first song.
		rel.setVisibility(View.GONE);
		rel.setOnClickListener(this);

		person_img = (ImageView) findViewById(R.id.person_img);
		music_name = (TextView) findViewById(R.id.music_name);
		music_content = (TextView) findViewById(R.id.music_content);

		img_rel = (RelativeLayout) findViewById(R.id.img_rel);
		img_rel.setOnClickListener(this);
		play_state = (ImageView) findViewById(R.id.play_state);
		on_music_btn = (CheckBox) findViewById(R.id.on_music_btn);
		on_music_btn.setOnClickListener(this);
		next_play = (Button) findViewById(R.id.next_play);
		next_play.setOnClickListener(this);

		heard_img_one = (ImageView) findViewById(R.id.heard_img_one);

		guide_transparent_one = (ImageView) findViewById(R.id.guide_transparent_one);
		guide_transparent_two = (ImageView) findViewById(R.id.guide_transparent_two);
		guide_transparent_three = (ImageView) findViewById(R.id.guide_transparent_three);
		guide_transparent_one.setOnClickListener(this);
		guide_transparent_two.setOnClickListener(this);
		guide_transparent_three.setOnClickListener(this);
		/**
		 * 底部音乐播放图片按钮点击跳转界面背景按钮
		 */
		play_main_onclick_rel = (RelativeLayout) findViewById(R.id.play_main_onclick_rel);
		play_main_onclick_rel.setOnClickListener(this);

		// Guide images show a transparent stub while loading and fade in over 800 ms.
		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.transparent_default)
				.displayer(new FadeInBitmapDisplayer(800)).build();
		ImageLoader.getInstance().displayImage(MusicApp.GuideForScene,
				guide_transparent_one, imageOptions);
		ImageLoader.getInstance().displayImage(MusicApp.GuidForPuasePlay,
				guide_transparent_two, imageOptions);
		ImageLoader.getInstance().displayImage(MusicApp.GuidForSceneFilter,
				guide_transparent_three, imageOptions);

		// Inflated now but added to the list only by handler, as a footer spacer under the player
		// bar.
		bottomView = getLayoutInflater().inflate(R.layout.layout_virtual_bottom,
				null);

		loading_txt = (TextView) findViewById(R.id.loading_txt);
		// Hidden until a scene load fails. Tapping it retries through onClick.
		loading_txt.setVisibility(View.GONE);
		loading_txt.setOnClickListener(this);

		/**
		 * 当前播放歌曲及播放状态的回调
		 */
		mediaPlayerManager = new MediaPlayerManager(this);
		// The phone state receiver shares this manager, so it works on the same player.
		PhoneStateReceiver.setMediaPlayerManager(mediaPlayerManager);
		// Both callbacks are registered under fixed string keys, so each registration has its own
		// key.
		_callBackMusic = new CallBackMusic();
		MediaPlayerService.AddStatusCallback("Slidemenu_callBackMusic",
				_callBackMusic);

		_musicStatChangeExcute = new CallBackMusicPlayStatChanged();
		MediaPlayerService.AddStatusCallback("Slidemenu_musicStatChangeExcute",
				_musicStatChangeExcute);

		// When the playlist runs out, songs are requested again for the same SceneId and filter.
		MediaPlayerService.AddStatusCallback("Slidemenu_musicPlayListEnded",
				new IMusicPlayListEnded() {

					@Override
					public void CallBack() {
						XutilsMusic();
					}
				});

		/**
		 * 首次进入时显示第一个引导页
		 */
		if (!PreferenceUtils.getBoolean(getApplicationContext(),
				"guide_transparent_one", false)) {
			// The first guide is shown until its tap stores "guide_transparent_one" as true.
			guide_transparent_one.setVisibility(View.VISIBLE);
		}

		/**
		 * 监听Home键
		 */
		homeListener = new HomeListener(getApplicationContext());
		homeListener
				.setOnHomePressedListener(new HomeListener.OnHomePressedListener() {
					@Override
					public void onHomePressed() {
						// Marks that Home was pressed. ReceiveBroadCast reads this flag to decide
						// whether a lock_state broadcast closes the screen.
						LOCK_SCREEN_STATE = true;
					}

					@Override
					public void onHomeLongPressed() {

					}
				});
		// Watching stops in onDestroy.
		homeListener.startWatch();
		String versionName = AndroidUtils.getVersionName(getApplicationContext());
		// The cached scene list may be used only when the stored "appVersionName" equals the
		// running version. Otherwise XutilsPost(false) always goes to the network.
		if (PreferenceUtils.getString(this, "appVersionName", "")
				.equals(versionName)) {
			XutilsPost(true);
		} else {
			XutilsPost(false);
		}
		// Binds the push client to the server unless an earlier binding succeeded.
		PushPost();
	}

	private void getBackDataList() {
		// Runs once per process because the static flag is cleared right after.
		if (isClearSelHistory) {
			PreferenceUtils.remove(SlidingmenuMainActivity.this,
					"SlidingMusic_Play_POSTION");
			isClearSelHistory = false;
		}
	}

	/**
	 * Restores a selection saved by simulationoItemOnClick as ",focusId,positionId". For example,
	 * ",12,34" splits into ["", "12", "34"], so ids[0] is always the empty text before the first
	 * comma.
	 */
	private void getHistoryPostion() {
		String historyPostion = PreferenceUtils.getString(
				getApplicationContext(), "SlidingMusic_Play_POSTION", "");
		LogUtils.e("historyPostion", historyPostion);
		// Anything of two characters or fewer, including the empty default, means nothing to
		// restore.
		if ((historyPostion.length() > 2)) {
			/**
			 * 后台Service 切换侧边栏后播放状态更新UI
			 */
			_callBackMusic.StatucCallback(mediaPlayerManager.getSongModel());
			String[] ids = historyPostion.split(",");
			currentPosition = scenaAdapter.getPositionById(ids[0]);
			focusPosition = scenaAdapter.getPositionById(ids[1]);
			// Replays the tap with no animation. It still passes through the click throttle and
			// the network checks, so a recent click drops the restore.
			simulationoItemOnClick(scenaAdapter.getPositionById(ids[2]), false);
			// CHOOSE_FLAG still holds the value from the scene chosen earlier. It picks a blue or
			// white filter button when saved tags exist, or grey otherwise.
			if (CHOOSE_FLAG) {
				if (!EntityDao.getInstance(getApplicationContext())
						.getChooseFlag().isEmpty()) {
					chooseMusicBtn(true);
				} else {
					chooseMusicBtn(false);
				}
			} else {
				chanageFilter();
			}
		}
	}

	// 左右侧滑菜单项点击监听
	@Override
	public void selectItem(int position, String title) {
		// Menu item 1 reloads the scenes from the server, item 2 plays the favourites, and item 3
		// only closes the menu.
		if (position == 1) {
			mSlidingMenu.showContent();
			// Posted with a delay, so the work runs after showContent has been called.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// Resetting both positions makes the next scene tap count as new.
					currentPosition = -1;
					focusPosition = -1;
					// false forces a network load regardless of the cache.
					XutilsPost(false);
				}
			}, 100);

		} else if (position == 2) {
			mSlidingMenu.showContent();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					chanageFilter();
					IsRedHeart = true;
					currentPosition = -1;
					focusPosition = -1;
					// Clears the list highlight, since no scene is playing now.
					scenaAdapter.setCurrentPosition(currentPosition);
					scenaAdapter.setFocusPosition(focusPosition);
					scenaAdapter.notifyDataSetChanged();
					/**
					 * 音乐播放信息
					 */
					mpi = new MusicPlayInfo(
							AndroidUtils.getClientId(getApplicationContext()));
					// Media id stays the last chosen SceneId. Player mode 1 here differs from the
					// mode 0 in XutilsMusic, and only mode 0 prefetches the next cover.
					mpi.setPlayByMedia(2);
					mpi.changeMediaId(SceneId);
					/** 播放列表第一首 */
					String songId = MusicApp.MusicDataList.get(0).getId();
					mpi.changeMusicId(songId);
					mediaPlayerManager.resetPlayerList();
					mediaPlayerManager.setPlayerMode(1);
					mediaPlayerManager.player(songId, 0, null, mpi);

					/** 锁屏信息更新 */
					MusicApp.SceneLockerPic = PreferenceUtils
							.getString(getApplicationContext(),
									"SceneRedLockerPic", "");
					MusicApp.SceneLogo = PreferenceUtils.getString(
							getApplicationContext(), "SceneRedLockerLogo", "");
					// The lock screen label is set to the favourites title.
					MusicApp.ScenaInfo = "红心收藏";
				}
			}, 500);

		} else if (position == 3) {
			mSlidingMenu.showContent();

		}

	}

	/**
	 * Sets or clears only the translucent status bit and leaves the other window flags as they
	 * are.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		android.view.WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public void onClick(View v) {
		// Shared 800 ms throttle. LASTONCLICK_TIME is static and also written by scene taps, so a
		// button tapped 500 ms after any recorded click only shows a toast.
		if (System.currentTimeMillis() - LASTONCLICK_TIME < 800) {
			ToastView.ShowTotastCenter(getApplicationContext(), "客官，太快了哦");
			return;
		}
		LASTONCLICK_TIME = System.currentTimeMillis();

		if (left_btn == v) {
			// Opens or closes the left menu.
			toggle();
		} else if (right_frame == v) {
			/**
			 * 用户信息侧滑
			 */
			if (TextUtils.isEmpty(MusicApp.PassportToken)) {
				Toast.makeText(this, " 暂未登录，请您登录", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(this, SLoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_top,
						R.anim.in_from_bottom);
			} else if (mSlidingMenu.isSecondaryMenuShowing()) {
				mSlidingMenu.showContent();
			} else {
				mSlidingMenu.showSecondaryMenu();
			}
		} else if (choose_rel == v) {
			// The filter screen opens only after a scene is playing (PLAY_STATE).
			if (PLAY_STATE == false) {
				ToastView.ShowTotastCenter(getApplicationContext(), "请选择场景音乐");
			} else {
				// The callback is handed over statically before the filter screen starts. On
				// return it stores the tags, runs the GetSceneUsersLoop task, requests songs
				// again, and turns the button blue for a non-empty tag list or white otherwise.
				ChooseBtn2Activity
						.setbackExcutor(new ChooseBtn2Activity.iBackData() {
							@Override
							public void backData(List<String> _tagIds) {
								EntityDao.addChoose(_tagIds);
								AsyncExcutorFactory.getInstance().ExcuteMethod(
										"GetSceneUsersLoop");
								XutilsMusic();
								if (_tagIds.size() > 0) {
									chooseMusicBtn(true);
								} else {
									chooseMusicBtn(false);
								}
							}
						});
				Intent intent2 = new Intent(this, ChooseBtn2Activity.class);
				startActivity(intent2);
				overridePendingTransition(R.anim.in_from_top,
						R.anim.in_from_bottom);
			}
		} else if (img_rel == v) {
			// Toggles between pause and play. The icon changes later, when the state callback
			// arrives.
			mediaPlayerManager.pauseOrPlayer();

		} else if (on_music_btn == v) {/**
		 * 音乐收藏和取消收藏
		 * */
			if (TextUtils.isEmpty(MusicApp.PassportToken)) {
				// A click has already toggled the checkbox, so it is unchecked again while the
				// user is not logged in.
				on_music_btn.setChecked(false);
				Toast.makeText(this, " 暂未登录，请您登录", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(this, SLoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_bottom_in,
						R.anim.push_up_out);
			} else {
				// isChecked reflects the state after the tap, so unchecked means the user removed
				// the favourite. Only a delete reporting one row counts as success; any other
				// count puts the check back.
				if (!on_music_btn.isChecked()) {
					if (EntityDao.getInstance(getApplicationContext())
							.delete("MusicCollect", "MusicId = ?",
									new String[] { mediaPlayerManager
											.getSongId() }) == 1) {
						on_music_btn.setChecked(false);
						ToastView.ShowTotastCenter(getApplicationContext(),
								"取消收藏");
						postMusicCollect(mediaPlayerManager.getSongId());
						// Marks the song as not favourited ("0") in the manager's model and in the
						// song list.
						chanageCollection("0");
					} else {
						on_music_btn.setChecked(true);
					}
				} else {
					// Adding counts as success only when the call returns 1. Otherwise the
					// checkbox is unchecked again.
					if (EntityDao.getInstance(getApplicationContext())
							.addMusicCollect(mediaPlayerManager.getSongModel()) == 1) {
						on_music_btn.setChecked(true);
						ToastView.ShowTotastCenter(getApplicationContext(),
								"收藏成功");
						chanageCollection("1");
						// The explanation dialog appears only for the first favourite ever,
						// guarded by "FIRST_RED_HEARD".
						if (!PreferenceUtils.getBoolean(
								getApplicationContext(), "FIRST_RED_HEARD",
								false)) {
							View _view = getLayoutInflater().inflate(
									R.layout.layout_red_heard_dialog, null);
							final BaseAlertDialog customDialog = new BaseAlertDialog.Builder(
									this).setContentView(_view)
									.create();
							customDialog.getWindow().setLayout(
									WindowManager.LayoutParams.MATCH_PARENT,
									WindowManager.LayoutParams.WRAP_CONTENT);
							_view.findViewById(R.id.sure_btn).setOnClickListener(
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											customDialog.dismiss();
										}
									});
							customDialog.show();
							PreferenceUtils.putBoolean(
									getApplicationContext(), "FIRST_RED_HEARD",
									true);
						}
						// The same endpoint is called for both adding and removing. The server
						// receives only the song id.
						postMusicCollect(mediaPlayerManager.getSongId());
					} else {
						on_music_btn.setChecked(false);
					}

				}
			}
		} else if (next_play == v) {
			// With one song or none in the list there is nothing to skip to.
			if (MusicApp.MusicDataList.size() <= 1) {
				ToastView.ShowTotastCenter(getApplicationContext(),
						"已经是最后一首歌了");
			} else if (PreferenceUtils.getBoolean(getApplicationContext(),
					"NET_CHECKBOX", false)
					&& !NetWork.isWifi(getApplicationContext())) {
				ToastView
						.ShowTotastCenter(getApplicationContext(),
								"您现在处在仅Wi-Fi下联网模式，如需要在移动网络下使用，请关闭此设置");
			} else {
				mediaPlayerManager.nextPlayer();
				// In favourites mode the list is read again from the database after skipping, so
				// changes in favourites are picked up.
				if (IsRedHeart) {
					MusicApp.MusicDataList = EntityDao.getInstance(
							getApplicationContext()).selectMusicCollect();
					mediaPlayerManager.resetPlayerList();
				}

			}
		} else if (play_main_onclick_rel == v) {
			Intent intent = new Intent(this, MusicPlayerMainActivty.class);
			// Passes the duration recorded by the last STATE_PLAYER callback, or 0 before any.
			intent.putExtra("CurrentDuration", CurrentDuration);
			startActivity(intent);
			overridePendingTransition(R.anim.push_bottom_in,
					R.anim.push_up_out);

		} else if (guide_transparent_one == v) {// 关闭第一个引导页
			// Each guide stores its own flag. Closing the second guide opens the third.
			guide_transparent_one.setVisibility(View.GONE);
			PreferenceUtils.putBoolean(getApplicationContext(),
					"guide_transparent_one", true);
		} else if (guide_transparent_two == v) {// 关闭第二个引导页
			PreferenceUtils.putBoolean(getApplicationContext(),
					"guide_transparent_two", true);
			guide_transparent_two.setVisibility(View.GONE);
			guide_transparent_three.setVisibility(View.VISIBLE);
		} else if (guide_transparent_three == v) {// 关闭第三个引导页
			PreferenceUtils.putBoolean(getApplicationContext(),
					"guide_transparent_three", true);
			guide_transparent_three.setVisibility(View.GONE);

		} else if (loading_txt == v) {
			// Retry after a failed load. true allows an unexpired cache.
			XutilsPost(true);
		}

	}

	/**
	 * The JSON body is built by joining strings around the song id. The reply is only logged.
	 */
	private void postMusicCollect(final String songId) {
		WebRequestExcutor.ThreadExcuteXutilsMethod(SceneMusicsModel.class,
				new WebRequestDTO("bh.scene.musiccollect.post", "1.0",
						"{\"MusicId\":\"" + songId + "\"}",
						new ICallBackExcute<SceneMusicsModel>() {
							@Override
							public void Excute(SceneMusicsModel musicCollect) {
								LogUtils.e("红星歌曲操作结果", musicCollect + "");
							}
						}));
	}

	/**
	 * 把推送的clientID和设备类型传递到服务器端进行绑定
	 */

	private void PushPost() {
		// Binding is attempted on each start until one call reports true. A false result leaves
		// the flag unset for the next try.
		if (!PreferenceUtils.getBoolean(getApplicationContext(),
				"GETUIPUSHFLAG", false)) {
			JSONObject jsonObject = new JSONObject();
			try {
				// If put fails, the exception is printed and the object sent holds whatever was
				// added before.
				jsonObject.put("ClientId", MusicApp.PushClientId);
				jsonObject.put("DeviceType", MusicApp.DeviceType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			WebRequestExcutor.ThreadExcuteXutilsMethod(Boolean.class,
					new WebRequestDTO("bh.sys.pusherbinding.post", "1.0", ""
							+ jsonObject, new ICallBackExcute<Boolean>() {

						@Override
						public void Excute(Boolean flag) {
							LogUtils.e("个推账号绑定", flag + "");
							if (flag) {
								PreferenceUtils.putBoolean(
										getApplicationContext(),
										"GETUIPUSHFLAG", true);
							}
						}
					}));
		}
	}

	/**
	 * 判断本地设备是否存在收藏的歌曲，如果存在，将该歌曲下载到本地备份
	 */

	private void operateMusicLocalCollect(String songid) {
		// A null or empty id ends the method with no lookup.
		if (songid == null || songid.equals("")) {
			return;
		}
		SceneMusicsModel musicCollect = new SceneMusicsModel();
		// Finds the song in the current list. When it is absent, the empty model created above is
		// used.
		for (SceneMusicsModel m : MusicApp.MusicDataList) {
			if (songid.equals(m.getId())) {
				musicCollect = m;
				break;
			}
		}
		// Downloads a backup copy only when the song is in the local favourites table.
		if (EntityDao.getInstance(getApplicationContext()).selectMusicCollect(
				songid) != null) {
			String filePath = FileUtils
					.getMusicDowloadPath(getApplicationContext());
			DownMusicUtils.DownMusic(getApplicationContext(),
					musicCollect.getMusiclLowUr(), filePath);
		}

	}

	/**
	 * 调取场景列表接口
	 */
	private void XutilsPost(boolean falg) {
		// The cache is used only when falg is true and the stored end time lies ahead. For
		// example, with an end time of T, a call at T-1 with true decodes "SCENA_DATA", while a
		// call at T+1 or a call with false goes to the network.
		if ((System.currentTimeMillis() < PreferenceUtils.getLong(
				getApplicationContext(), "SceneGroupEndTime", 0)) && falg) {
			SceneLists model = (SceneLists) JsonHelper.decodeJsonStr(SceneLists.class,
					PreferenceUtils
							.getString(getApplicationContext(), "SCENA_DATA",
									""));
			scenaData(model);
		} else {
			// Cancelable progress dialog, dismissed in both callbacks below.
			progressDialog = ProgressDialog
					.show(this, null, "熊猫音乐努力加载数据...", false, true);
			int network = WebRequestExcutor.ThreadExcuteXutilsMethod(
					SceneLists.class, new WebRequestDTO(
							"bh.scene.scenelist.get", "3.0", "" + new JSONObject(),
							new ICallBackExcute<SceneLists>() {
								@Override
								public void Excute(SceneLists scenes) {
									// On success the list is shown first, then the response, its
									// end time and the red-heart logo and picture are stored for
									// later cached loads and for favourites playback.
									progressDialog.dismiss();
									scenaData(scenes);
									SceneGroupEndTime = scenes
											.getSceneGroupEndTime();
									PreferenceUtils.put(
											getApplicationContext(),
											"SCENA_DATA",
											JsonHelper.encodeJson(scenes));
									PreferenceUtils.putLong(
											getApplicationContext(),
											"SceneGroupEndTime",
											SceneGroupEndTime);
									// 红心圈Logo
									PreferenceUtils.putString(
											SlidingmenuMainActivity.this,
											"SceneRedLockerLogo",
											scenes.getSceneRedLogo());
									PreferenceUtils.putString(
											SlidingmenuMainActivity.this,
											"SceneRedLockerPic",
											scenes.getSceneRedLockerPic());
								}
							}, new IPostFailureCallback() {
								public void Callback(Integer code) {
									progressDialog.dismiss();
									// Only the executor's post error code swaps the list for the
									// retry text. Other codes just close the dialog.
									if (code == WebRequestExcutor.POSTERRORCODE) {
										loading_txt.setVisibility(View.VISIBLE);
										mPtrFrame.setVisibility(View.GONE);
									}
								}
							}));

			// A non-zero return from ThreadExcuteXutilsMethod is treated as failure. The list is
			// hidden and loading_txt is shown, and tapping it retries with XutilsPost(true).
			// Otherwise the dialog shows until the answer comes.
			if (network != 0) {
				progressDialog.dismiss();
				loading_txt.setVisibility(View.VISIBLE);
				mPtrFrame.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 赋值给场景信息列表
	 * 
	 * @param scenes
	 */
	private void scenaData(SceneLists scenes) {
		// The group logo goes into the header image whether or not the scene list is empty.
		ImageLoader.getInstance().displayImage(scenes.getSceneGroupLogo(),
				timeline_img);
		dataList = scenes.getSpecialScenes();
		// An empty scene list leaves the previous adapter and visibility untouched.
		if (dataList.size() != 0) {
			loading_txt.setVisibility(View.GONE);
			mPtrFrame.setVisibility(View.VISIBLE);
			scenaAdapter = new ScenaAdapter(this, dataList);
			listView.setAdapter(scenaAdapter);
			scenaAdapter.notifyDataSetChanged();
			mPtrFrame.refreshComplete();
			// Restores the saved selection now that an adapter exists to map ids to positions.
			getHistoryPostion();
		}
		// The manager gets the adapter even when the list was empty, so it may get the earlier
		// adapter or null.
		mediaPlayerManager.setScenaAdapter(scenaAdapter);

		MediaPlayerService.changedPlayState();
	}

	/**
	 * 向服务器传递场景ID，请求获取当前场景音乐列表
	 */

	private void XutilsMusic() {
		// Sends the previous scene along with the current one. Saved filter tags are added only
		// for scenes that allow filtering.
		SceneMusiSelector selector = new SceneMusiSelector();
		selector.setLastSceneId(LastSceneId);
		if (CHOOSE_FLAG) {
			selector.setSceneId(SceneId);
			selector.setTagIds(EntityDao.getInstance(getApplicationContext())
					.getChooseFlag());
		} else {
			selector.setSceneId(SceneId);
			selector.setTagIds(null);
		}

		// Runs the named task "GetSceneUsersLoop" before each song request.
		AsyncExcutorFactory.getInstance().ExcuteMethod("GetSceneUsersLoop");

		/**
		 * 音乐播放信息
		 */
		mpi = new MusicPlayInfo(AndroidUtils.getClientId(getApplicationContext()));
		// Same play info shape as favourites playback, but player mode 0 is used below, which
		// enables cover prefetching.
		mpi.setPlayByMedia(2);
		mpi.changeMediaId(SceneId);
		LogUtils.e("参数", JsonHelper.encodeJson(selector) + "");
		WebRequestExcutor.ThreadExcuteXutilsMethod(SceneMusicInfo.class,
				new WebRequestDTO("bh.scene.scenemusic.get", "2.0",
						JsonHelper.encodeJson(selector) + "",
						new ICallBackExcute<SceneMusicInfo>() {

							@Override
							public void Excute(SceneMusicInfo musics) {
								// A null response does nothing. An empty list only shows a toast
								// and keeps the current player list.
								if (musics != null) {
									try {
										MusicApp.MusicDataList = musics
												.getSceneMusics();
										if (MusicApp.MusicDataList.size() == 0) {
											ToastView
													.ShowTotastCenter(
															getApplicationContext(),
															"场景暂无歌曲");
										} else {
											// Playback always starts at the first returned song.
											// The listener count is kept in the static
											// MediaListeners.
											String songId = MusicApp.MusicDataList
													.get(0).getId();
											MediaListeners = musics
													.getMediaListeners();

											mpi.changeMusicId(songId);
											mediaPlayerManager
													.resetPlayerList();
											mediaPlayerManager
													.setPlayerMode(0);
											mediaPlayerManager.player(songId,
													0, null, mpi);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

								}

							}
						}));
	}

	/**
	 * 场景列表项点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int Position,
			long id) {
		// A real tap passes true so the adapter animates. The restore path passes false.
		simulationoItemOnClick(Position, true);

	}

	private void simulationoItemOnClick(int Position, boolean flag) {
		// Any tap within 1500 ms of the last recorded click is refused. For example, a gap of 1200
		// ms passes the first test but fails the second.
		if (System.currentTimeMillis() - LASTONCLICK_TIME < 1000) {
			ToastView.ShowTotastCenter(getApplicationContext(), "点击太快");
			return;
		}
		if (System.currentTimeMillis() - LASTONCLICK_TIME < 1500) {
			ToastView.ShowTotastCenter(getApplicationContext(), "点击太快");
			return;
		}
		// Records the tap, so onClick's 800 ms throttle also applies after a scene tap.
		LASTONCLICK_TIME = System.currentTimeMillis();
		/**
		 * 如果是移动环境
		 */
		if (PreferenceUtils.getBoolean(getApplicationContext(), "NET_CHECKBOX",
				false) && !NetWork.isWifi(getApplicationContext())) {
			// In Wi-Fi-only mode on a mobile network the tap is refused before any state changes.
			ToastView.ShowTotastCenter(getApplicationContext(),
					"您现在处在仅Wi-Fi下联网模式，如需要在移动网络下使用，请关闭此设置");
			return;
		} else if (NetWork.judgeNetWork(getApplicationContext())) {
			// A new position that was already focused (as after a restore) does not reload. A
			// position that was neither current nor focused does. Example: focus 3, current -1, a
			// tap on 3 gives IsFirst false; a tap on 5 gives IsFirst true.
			if (currentPosition != Position) {
				if (focusPosition == Position) {
					IsFirst = false;
				} else {
					IsFirst = true;
				}
				focusPosition = Position;
				currentPosition = Position;
				scenaAdapter.setCurrentPosition(currentPosition);
				scenaAdapter.setFocusPosition(focusPosition);
				scenaAdapter.setAnimationFlag(flag);
				scenaAdapter.setIsOnlyMaskRemove(false);
				scenaAdapter.notifyDataSetChanged();
			} else if (currentPosition == Position) {
				scenaAdapter.setCurrentPosition(currentPosition);
				// Tapping the scene already loaded only updates the adapter and never requests
				// songs.
				IsFirst = false;
			}
			// A scene tap leaves favourites mode and enables the filter entrance.
			IsRedHeart = false;
			PLAY_STATE = true;
			if (IsFirst) {
				// focusPosition equals Position here, so both saved ids are the same scene.
				PreferenceUtils
						.put(getApplicationContext(), "SlidingMusic_Play_POSTION",
								"," + scenaAdapter.getIdByPosition(focusPosition) + ","
										+ scenaAdapter.getIdByPosition(Position));
				// LastSceneId keeps the previous scene, and the request in XutilsMusic sends both.
				LastSceneId = SceneId;
				SceneId = dataList.get(Position).getId();
				// Clears the song name the adapter shows until the new song's callback arrives.
				scenaAdapter.setMusic_NAME("");

				/**
				 * 切换场景后底部图片和场景内容更新
				 */

				MusicApp.SceneLockerPic = dataList.get(Position)
						.getSceneLockerPic();
				// Updates the lock screen logo and title from the chosen scene.
				MusicApp.SceneLogo = dataList.get(Position).getSceneLogo();
				MusicApp.ScenaInfo = dataList.get(Position).getSceneName();
				// A second notify with only the mask removal, after the first notify applied the
				// new positions.
				scenaAdapter.setIsOnlyMaskRemove(true);
				scenaAdapter.notifyDataSetChanged();
				// "1" marks a scene that supports filtering. That sets CHOOSE_FLAG, so XutilsMusic
				// sends the saved tags.
				if (dataList.get(Position).getIsUseFilter().equals("1")) {
					if (!EntityDao.getInstance(getApplicationContext())
							.getChooseFlag().isEmpty()) {
						chooseMusicBtn(true);
					} else {
						chooseMusicBtn(false);
					}
					CHOOSE_FLAG = true;

				} else {
					chanageFilter();
					CHOOSE_FLAG = false;
				}
				// Requests the chosen scene's songs and starts the first one.
				XutilsMusic();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the cover animation and pause icon from the static state, which may have
		// changed while the screen was hidden.
		if (stat != PlayStat.STATE_NULL) {
			if (stat == PlayStat.STATE_PLAYER
					|| stat == PlayStat.STATE_BUFFER) {
				((AnimationRoundImageView) person_img).Start();
				play_state.setBackgroundResource(android.R.color.transparent);
			} else {
				((AnimationRoundImageView) person_img).Pause();
				play_state.setBackgroundResource(R.drawable.music_panda_pause);
			}
		}

		// Analytics session tracking, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		((AnimationRoundImageView) person_img).Pause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStart() {
	    super.onStart();
		// Starts and binds the player service. The unbind happens in onDestroy.
		mediaPlayerManager.startAndBindService();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mediaPlayerManager.unbindService();
		// Releases the receiver and Home watcher registered in onCreate and initView.
		unregisterReceiver(receiveBroadCast);
		homeListener.stopWatch();
		/**
		 * 部分机型退出后需手动清除通知栏
		 */
		if (MusicApp.Phone_MANUFACTURER.equals("HUAWEI")
				|| MusicApp.Phone_MANUFACTURER.equals("BBK")
				|| MusicApp.Phone_MANUFACTURER.equals("samsung")) {
			// On some manufacturers' devices every notification from the service's manager is
			// cancelled when the screen is destroyed.
			MediaPlayerService.mNotificationManager.cancelAll();
		}
	}

	// 当前播放歌曲变化回调
	public class CallBackMusic implements IMusicPlayChanged {

		@Override
		public void StatucCallback(SceneMusicsModel music) {
			// A null song is ignored, so handler always receives a model.
			if (music == null) {
				return;
			}
			Message msg = new Message();
			msg.obj = music;
			// UI changes are posted to handler rather than made in the callback.
			handler.sendMessage(msg);

			/**
			 * 预缓存下一首歌曲的图片
			 */
			if (mediaPlayerManager.getPlayerMode() == 0
					&& MusicApp.MusicDataList != null
					&& MusicApp.MusicDataList.size() > 0) {
				// index stays 0 when the song is not in the list, so the second song's cover is
				// prefetched. Example: with 5 songs and the current one at index 2, index 3 is
				// fetched; at index 4 nothing is.
				int index = 0;
				for (int i = 0; i < MusicApp.MusicDataList.size(); i++) {
					SceneMusicsModel song = MusicApp.MusicDataList.get(i);
					if (song.getId().equals(music.getId())) {
						index = i;
						break;
					}
				}
				try {
					if (index < MusicApp.MusicDataList.size() - 1) {
						final SceneMusicsModel song = MusicApp.MusicDataList
								.get(index + 1);
						// A named background task downloads the next cover into the image cache
						// path.
						AsyncExcutorFactory.getInstance().BindMethod(
								new AsyncExcutorBase("InitMusicConver") {
									@Override
									public void excute() {
										FileUtils
												.getFileByUrl(
														getApplicationContext(),
														song.getMusicConver(),
														FileUtils.getImageCachePath(getApplicationContext()),
														false);
									}
								});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}

	public class CallBackMusicPlayStatChanged implements IMusicPlayStatChanged {

		@Override
		public void CallBack(Map<String, Object> paras) {
			// The state map is forwarded unchanged to fillMusicStatInfo.
			Message msg = new Message();
			msg.obj = paras;
			fillMusicStatInfo.sendMessage(msg);
		}
	}

	/**
	 * Expects scenaAdapter to be set, since the song name is pushed into it before any view
	 * update.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			SceneMusicsModel model = (SceneMusicsModel) msg.obj;
			scenaAdapter.setMusic_NAME(model.getMusicName() == null ? ""
					: model.getMusicName());
			// Null names and singers show as empty text.
			music_name.setText(model.getMusicName() == null ? "" : model
					.getMusicName());
			music_content
					.setText(model.getMusicSigner() == null ? ""
							: model.getMusicSigner());
			/**
			 * 封面旋转动画
			 */
			((AnimationRoundImageView) person_img)
					.setImageBitmapRoundAnimation(model.getMusicConver(),
							30000, 0.5f, 0.5f, true);

			// Status "1" means favourited, the same value chanageCollection writes. A favourited
			// song also gets a local backup through operateMusicLocalCollect.
			if (model.getStatus().equals("1")) {
				on_music_btn.setChecked(true);
				// 判断收藏歌曲是否存在本地备份
				operateMusicLocalCollect(model.getId());
			} else {
				on_music_btn.setChecked(false);
			}
			scenaAdapter.notifyDataSetChanged();
			// The bottom player and the list footer are added only the first time a song arrives,
			// using the visibility of rel as the guard. This keeps the footer from being added
			// twice. The footer is only a spacer and takes no taps.
			if (rel.getVisibility() != View.VISIBLE) {
				rel.setVisibility(View.VISIBLE);
				listView.addFooterView(bottomView, null, false);
				// 4.4以下添加footer后重新设置adapter
				if (Integer.valueOf(MusicApp.Phone_SDK) < Build.VERSION_CODES.KITKAT) {
					listView.setAdapter(listView.getAdapter());
				}
			}

			// The cover animation and icon are set from the last known state, because the state
			// callback can arrive before the song callback.
			if ((stat != PlayStat.STATE_NULL)) {
				if ((stat == PlayStat.STATE_PLAYER)
						|| (stat == PlayStat.STATE_BUFFER)) {
					((AnimationRoundImageView) person_img).Start();
					play_state
							.setBackgroundResource(android.R.color.transparent);
				} else {
					((AnimationRoundImageView) person_img).Pause();
					play_state
							.setBackgroundResource(R.drawable.music_panda_pause);
				}

			}
			/**
			 * 显示第二个引导页
			 */

			if (!PreferenceUtils.getBoolean(getApplicationContext(),
					"guide_transparent_two", false)) {
				// The second guide shows after the first song arrives, until it is tapped once.
				guide_transparent_two.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Set from each STATE_PLAYER callback and passed to the full player screen.
	 */
	private int CurrentDuration;

	private Handler fillMusicStatInfo = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				@SuppressWarnings("unchecked")
				Map<String, Object> paras = (Map<String, Object>) msg.obj;

				// Stored in the static field, so onResume and handler can reapply it.
				stat = (PlayStat) paras.get("PlayStat");// 获得当前播放状态
				switch (stat) {
				// Buffering changes no UI and keeps whatever the previous state showed.
				case STATE_BUFFER:
					break;
				case STATE_PLAYER:
					// 开始播放
					// 开始动画
					((AnimationRoundImageView) person_img).Start();
					play_state
							.setBackgroundResource(android.R.color.transparent);
					// A missing "CurrentDuration" or a non-numeric one throws, and the catch below
					// swallows it after the animation has started.
					CurrentDuration = Integer.valueOf(paras.get(
							"CurrentDuration").toString());
					// Checked on each playback start, so an automatic skip on a mobile network is
					// paused at once.
					netWorkState();
					break;
				case STATE_PREPARE:
					// 准备中
					play_state.setBackgroundResource(R.drawable.music_panda_pause);
					break;
				// Every state other than buffer, player and prepare stops the cover and shows the
				// pause icon.
				default:
					((AnimationRoundImageView) person_img).Pause();
					play_state.setBackgroundResource(R.drawable.music_panda_pause);
					break;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void netWorkState() {
		/**
		 * 自动播放切歌后网络状态更新
		 */
		if (PreferenceUtils.getBoolean(getApplicationContext(), "NET_CHECKBOX",
				false) && !NetWork.isWifi(getApplicationContext())
				&& !IsRedHeart) {
			ToastView.ShowTotastCenter(getApplicationContext(),
					"您现在处在仅Wi-Fi下联网模式，如需要在移动网络下使用，请关闭此设置");
			mediaPlayerManager.pauseOrPlayer();
			return;
		}

	}

	/**
	 * SSO授权回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands only successful results to the SSO handler registered for that request code.
		if (resultCode == RESULT_OK) {
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
					requestCode);

			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		// Handles only the first down event of a back press. Example: a press at t shows the
		// toast, a press at t+2000 finishes, and a press at t+4000 shows the toast again.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			if (System.currentTimeMillis() - exitTime > 3000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_LONG).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				LOCKFLAG = true;
			}
			// super is skipped for back, so the default back handling never runs.
			ret = false;
		}

		else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionName = intent.getAction();
			if (actionName.equals(actionName)) {
				// Extras drive two actions. With "flag" set, the checkbox takes "data". With
				// "lock_state" set, the screen closes only after a Home press.
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					if (bundle.getBoolean("flag", false)) {
						on_music_btn.setChecked(bundle.getBoolean("data", false));
					}
					if (bundle.getBoolean("lock_state", false)) {
						if (LOCK_SCREEN_STATE) {
							finish();
						}
					}
				}
			}
		}
	}

	/**
	 * 注册广播接收者，同步收藏状态及锁屏状态
	 */
	public void registerBoradcastReceiver() {
		// Listens only for BROADCASTRECEVIER_RED_ACTON. The receiver is unregistered in onDestroy.
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(BROADCASTRECEVIER_RED_ACTON);
		registerReceiver(receiveBroadCast, mFilter);
	}

	/**
	 * 改变歌曲红心信息
	 * 
	 * @param status
	 */
	private void chanageCollection(String status) {
		// Changes the status on the manager's current model, then puts that same model into every
		// list slot with the same id.
		SceneMusicsModel model = mediaPlayerManager.getSongModel();
		model.setStatus(status);
		for (int i = 0; i < MusicApp.MusicDataList.size(); i++) {
			if (mediaPlayerManager.getSongId().equals(
					MusicApp.MusicDataList.get(i).getId())) {
				MusicApp.MusicDataList.set(i, model);
			}
		}
	}

	/**
	 * 取消滤镜
	 */
	private void chanageFilter() {
		// Disables the filter entrance (PLAY_STATE false) and shows it grey.
		PLAY_STATE = false;
		heard_img_one.setBackgroundResource(R.drawable.choose_gray_btn_img);
	}

	private void chooseMusicBtn(boolean flag) {
		// Enables the filter entrance. It turns blue when tags are chosen and white otherwise.
		PLAY_STATE = true;
		if (flag) {
			heard_img_one.setBackgroundResource(R.drawable.choose_blue_btn_img);
		} else {
			heard_img_one
					.setBackgroundResource(R.drawable.choose_white_btn_img);
		}
	}

}
