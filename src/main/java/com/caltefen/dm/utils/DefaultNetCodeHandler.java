/*
 * Turns a server result code into pass or fail for an activity.
 */
package com.caltefen.dm.utils;

import android.app.Activity;
import android.widget.Toast;

public class DefaultNetCodeHandler {

	public static boolean handleCode(int code, Activity activity) {
		return handleCode(code, activity, true);
	}

	public static boolean handleCode(int code, Activity activity,
			boolean needToast) {
		// Only 0 passes. -100 fails with a toast asking the user to log in again, and any other
		// code fails silently.
		switch (code) {
		case 0:
			return true;
		case -100:
			if (needToast)
				Toast.makeText(activity, "抱歉，当前登录信息失效，请重新登录", Toast.LENGTH_LONG)
						.show();
			return false;
		}
		return false;
	}

}
