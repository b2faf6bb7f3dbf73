/*
 * Keeps the system keyguard disabled while this service runs and, each time the screen turns off,
 * opens the app's own lock screen activity and sends two broadcasts flagging the lock state.
 * onCreate takes a keyguard lock, builds the launch intent and registers the screen receivers.
 * onDestroy undoes each of those steps. Binding returns null, so the service is driven only
 * through start and stop calls.
 */
package com.caltefen.dm.service.lock;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.caltefen.dm.base.RootsActivity;
import com.caltefen.dm.ui.LockScreenActivity;
import com.caltefen.dm.ui.slidingmenu.SlidingmenuMainActivity;
import com.caltefen.dm.utils.LogUtils;

/*** 
 * @Description: 开启锁屏的服务
 *
 */
public class NsLockService extends Service{
	/**
	 * Built in onCreate before the receivers are registered, so the screen-off receiver always
	 * finds it set.
	 */
	private Intent lockIntent=null;
	/**
	 * Kept for the service's lifetime so onDestroy re-enables the same keyguard lock that onCreate
	 * disabled.
	 */
	KeyguardManager.KeyguardLock keyguardLock;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);  
		keyguardLock = keyguardManager.newKeyguardLock("IN");  
		// Stays in effect until reenableKeyguard is called on this same lock in onDestroy.
		keyguardLock.disableKeyguard();  
		
		lockIntent = new Intent(this, LockScreenActivity.class);
		// NEW_TASK is required because the activity is started from a service context, which has
		// no task of its own.
		lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		IntentFilter mScreenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		// Screen on/off broadcasts reach only receivers registered at runtime, so they are
		// registered here rather than declared statically.
		registerReceiver(mScreenOnReceiver, mScreenOnFilter);
		
		IntentFilter mScreenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mScreenOffReceiver, mScreenOffFilter);  
		LogUtils.e("锁屏onCreate", "onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		// If the system kills the process, the service is not recreated until something starts it
		// again.
		return Service.START_NOT_STICKY;
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Restores the keyguard before the receivers go, so the device returns to its normal lock
		// behaviour.
		keyguardLock.reenableKeyguard();
		
		unregisterReceiver(mScreenOnReceiver);
		unregisterReceiver(mScreenOffReceiver);
		LogUtils.e("锁屏onDestroy", "onDestroy");
	}

	private BroadcastReceiver mScreenOnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	@Override
	public boolean stopService(Intent name) {
		LogUtils.e("锁屏stop", "stopService");
		return super.stopService(name);
	}
	private BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter admits only screen-off, so this check passes for every delivery this
			// receiver gets.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				startActivity(lockIntent);
				// Two broadcasts carry the same true flag under different actions and extra keys,
				// one for each listening screen.
				Intent broadcaster = new Intent(SlidingmenuMainActivity.BROADCASTRECEVIER_RED_ACTON);
				broadcaster.putExtra("lock_state", true);
				sendBroadcast(broadcaster);
				
				Intent rootbroadcaster = new Intent(RootsActivity.ROOTACTIVITY_BROADCASTRECEVIER_RED_ACTON);
				rootbroadcaster.putExtra("root_lock_state", true);
				sendBroadcast(rootbroadcaster);
			}
		}
	};
}
