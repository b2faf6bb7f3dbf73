/*
 * Shows toasts centered on the screen instead of at the default position.
 */
package com.caltefen.dm.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast 提示样式
 *
 */
public class ToastView {

    /*
     * 居中提示
     */
    public static void ShowTotastCenter(Context context, String meg) {
        // Uses Toast.LENGTH_SHORT as the default duration.
        ShowTotastCenter(context, meg, Toast.LENGTH_SHORT);
    }

    public static void ShowTotastCenter(Context context, String meg, int showLenth) {
        // Any exception from building or showing the toast is logged and swallowed, so a failed
        // toast never reaches the caller.
        try {
            Toast toast = Toast.makeText(context, meg, showLenth);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            LogUtils.e("ToastView.ShowTotastCenter", e.getMessage());
            e.printStackTrace();
        }
    }
}
