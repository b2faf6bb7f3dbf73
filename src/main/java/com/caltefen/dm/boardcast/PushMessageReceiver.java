/*
 * Handles broadcasts from the push SDK by switching on the integer "action" extra. For 10001 it
 * sends a receipt using the task and message ids, and if a payload is present it logs the payload
 * and opens the main sliding-menu screen. For 10002 it stores the delivered client id in
 * MusicApp.PushClientId.
 */
package com.caltefen.dm.boardcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.PushManager;
import com.caltefen.dm.ui.MusicApp;
import com.caltefen.dm.ui.slidingmenu.SlidingmenuMainActivity;
import com.caltefen.dm.utils.LogUtils;

/**
 *	个推SDK 接收.
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Extras must be present; with none, bundle is null and the next line throws.
		Bundle bundle = intent.getExtras();
		LogUtils.e("个推信息action=", bundle.getInt("action")+"");
		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);
			LogUtils.e("个推信息result=", result+"");

			if (payload != null) {
				// Decodes the bytes with the platform default charset.
				String data = new String(payload);
				LogUtils.e("个推信息data", data+"");
	
				if (bundle.getInt("action") == 10001) {
					
					// With CLEAR_TOP, an existing main screen in the task has the activities above
					// it closed.
					Intent _intent = new Intent(context,SlidingmenuMainActivity.class);
					_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(
							Intent.FLAG_ACTIVITY_NEW_TASK);// 由于不是Activity启动，故需要加入这个属性
					context.startActivity(_intent);
				}
			}
			break;

		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			// Stays null if the broadcast carries no client id.
			MusicApp.PushClientId=cid;
			LogUtils.e("个推信息cid=", cid);
			break;

		default:
			break;
		}
	}

}
