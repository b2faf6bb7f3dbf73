/* Stand-in for xUtils' LogUtils (com.lidroid.xutils, served by no registry): logs under the tag "xUtils". */
package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Null messages log as "null".
 */
public class LogUtils {
    public static void e(String msg) {
        Log.e("xUtils", "" + msg);
    }
}
