/*
 * Turns ACTION_CLOSE_SYSTEM_DIALOGS broadcasts into listener calls: reason homekey calls
 * onHomePressed, recentapps calls onHomeLongPressed, and any other reason is ignored. startWatch
 * registers with the constructor's context and stopWatch unregisters.
 */
package com.caltefen.dm.boardcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听 Home 键：系统按 Home 或长按 Home 时关闭系统对话框并广播原因
 */
public class HomeListener {

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	private final Context context;
	private OnHomePressedListener listener;
	private boolean watching;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra("reason");
			// The listener is read when a broadcast arrives, so it can be set or replaced after
			// startWatch.
			if (listener == null || reason == null) {
				return;
			}
			if (reason.equals("homekey")) {
				listener.onHomePressed();
			} else if (reason.equals("recentapps")) {
				listener.onHomeLongPressed();
			}
		}
	};

	public HomeListener(Context context) {
		this.context = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		this.listener = listener;
	}

	public void startWatch() {
		context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		watching = true;
	}

	public void stopWatch() {
		// The flag lets stopWatch be called twice, or before startWatch, without
		// unregisterReceiver throwing for a receiver it does not know.
		if (watching) {
			context.unregisterReceiver(receiver);
			watching = false;
		}
	}
}
