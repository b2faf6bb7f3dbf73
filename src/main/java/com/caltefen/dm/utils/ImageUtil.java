/*
 * Scales a bitmap to an exact size with filtering, ignoring its aspect ratio.
 */
package com.caltefen.dm.utils;

import android.graphics.Bitmap;

public class ImageUtil {

	/**
	 * 缩放到 w x h
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}
}
