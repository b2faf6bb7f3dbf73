/*
 * Each start asks the MusicWindowManager singleton to update the floating window through callMove
 * with a first argument of 1, where FloatWindowService passes 0.
 */
package com.caltefen.dm.service.windowManager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.caltefen.dm.ui.MusicWindowManager;

/**
 * 音乐悬浮条收起时显示左下角的透明小窗
 */
public class FloatWindowTransparentService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MusicWindowManager.getInstance(this).new ExcuteFloatChanged().callMove(this, 1, 0, 0);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
