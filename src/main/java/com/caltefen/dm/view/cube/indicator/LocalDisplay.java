package com.caltefen.dm.view.cube.indicator;

import android.content.res.Resources;

public class LocalDisplay {

	public static int dp2px(float dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
