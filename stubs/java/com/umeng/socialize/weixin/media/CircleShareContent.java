/*
 * Stand-in for the Umeng share SDK (old 4.x social API), which no registry serves: what is
 * shared to WeChat moments.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {

    private String mAppWebSite;

    public void setAppWebSite(String url) {
        mAppWebSite = url;
    }
}
