/*
 * Stand-in for the Umeng share SDK (old 4.x social API), which no registry serves: what is
 * shared to a WeChat friend.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
