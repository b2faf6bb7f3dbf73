/*
 * Queues a file download through the shared DownloadManager, only on a Wi-Fi connection.
 */
package com.caltefen.dm.utils;

import android.content.Context;

import com.caltefen.dm.hx.CommonUtils;
import com.caltefen.dm.service.downMusic.DownloadManager;
import com.caltefen.dm.service.downMusic.DownloadService;

public class DownMusicUtils {

	private static DownloadManager downloadManager;

	public DownMusicUtils(Context context) {
	}

	private Context _context;

	public static void DownMusic(Context context, String url, String filemusic) {
		if (!CommonUtils.isNetWorkConnected(context)
				|| !NetWork.isWifi(context)) {
			return;
		}
		// The manager is fetched on the first call that gets past the network check and reused
		// after that.
		if (downloadManager == null)
			downloadManager = DownloadService.getDownloadManager(context);
		if (url == null || url.equals("")) {
			return;
		}
		// The stored name is filemusic followed by the digest of the URL, so the same URL always
		// maps to the same file name.
		String s = AndroidUtils.getMd5MessageDigest(url.getBytes());
		try {
			downloadManager.addNewDownload(url, "文件", filemusic + s, false,
					false, null);
		} catch (Exception ex) {
			// 下载任务添加失败时忽略
		}

	}
}
