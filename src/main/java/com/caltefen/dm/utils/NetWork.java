/*
 * Answers connectivity questions from the active network that ConnectivityManager reports. Both
 * checks return false when there is no service or no active network.
 */
package com.caltefen.dm.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWork {

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/**
	 * 是否联网
	 */
	public static boolean judgeNetWork(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * 是否为 WIFI 连接
	 */
	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		// The connection must also be up, so a WIFI network that is still connecting counts as
		// false.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
