/*
 * The constructor adds a hidden strip of status-bar height to the top of the activity's decor view
 * and keeps a reference to the content view. setStatusBarTintEnabled shows the strip and pads the
 * content down by the same height. setStatusBarTintResource colours the strip.
 */
package com.caltefen.dm.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 透明状态栏下的着色：在窗口顶部放一条与状态栏等高的色块
 */
public class SystemBarTintManager {

	private final View statusBarTintView;
	private final View contentView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		statusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight());
		params.gravity = Gravity.TOP;
		statusBarTintView.setVisibility(View.GONE);
		// Added after the existing decor children of this FrameLayout, so it draws above the
		// content.
		decorView.addView(statusBarTintView, params);
		contentView = decorView.findViewById(android.R.id.content);
	}

	/** While the strip shows, the content is padded below it (no window insets are relied on). */
	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		// Disabling sets the top padding to 0, not back to any earlier value; left, right and
		// bottom padding are kept.
		contentView.setPadding(contentView.getPaddingLeft(), enabled ? ScreenUtils.getStatusBarHeight() : 0,
				contentView.getPaddingRight(), contentView.getPaddingBottom());
	}

	public void setStatusBarTintResource(int colorRes) {
		statusBarTintView.setBackgroundResource(colorRes);
	}
}
