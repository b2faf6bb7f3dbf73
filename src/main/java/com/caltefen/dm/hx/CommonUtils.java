/*
 * Hands the network availability check to NetWork.judgeNetWork and passes the context through
 * unchanged.
 */
package com.caltefen.dm.hx;

import android.content.Context;

import com.caltefen.dm.utils.NetWork;

public class CommonUtils {

	/**
	 * 检测网络是否可用
	 */
	public static boolean isNetWorkConnected(Context context) {
		return NetWork.judgeNetWork(context);
	}
}
