/*
 * Stand-in for the Umeng share SDK (old 4.x social API), which no registry serves: the handler
 * of sharing by e-mail.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class EmailHandler extends UMSsoHandler {

    public EmailHandler() {
        super(SHARE_MEDIA.EMAIL);
    }
}
