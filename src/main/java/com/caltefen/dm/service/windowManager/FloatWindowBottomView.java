/*
 * Floating music bar meant to be shown in a WindowManager window, with the current track,
 * previous/play-pause/next buttons, and swipe handling. The constructor registers a playback
 * callback with MediaPlayerService. Each track change is posted to the handler, which fills in
 * name, singer and cover and starts a rotation on the cover. Button actions go through a
 * MediaPlayerManager that the constructor starts and binds. A left swipe or a tap is reported to
 * the IFloatChanged listener given through setchange; a tap also opens the full player and turns
 * off showing through MusicWindowManager.
 */
package com.caltefen.dm.service.windowManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltefen.dm.R;
import com.caltefen.dm.model.SceneMusicsModel;
import com.caltefen.dm.service.IMusicPlayChanged;
import com.caltefen.dm.service.MediaPlayerManager;
import com.caltefen.dm.service.MediaPlayerService;
import com.caltefen.dm.ui.MusicWindowManager;
import com.caltefen.dm.ui.music.MusicPlayerMainActivty;
import com.caltefen.dm.utils.ScreenUtils;

/**
 * 音乐界面底部视图
 *
 */
public class FloatWindowBottomView extends LinearLayout {
	private MediaPlayerManager mediaPlayerManager;
	private RelativeLayout float_rel;
	private WindowManager.LayoutParams mParams;
	/**
	 * Screen coordinates are stored with the status bar height subtracted; view-relative ones are
	 * stored as given.
	 */
	private float xInView;
	private float yInView;
	private float xDownInScreen;
	private float yDownInScreen;
	private float xInScreen;
	private float yInScreen;
	private Button on_music_btn;
	private Button cancel_music_btn;
	private Button next_music_btn;

	/**
	 * x1/y1 come from ACTION_DOWN and x2/y2 from ACTION_UP, both in view coordinates; their
	 * differences classify the gesture.
	 */
	private float x1=0, x2=0, y1=0, y2=0;  

	private WindowManager windowManager;
	/**
	 * Static, so it is shared by every instance; the handler sets it to false whenever a track
	 * arrives.
	 */
	private static boolean CIRCLE = true;
	//专辑图标动画
	private static Animation operatingAnim;
	/**
	 * A Handler built with no looper argument uses the constructing thread's looper, so track
	 * updates reach the views on that thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// CallBackMusic always puts a SceneMusicsModel in obj, which this cast relies on.
			SceneMusicsModel model = (SceneMusicsModel)msg.obj;
			TextView music_name = (TextView) findViewById(R.id.music_name);
			music_name.setText(model.getMusicName());
			TextView music_content = (TextView) findViewById(R.id.music_content);
			music_content.setText(model.getMusicSigner());
			ImageView person_img = (ImageView)findViewById(R.id.person_img);
			ImageLoader.getInstance().displayImage(model.getMusicConver(), person_img);
			// The animation is reloaded and restarted for every track update.
			operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.round_tip);
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
			person_img.startAnimation(operatingAnim);
			FloatWindowBottomView.CIRCLE = false;
		}

	};
	public class CallBackMusic implements IMusicPlayChanged {
		@Override
		public void StatucCallback(SceneMusicsModel music) {
			// Goes through the handler so views are not touched from the thread that fires the
			// playback callback.
			Message msg = new Message();
			msg.obj = music;
			handler.sendMessage(msg);
		}
	}
	public FloatWindowBottomView(Context context) {
		super(context);
		// Registered under a fixed key, once per constructed view.
		MediaPlayerService.AddStatusCallback("FloatWindowButton_CallBackMusic",new CallBackMusic());
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(R.layout.layout_music_bottom, this);

		on_music_btn = (Button) findViewById(R.id.on_music_btn);
		cancel_music_btn = (Button) findViewById(R.id.cancel_music_btn);
		next_music_btn = (Button) findViewById(R.id.next_music_btn);
		mediaPlayerManager = new MediaPlayerManager(getContext());
		// Must run before any button is pressed, since every button calls this manager.
		mediaPlayerManager.startAndBindService();

		float_rel = (RelativeLayout) findViewById(R.id.float_rel);
		on_music_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getContext(), "上一首", Toast.LENGTH_LONG).show();
				mediaPlayerManager.previousPlayer();
			}
		});

		cancel_music_btn.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The state is read before toggling, so the branches describe the new state. For
				// example, 3 or 4 beforehand shows "暂停" and the play icon, and 2 shows "播放" and
				// the cancel icon. Any other value toggles the player but leaves toast and icon
				// unchanged.
				int state = mediaPlayerManager.getPlayerState();
				mediaPlayerManager.pauseOrPlayer();
				if (state == 3 
						|| state == 4) {
					Toast.makeText(getContext(), "暂停", Toast.LENGTH_LONG).show();
					cancel_music_btn.setBackgroundResource(R.drawable.play_small_img);
				} else if (state == 2) {
					Toast.makeText(getContext(), "播放", Toast.LENGTH_LONG).show();
					cancel_music_btn.setBackgroundResource(R.drawable.cancel_img);
				}
			}
		});

		next_music_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mediaPlayerManager.nextPlayer();
				Toast.makeText(getContext(), "下一首", Toast.LENGTH_LONG).show();
			}
		});

		// Returning true for every event keeps this listener receiving the whole gesture through
		// ACTION_UP.
		float_rel.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 手指按下时记录必要数据,纵坐标的值都需要减去状态栏高度
					xInView = event.getX();
					yInView = event.getY();
					xDownInScreen = event.getRawX();
					yDownInScreen = event.getRawY() - ScreenUtils.getStatusBarHeight();
					xInScreen = event.getRawX();
					yInScreen = event.getRawY() - ScreenUtils.getStatusBarHeight();
					x1 = event.getX();  
					y1 = event.getY();  
					break;
				case MotionEvent.ACTION_UP:
					x2 = event.getX();  
					y2 = event.getY();
					// Vertical moves over 50 px are checked first and do nothing, so a diagonal
					// swipe never counts as horizontal. A left swipe over 30 px moves the window
					// in direction 1 by a positive distance, e.g. x1=200, x2=150 gives 50. Right
					// swipes are ignored; any smaller move is a tap.
					if (y1 - y2 > 50) {
					} else if (y2 - y1 > 50) {
					} else if (x1 - x2 > 30) {
						if (change != null) {
							change.callMove(getContext(),1,x1 - x2,0);
						}
					} else if (x2- x1 > 30) {
					} else {
						// Created on the first tap and reused on later taps.
						if (intentPlayer == null) {
							intentPlayer = new Intent(getContext(), MusicPlayerMainActivty.class);
							intentPlayer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						getContext().startActivity(intentPlayer);
						if (change != null) {
							MusicWindowManager musicWindowManager = MusicWindowManager
									.getInstance(getContext());
							// For a tap, x1 - x2 lies between -30 and 30, so the listener gets a
							// short move in direction 1.
							musicWindowManager.setIsAllowShowing(getContext(), false);
							change.callMove(getContext(), 1, x1 - x2, 0);
						}
					}
					break;
				// Only updates the stored screen position; the window is not repositioned here.
				case MotionEvent.ACTION_MOVE:
					xInScreen = event.getRawX();
					yInScreen = event.getRawY() - ScreenUtils.getStatusBarHeight();
					break;
				default:
					break;
				}
				return true;
			}
		});
	}

	Intent intentPlayer = null;
	private IFloatChanged change = null;

	/** 
	 * 设置转换接口 
	 */ 
	public void setchange(IFloatChanged floatChanged) {  
		// Stays null until set, and swipes and taps then skip their callMove notifications.
		this.change = floatChanged; 
	} 

	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

	private void closeWindow() {
	}

}
