/*
 * Base screen with a shared header. A subclass calls initHeader after its layout is set; this
 * binds the left, right and title text views and routes their clicks to onClick. A left click
 * finishes the activity, and the right button has no action here.
 */
package com.caltefen.dm.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caltefen.dm.R;

public class BaseActivity extends SwipeBackActivity implements View.OnClickListener{

	private final String mPageName="InitHeaderBaseActivity";
	protected TextView leftBtn, rightBtn, titleTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Run this only after the content view is set, or the lookups return null and setText throws.
	 * A null title shows as empty.
	 */
	protected void initHeader(String _title) {
		leftBtn = (TextView) findViewById(R.id.left_btn);
		rightBtn = (TextView) findViewById(R.id.right_btn);
		titleTxt = (TextView) findViewById(R.id.title_text);
		titleTxt.setText(_title == null ? "" : _title);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
	}
	
	/**
	 * Does nothing until initHeader has bound the title view.
	 */
	protected void setTitleText(String title) {
		if (titleTxt != null) {
			titleTxt.setText(title);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v == leftBtn) {
			finish();
		} 
	}
}
