/*
 * Turns a millisecond count into minutes:seconds, so 125000 gives 02:05.
 */
package com.caltefen.dm.utils;

import java.util.Locale;

public class Common {

	/**
	 * 毫秒格式化为 mm:ss
	 */
	public static String formatSecondTime(int ms) {
		int seconds = ms / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
