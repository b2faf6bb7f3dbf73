package com.caltefen.dm.view.cube.ptr;

import android.view.View;

public class PtrDefaultHandler {

	/**
	 * 内容已滚动到顶部时才能下拉
	 */
	public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
		return !content.canScrollVertically(-1);
	}
}
