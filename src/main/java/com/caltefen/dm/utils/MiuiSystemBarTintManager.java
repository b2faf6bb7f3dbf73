/*
 * Adds nothing to SystemBarTintManager; the constructor only passes the activity up.
 */
package com.caltefen.dm.utils;

import android.app.Activity;

/**
 * 播放页的状态栏：透明状态栏之下不着色，露出模糊背景
 */
public class MiuiSystemBarTintManager extends SystemBarTintManager {

	public MiuiSystemBarTintManager(Activity activity) {
		super(activity);
	}
}
