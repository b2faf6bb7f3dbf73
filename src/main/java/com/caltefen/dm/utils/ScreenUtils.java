/*
 * Reads the platform's status_bar_height dimension from system resources, returning 0 when that
 * resource is not found.
 */
package com.caltefen.dm.utils;

import android.content.res.Resources;

public class ScreenUtils {

	/**
	 * 状态栏高度（px）
	 */
	public static int getStatusBarHeight() {
		Resources res = Resources.getSystem();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
