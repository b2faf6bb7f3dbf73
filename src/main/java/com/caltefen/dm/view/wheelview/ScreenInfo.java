package com.caltefen.dm.view.wheelview;

import android.app.Activity;

public class ScreenInfo {

	private final Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	/** 屏幕高度（px） */
	public int getHeight() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}
}
