/*
 * Base activity that finishes itself when a broadcast with its action carries root_lock_state set
 * to true. The receiver is active from onCreate until onDestroy.
 */
package com.caltefen.dm.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * 根页面：锁屏页打开时（NsLockService 发出 root_lock_state）关闭自己
 */
public class RootsActivity extends Activity {

	public static String ROOTACTIVITY_BROADCASTRECEVIER_RED_ACTON = "com.caltefen.dm.root.locksreen";

	private final BroadcastReceiver lockReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as false, so only an explicit true closes the page.
			if (intent.getBooleanExtra("root_lock_state", false)) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(lockReceiver, new IntentFilter(ROOTACTIVITY_BROADCASTRECEVIER_RED_ACTON));
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate and runs before super.onDestroy, so the receiver
		// does not outlive the activity.
		unregisterReceiver(lockReceiver);
		super.onDestroy();
	}
}
