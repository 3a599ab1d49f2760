/*
 * Stand-in for the Umeng share SDK (old 4.x social API), which no registry serves: the handler
 * of Sina Weibo.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaSsoHandler extends UMSsoHandler {

    public SinaSsoHandler() {
        super(SHARE_MEDIA.SINA);
    }
}
