/*
 * Stand-in for the Umeng share SDK (old 4.x social API), which no registry serves: a share
 * platform's handler. Sign-in through a platform needs that platform's client, which is not on
 * this device, so no handler ever starts a sign-in and none completes one.
 */
package com.umeng.socialize.sso;

import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

    private static final String TAG = "UMSsoHandler";

    /** Request codes of sign-in activities are this base plus the platform's ordinal. */
    private static final int REQUEST_CODE_BASE = 0x5A00;

    private SHARE_MEDIA mPlatform;

    protected UMSsoHandler(SHARE_MEDIA platform) {
        mPlatform = platform;
    }

    protected void setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
    }

    public SHARE_MEDIA getPlatform() {
        return mPlatform;
    }

    /** The request code that this platform's sign-in activity would be started with. */
    public int getRequestCode() {
        return REQUEST_CODE_BASE + mPlatform.ordinal();
    }

    /** Registers this platform in the share configuration. */
    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    /** Result of a sign-in activity; none was started here, so there is nothing to complete. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        Log.w(TAG, "no " + mPlatform + " sign-in was started, result " + resultCode + " ignored");
    }
}
