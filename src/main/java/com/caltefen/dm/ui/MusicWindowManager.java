/*
 * Manages two floating overlay windows for music playback: a full-width bar anchored to the screen
 * bottom and a small transparent tab at the bottom-left. Each creator removes the other window
 * before adding its own, so in the usual flow only one is attached at a time. The views report
 * slide gestures through ExcuteFloatChanged, which swaps between the two windows and records the
 * visible state in POP. The bar appears only after setIsAllowShowing(true); until then
 * createMusicWindow does nothing. Window managers, views and layout params are static and built
 * lazily, then reused on later calls.
 */
package com.caltefen.dm.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.caltefen.dm.R;
import com.caltefen.dm.service.windowManager.FloatWindowBottomView;
import com.caltefen.dm.service.windowManager.FloatWindowTransparentView;
import com.caltefen.dm.service.windowManager.IFloatChanged;

public class MusicWindowManager {
	/**
	 * Static flag read by isWindowShowing; set true only when a slide switches to the music bar
	 * and false when it switches to the tab.
	 */
	private static boolean POP = false;

	private static WindowManager mWindowManager;
	private static ActivityManager mActivityManager;

	private static FloatWindowBottomView musicWindow;
	private static FloatWindowTransparentView hiddenWindow;

	private static WindowManager.LayoutParams musicWindowParams;
	private static WindowManager.LayoutParams hiddenWindowParams;

	private static Animation operatingAnim;

	public static String MUSIC_CONVER;
	public static String MUSIC_SIGNER;
	public static String MUSIC_NAME;

	/**
	 * Lazily created singleton guarded by double-checked locking on _lockObj.
	 */
	private static MusicWindowManager _instance = null;
	private static Object _lockObj = new Object();

	private boolean isWindowShowing = false; // Whether the window is showing

	private boolean _isAllowShowing = false; // 是否允许弹出

	/**
	 * At construction _isAllowShowing is still false, so this call returns without creating or
	 * adding any window.
	 */
	private MusicWindowManager(Context context) {
		createMusicWindow(context,false);
	}

	public static MusicWindowManager getInstance(Context context) {
		if (_instance == null) {
			synchronized (_lockObj) {
				if (_instance == null) {
					_instance = new MusicWindowManager(context);
				}
			}
		}
		return _instance;
	}

	/**
	 * Convenience overload that both builds the bar and attaches it to the screen.
	 */
	public void createMusicWindow(Context context) {
		createMusicWindow(context,true);
	}

	/**
	 * Create the music window and, if requested, add it to the screen
	 * 
	 * @param context
	 */
	public void createMusicWindow(Context context, boolean creatTransparent) {

		if (_isAllowShowing) {
			WindowManager windowManager = getWindowManager(context);
			removeTransparentWindow(context); //移除透明框 
			// The view and its params are built only on the first allowed call and reused on every
			// later one.
			if (musicWindow == null) {
				musicWindow = new FloatWindowBottomView(context);
				musicWindow.setchange(new ExcuteFloatChanged());
				if (musicWindowParams == null) {
					musicWindowParams = new WindowManager.LayoutParams();
					// TYPE_PHONE with FLAG_NOT_FOCUSABLE lets the overlay float above other apps
					// while key input still goes to the window beneath it.
					musicWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
					musicWindowParams.format = PixelFormat.RGBA_8888; 
					musicWindowParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
					musicWindowParams.gravity = Gravity.BOTTOM;
					musicWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
					musicWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
					musicWindowParams.x = 0;
					musicWindowParams.y = 0;
				}
				musicWindow.setParams(musicWindowParams);
			}
			// With false the bar is only prepared; it is attached and its animation started only
			// when true.
			if (creatTransparent) {
				windowManager.addView(musicWindow, musicWindowParams);
				updateAnim(context); // 动画
			}
		}
	}

	/**
	 * Removing highly transparent frame
	 * 
	 * @param context
	 */
	private void removeTransparentWindow(Context context) {
		// removeView throws when the view is not attached, for example on first use or after an
		// earlier removal; the catch lets either window be removed whether or not it is showing.
		if (hiddenWindow != null) {
			try {
				WindowManager windowManager = getWindowManager(context);
				windowManager.removeView(hiddenWindow);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Remove the image music
	 * 
	 * @param context
	 */
	private void removeMusicWindow(Context context) {
		if (musicWindow != null) {
			try {
				WindowManager windowManager = getWindowManager(context);
				windowManager.removeView(musicWindow);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void removeAll(Context context) {
		removeMusicWindow(context);
		removeTransparentWindow(context);
	}

	/**
	 * Create a high degree of transparency through a frame
	 * 
	 * @param context
	 */
	private void createTransparentWindow(Context context) {
		// Mirror of createMusicWindow: the bar is detached before the tab is attached, and unlike
		// the bar the tab does not depend on _isAllowShowing.
		WindowManager windowManager = getWindowManager(context);
		removeMusicWindow(context);
		if (hiddenWindow == null) {
			hiddenWindow = new FloatWindowTransparentView(context);
			hiddenWindow.setchange(new ExcuteFloatChanged());
			if (hiddenWindowParams == null) {
				hiddenWindowParams = new WindowManager.LayoutParams();
				hiddenWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				hiddenWindowParams.format = PixelFormat.RGBA_8888;
				hiddenWindowParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				hiddenWindowParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
				hiddenWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
				hiddenWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
				hiddenWindowParams.x = 0;
				hiddenWindowParams.y = 0;
			}
		}
		windowManager.addView(hiddenWindow, hiddenWindowParams);
	}

	/**
	 * 启动音乐窗口中头像的旋转动画
	 * 
	 * @param context
	 *            上下文
	 */
	private void updateAnim(Context context) {
		if (musicWindow != null) {
			ImageView person_img = (ImageView) musicWindow.findViewById(R.id.person_img);
			// The animation is reloaded on every call; a LinearInterpolator keeps the avatar
			// turning at a constant rate instead of easing in and out.
			operatingAnim = AnimationUtils.loadAnimation(context, R.anim.round_tip);
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
			person_img.startAnimation(operatingAnim);
		}
	}

	/**
	 * 对外提供接口，询问当前音乐窗口是否在显示
	 * 
	 * @return 如果当前显示状态是在显示，则返回Ture，否则返回False
	 */
	public static boolean isWindowShowing() {
		return POP;
	}

	/**
	 * 设置是否允许弹出音乐窗口
	 * 
	 * @param context
	 */
	public void setIsAllowShowing(Context context, boolean isShowing) {
		_isAllowShowing = isShowing;
	}

	/**
	 * Caches the service from the first Context passed; contexts given on later calls are ignored.
	 */
	private static WindowManager getWindowManager(Context context) {
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}

	private static ActivityManager getActivityManager(Context context) {
		if (mActivityManager == null) {
			mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		}
		return mActivityManager;
	}

	
	//悬浮窗滑动状态变化回调
	public class ExcuteFloatChanged implements IFloatChanged {

		@Override
		public void callMove(Context context, int type, float distance, int flag) {
			// Only flag 0 triggers a switch; type 1 means the bar was slid away, and any other
			// type brings the bar back.
			if (flag == 0) {

				if (type == 1) {// 状态变成了隐藏
					createTransparentWindow(context);
					POP=false;
				} else {
					createMusicWindow(context);
					POP=true;
				}
			}
		}
	}

}
