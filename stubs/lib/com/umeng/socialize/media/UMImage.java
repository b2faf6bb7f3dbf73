/* Stand-in for umeng's social SDK (com.umeng.socialize, served by no registry): a sign-in and sharing service
 * that is not rebuilt here; it keeps what it is given to share and shows the platforms on a share board. */
package com.umeng.socialize.media;

import android.content.Context;

/**
 * Ignores context and resource id.
 */
public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
