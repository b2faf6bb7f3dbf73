/*
 * Shows the bundled function.html page from the app's assets in the WebView of layout_webview,
 * with no further WebView setup.
 */
package com.caltefen.dm.ui.person;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.caltefen.dm.R;

/**
 * 功能介绍页
 */
public class FunctionWebviewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_webview);
		((WebView) findViewById(R.id.webView)).loadUrl("file:///android_asset/function.html");
	}
}
