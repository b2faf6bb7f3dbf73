/* Stand-in for umeng's social SDK (com.umeng.socialize, served by no registry): a sign-in and sharing service
 * that is not rebuilt here; it keeps what it is given to share and shows the platforms on a share board. */
package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Holds only the request code that SocializeConfig matches; the other methods do nothing.
 */
public abstract class UMSsoHandler {
    private final int requestCode;

    protected UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /** Registers the platform with the SDK; the share board here lists the configured platforms. */
    public void addToSocialSDK() {
    }

    /** The platform's sign-in answer; there is no platform here to sign in with. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
