/*
 * Base activity that finishes with a slide-out animation when a touch starts within 24dp of the
 * left edge and lifts more than a third of the screen width further right.
 */
package com.caltefen.dm.base;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * 从屏幕左边缘向右滑动超过三分之一屏宽时关闭页面
 */
public class SwipeBackActivity extends Activity {

	private float downX = -1;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float edge = 24 * getResources().getDisplayMetrics().density;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX() <= edge ? ev.getX() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// With density 2 and a width of 1080px, a down at x ≤ 48 that lifts more than 360px to
			// the right closes the page. A downX of -1 marks a down outside the edge.
			if (downX >= 0 && ev.getX() - downX > getResources().getDisplayMetrics().widthPixels / 3) {
				downX = -1;
				finish();
				overridePendingTransition(0, android.R.anim.slide_out_right);
				return true;
			}
			downX = -1;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
