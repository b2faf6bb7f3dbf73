/* Stand-in for umeng's social SDK (com.umeng.socialize, served by no registry): a sign-in and sharing service
 * that is not rebuilt here; it keeps what it is given to share and shows the platforms on a share board. */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Request code 0; context, id and secret are ignored.
 */
public class UMWXHandler extends UMSsoHandler {
    public UMWXHandler(Context context, String appId, String appSecret) {
        super(0);
    }

    /** Shares to Moments rather than to a friend; no sharing leaves this machine. */
    public void setToCircle(boolean toCircle) {
    }
}
