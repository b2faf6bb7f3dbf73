/*
 * Each start asks the MusicWindowManager singleton to update the floating window through callMove
 * with a first argument of 0. The system does not restart the service if it is killed.
 */
package com.caltefen.dm.service.windowManager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.caltefen.dm.ui.MusicWindowManager;

/**
 * 显示底部音乐悬浮条
 */
public class FloatWindowService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MusicWindowManager.getInstance(this).new ExcuteFloatChanged().callMove(this, 0, 0, 0);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
