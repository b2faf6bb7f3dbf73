package com.caltefen.dm.view.cube.ptr;

/**
 * 下拉头部的界面回调
 */
public interface PtrUIHandler {

	/** 下拉距离变化，percent 为下拉距离与头部高度之比 */
	void onUIPositionChange(PtrFrameLayout frame, float percent);

	void onUIRefreshBegin(PtrFrameLayout frame);

	void onUIRefreshComplete(PtrFrameLayout frame);
}
