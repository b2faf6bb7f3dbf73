/* Stand-in for xUtils' BitmapUtils (com.lidroid.xutils, served by no registry): the code only configures it
 * and displays nothing through it, so the defaults are accepted and not kept. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Config calls just return this, so chains keep working.
 */
public class BitmapUtils {
    public BitmapUtils(Context context) {
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        return this;
    }
}
