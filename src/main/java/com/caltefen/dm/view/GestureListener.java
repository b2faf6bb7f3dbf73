/*
 * Wraps a GestureDetector so that one object serves both as a view's OnTouchListener and as the
 * detector's listener. Subclasses override left, right or onClick, and their return values go back
 * to the detector.
 */
package com.caltefen.dm.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸手势：横向快速滑动调用 left 或 right，轻点调用 onClick；子类覆盖需要的方法
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

	private final GestureDetector gestureDetector;

	public GestureListener(Context context) {
		gestureDetector = new GestureDetector(context, this);
	}

	/** 向左滑 */
	public boolean left() {
		return false;
	}

	/** 向右滑 */
	public boolean right() {
		return false;
	}

	/** 轻点 */
	public boolean onClick() {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		// Always true, so the view takes every touch and its own click handling never sees them.
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return onClick();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		float dx = e2.getX() - e1.getX();
		// Distance is compared, not velocity. From x 300 to 100 with little vertical travel, dx is
		// -200, which calls left.
		if (Math.abs(dx) > Math.abs(e2.getY() - e1.getY())) {
			return dx < 0 ? left() : right();
		}
		return false;
	}
}
