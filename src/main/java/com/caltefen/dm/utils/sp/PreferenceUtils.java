/*
 * Wraps the default SharedPreferences with typed getters and setters, keyed by the constants here;
 * MusicApp uses them to restore login fields at start-up. Every write uses commit, so it is
 * written synchronously before the call returns. The put overloads just pick the typed writer.
 */
package com.caltefen.dm.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 应用的默认 SharedPreferences 读写
 */
public class PreferenceUtils {

	public static final String UserMobile = "UserMobile";
	public static final String PassportToken = "PassportToken";
	public static final String UserAppId = "UserAppId";
	public static final String UserHeaderUrl = "UserHeaderUrl";
	public static final String UserId = "UserId";
	public static final String UserName = "UserName";
	public static final String SCENARIO_MOOD = "SCENARIO_MOOD";

	/**
	 * Looked up on every call rather than cached; the Context only selects the app's default
	 * preferences.
	 */
	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static long getLong(Context context, String key, long defValue) {
		return prefs(context).getLong(key, defValue);
	}

	public static void putLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	/**
	 * The overloads route by the value's type, so an int stored by put has to be read back with
	 * getInt.
	 */
	public static void put(Context context, String key, String value) {
		putString(context, key, value);
	}

	public static void put(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static void put(Context context, String key, boolean value) {
		putBoolean(context, key, value);
	}

	/**
	 * All keys go through one editor and are removed together in a single commit; keys that are
	 * not present are ignored.
	 */
	public static void remove(Context context, String... keys) {
		SharedPreferences.Editor editor = prefs(context).edit();
		for (String key : keys) {
			editor.remove(key);
		}
		editor.commit();
	}
}
