/*
 * Service that keeps one shared DownloadManager. When started with a url extra, it downloads a
 * package into the download folder and opens the system package installer on the file. It stops
 * itself after either outcome.
 */
package com.caltefen.dm.service.downMusic;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.caltefen.dm.utils.FileUtils;
import com.caltefen.dm.utils.LogUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 下载服务：持有下载管理器；以 extras url、fileName 启动时下载新版安装包并交给安装程序
 */
public class DownloadService extends Service {

	/**
	 * Created on first use and shared by every caller through getDownloadManager.
	 */
	private static DownloadManager downloadManager;

	public static DownloadManager getDownloadManager(Context context) {
		if (downloadManager == null) {
			downloadManager = new DownloadManager();
		}
		return downloadManager;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getStringExtra("url") != null) {
			// The target path is the download folder string followed directly by fileName, with no
			// separator added here.
			String target = FileUtils.getDowloadPath(this) + intent.getStringExtra("fileName");
			getDownloadManager(this).addNewDownload(intent.getStringExtra("url"), intent.getStringExtra("fileName"),
					target, false, false, new RequestCallBack<File>() {
						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setDataAndType(Uri.fromFile(responseInfo.result),
									"application/vnd.android.package-archive");
							// Needed because the installer activity is started from a Service
							// context, which has no task of its own.
							install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(install);
							// Stopping on success and on failure ends the service once the single
							// download finishes.
							stopSelf();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtils.e("DownloadService", msg);
							stopSelf();
						}
					});
		}
		// The system does not restart the service after killing it, so an interrupted download is
		// not retried.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
