/*
 * Reacts to phone state broadcasts by calling pauseOrPlayer on a statically registered
 * MediaPlayerManager once when a call begins and once more when the line returns to idle, but only
 * if the player was in STATE_PLAYER when the call began.
 */
package com.caltefen.dm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.caltefen.dm.model.PlayStat;

public class PhoneStateReceiver extends BroadcastReceiver {
	private static MediaPlayerManager mediaPlayerManager = null;  
	/**
	 * Static, so it survives between broadcasts. It is saved by the first broadcast of a call, and an
	 * idle broadcast reuses it once and clears it.
	 */
	private static PlayStat stat=PlayStat.STATE_NULL;  
	private IMusicPlayStatChanged _musicStatChangeExcute=null;
	public static void setMediaPlayerManager(MediaPlayerManager mpm) {
		mediaPlayerManager = mpm;
	}

	public static MediaPlayerManager getMediaPlayerManager() {
		return mediaPlayerManager;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE && mediaPlayerManager != null) {
			//拨出或来电
			if (stat != PlayStat.STATE_NULL) {
				return;
			}
			// The player state is an ordinal into PlayStat; it must lie within PlayStat.values(),
			// or the lookup throws before the try block is reached.
			stat=PlayStat.values()[mediaPlayerManager.getPlayerState()];
		}
		try {
			switch (stat) {
				case STATE_PLAYER:
					if(mediaPlayerManager!=null) {
						mediaPlayerManager.pauseOrPlayer();
					}
					break;
				default:
					break;
			}
		}catch (Exception e) {
            e.printStackTrace();
		}
		// Example: while playing, the ringing broadcast saves STATE_PLAYER and calls
		// pauseOrPlayer, the off-hook broadcast returns early, and the idle broadcast calls it
		// again, then clears the saved state here.
		if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
			stat=PlayStat.STATE_NULL;
		}
	}
}
