/*
 * Writes error-level logs; the empty-string prefix prints a null message as null.
 */
package com.caltefen.dm.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtils {

	public static void e(String tag, String msg) {
		Log.e(tag, "" + msg);
	}
}
