/*
 * Loads the native ImageBlur library at class initialization; both methods run inside that
 * library.
 */
package com.caltefen.dm.utils.gaussian;

import android.graphics.Bitmap;

public class ImageBlur {

	static {	
		System.loadLibrary("ImageBlur");
	}

	public static native void blurIntArray(int[] array, int w, int h, int r);

	public static native void blurBitMap(Bitmap bitmapOut, int r);

}
