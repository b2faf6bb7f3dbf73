package com.caltefen.dm.hx;

import android.annotation.TargetApi;
import android.view.View;

//Make sure it's only called for API 16+
@TargetApi(16)
public class SDK16 {
    /**
     * View.postOnAnimation exists only from API 16, so the caller must check the version first.
     */
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
