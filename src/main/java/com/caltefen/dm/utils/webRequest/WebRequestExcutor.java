/*
 * Sends one POST per WebRequestDTO and reports back through the callbacks the DTO carries. The URL
 * is MusicApp.baseUrl joined with the DTO's method name, and the version, the current
 * PassportToken and the parameter string are added; upload progress goes to the loading callback.
 * A non-JSON reply, a missing or non-zero Status, and an HTTP failure all go through failed, which
 * calls both the error callback and the failure callback.
 */
package com.caltefen.dm.utils.webRequest;

import com.caltefen.dm.ui.MusicApp;
import com.caltefen.dm.utils.LogUtils;
import com.caltefen.dm.utils.json.JsonHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * 接口请求：POST MusicApp.baseUrl + 方法名，参数 methodversion、Token、parainfo；
 * 返回 {"Status":0,"BizResult":...} 时把 BizResult 解析成 cls（数组为 List，String 时对象为其文本）交给回调
 */
public class WebRequestExcutor {

	/** 请求失败时交给 IPostFailureCallback 的值 */
	public static int POSTERRORCODE = -1;

	/**
	 * @return 0 表示请求已发出，其他值表示无法发出
	 */
	public static int ThreadExcuteXutilsMethod(final Class<?> cls, final WebRequestDTO dto) {
		try {
			// When the DTO carries file parameters, the query fields are added to that same
			// object, which the DTO keeps.
			RequestParams params = dto.getFiles() != null ? dto.getFiles() : new RequestParams();
			params.addQueryStringParameter("methodversion", dto.getVersion());
			// The token is read at send time, so while logged out an empty Token is sent.
			params.addQueryStringParameter("Token", MusicApp.PassportToken);
			params.addQueryStringParameter("parainfo", dto.getParams());
			new HttpUtils().send(HttpRequest.HttpMethod.POST, MusicApp.baseUrl + dto.getMethodName(), params,
					new RequestCallBack<String>() {
						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							if (dto.getLodingCallback() != null) {
								dto.getLodingCallback().onLoading(total, current, isUploading);
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							JSONObject json;
							try {
								json = new JSONObject(responseInfo.result);
							} catch (Exception e) {
								// A non-JSON body fails with the HTTP status code and the raw body
								// as the message.
								failed(dto, responseInfo.statusCode, responseInfo.result);
								return;
							}
							// A missing Status counts as POSTERRORCODE, which is non-zero, so it
							// fails too.
							int status = json.optInt("Status", POSTERRORCODE);
							if (status != 0) {
								failed(dto, status, json.optString("FeedbackResult"));
								return;
							}
							Object result = null;
							// A null or missing BizResult becomes an empty string before decoding.
							String text = json.isNull("BizResult") ? "" : json.optString("BizResult");
							try {
								// A caller that asks for String gets an object's text itself; arrays still come as a List
								result = cls == String.class && text.startsWith("{") ? text : JsonHelper.decodeJsonStr(cls, text);
							} catch (Exception e) {
								// A decode error is only logged; Excute below still runs, with
								// result null.
								LogUtils.e("WebRequestExcutor", dto.getMethodName() + " " + e);
							}
							if (dto.getCallback() != null) {
								dto.getCallback().Excute(result);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							failed(dto, error.getExceptionCode(), msg);
						}
					});
			// 0 only means the request was handed to HttpUtils; the outcome arrives later through
			// the callbacks.
			return 0;
		} catch (Exception e) {
			LogUtils.e("WebRequestExcutor", dto.getMethodName() + " " + e);
			// Setup errors return POSTERRORCODE and call no callback.
			return POSTERRORCODE;
		}
	}

	private static void failed(WebRequestDTO dto, int statusCode, String message) {
		LogUtils.e("WebRequestExcutor", dto.getMethodName() + " " + statusCode + " " + message);
		if (dto.getCallback() != null) {
			dto.getCallback().ErrorExcute(statusCode, message);
		}
		if (dto.getFailedcallback() != null) {
			// The failure callback always gets POSTERRORCODE, not the status that caused the
			// failure.
			dto.getFailedcallback().Callback(POSTERRORCODE);
		}
	}
}
