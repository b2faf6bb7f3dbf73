package com.caltefen.dm.view.wheelview;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class JudgeDate {

	/**
	 * 整个字符串是否为 pattern 格式的有效日期
	 */
	public static boolean isDate(String str, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		return format.parse(str, position) != null && position.getIndex() == str.length();
	}
}
