/*
 * Thin wrapper over a single xUtils HttpUtils: addNewDownload passes the url, target path, resume
 * and rename flags and the callback straight to HttpUtils.download.
 */
package com.caltefen.dm.service.downMusic;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 下载任务：把 url 下载到 target
 */
public class DownloadManager {

	private final HttpUtils httpUtils = new HttpUtils();

	/**
	 * @param fileName 任务名称
	 * @param autoResume 已有部分文件时接着下载
	 * @param callback 可为 null
	 */
	public void addNewDownload(String url, String fileName, String target, boolean autoResume,
			boolean autoRename, RequestCallBack<File> callback) {
		httpUtils.download(url, target, autoResume, autoRename, callback);
	}
}
