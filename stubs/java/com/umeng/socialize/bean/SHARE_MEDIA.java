/*
 * Stand-in for the Umeng share SDK (old 4.x social API), which no registry serves: the share
 * targets that the app's share code names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA,
    TENCENT,
    QQ,
    QZONE,
    SMS,
    EMAIL
}
