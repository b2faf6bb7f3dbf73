/* Stand-in for getui's PushManager (com.igexin.sdk, served by no registry). There is no push service here:
 * initialize gives the device a client id, kept across launches, and hands it to the app's receiver the way
 * the service does (a broadcast with action 10002, guarded by the getui permission named after the app's
 * package); the other calls keep what they are given. */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * One shared instance keeps everything in the private "getui" preferences: each initialize call
 * rebroadcasts the same stored id, bindAlias overwrites the alias, and feedback is stored per task
 * and message.
 */
public class PushManager {
    public static final String ACTION = "com.igexin.sdk.action.MESSAGE";
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("getui", Context.MODE_PRIVATE);
    }

    public void initialize(Context context) {
        String clientId = prefs(context).getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("clientid", clientId).commit();
        }
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName())
                .putExtra("action", 10002).putExtra("clientid", clientId);
        context.sendBroadcast(intent, "getui.permission.GetuiService." + context.getPackageName());
    }

    public boolean bindAlias(Context context, String alias) {
        return prefs(context).edit().putString("alias", alias).commit();
    }

    /** Acknowledges a pass-through message; false without its task and message ids. */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        if (taskid == null || messageid == null) {
            return false;
        }
        return prefs(context).edit().putInt("feedback." + taskid + "." + messageid, actionid).commit();
    }
}
