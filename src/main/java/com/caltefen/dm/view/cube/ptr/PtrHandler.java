package com.caltefen.dm.view.cube.ptr;

import android.view.View;

/**
 * 下拉刷新的业务回调
 */
public interface PtrHandler {

	/** 内容能否开始下拉 */
	boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

	/** 开始刷新，完成后调用 frame.refreshComplete() */
	void onRefreshBegin(PtrFrameLayout frame);
}
