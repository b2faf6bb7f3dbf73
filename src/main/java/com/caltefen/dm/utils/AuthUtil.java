/*
 * Appends the method version and the passport token from MusicApp as query parameters to non-null
 * request parameters.
 */
package com.caltefen.dm.utils;

import com.lidroid.xutils.http.RequestParams;
import com.caltefen.dm.ui.MusicApp;

public final class AuthUtil {
	public static RequestParams getRequestParams(RequestParams params) {
		if (params != null) {
			params.addQueryStringParameter("methodversion", MusicApp.versionCode);
			params.addQueryStringParameter("Token", MusicApp.PassportToken);
		}
		return params;
	}
}
