/* Stand-in for umeng's analytics (com.umeng.analytics, served by no registry): an analytics service that is
 * not rebuilt here; it only logs the page visits it is told of. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Logs at debug level under the tag MobclickAgent; nothing is sent.
 */
public class MobclickAgent {
    public static void onResume(Context context) {
        Log.d("MobclickAgent", "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d("MobclickAgent", "pause " + context.getClass().getSimpleName());
    }
}
