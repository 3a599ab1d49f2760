/*
 * Stand-in for the Umeng share SDK (old 4.x social API), which no registry serves: the handler
 * of sharing by SMS.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SmsHandler extends UMSsoHandler {

    public SmsHandler() {
        super(SHARE_MEDIA.SMS);
    }
}
