/*
 * Random number with exactly digits digits; for example, 4 gives 1000 to 9999.
 */
package com.caltefen.dm.utils;

import java.util.Random;

public class JavaUtils {

	private static final Random RANDOM = new Random();

	/**
	 * 随机的 digits 位数
	 */
	public static int getNotSimple(int digits) {
		int low = (int) Math.pow(10, digits - 1);
		return low + RANDOM.nextInt(9 * low);
	}
}
