/*
 * Stand-in for the Umeng share SDK (old 4.x social API), which no registry serves. No share
 * platform (WeChat, Weibo, QQ, ...) is reachable here, so a share never succeeds: postShare
 * reports a failure code to its listener and openShare shows no board.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

    private static final String TAG = "UMSocialService";

    /** Result code of a post whose platform has no client on this device (200 would be success). */
    private static final int CODE_NO_PLATFORM = -1;

    private final String mDescriptor;
    private final Map<Class<?>, UMediaObject> mShareMedia = new HashMap<Class<?>, UMediaObject>();
    private String mShareContent;

    UMSocialService(String descriptor) {
        mDescriptor = descriptor;
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    /** Sets the media of its kind (an image, or one platform's content), replacing the earlier one. */
    public void setShareMedia(UMediaObject media) {
        mShareMedia.put(media.getClass(), media);
    }

    public void setShareContent(String content) {
        mShareContent = content;
    }

    /** Would show the share board; no platform can be offered here, so none is shown. */
    public void openShare(Activity activity, boolean needAuth) {
        Log.w(TAG, "no share platform on this device, share board not shown");
    }

    /** Posts to one platform; it has no client here, so the listener gets a failure code. */
    public void postShare(Context context, SHARE_MEDIA platform,
            SocializeListeners.SnsPostListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart();
        listener.onComplete(platform, CODE_NO_PLATFORM, new SocializeEntity(mDescriptor));
    }
}
