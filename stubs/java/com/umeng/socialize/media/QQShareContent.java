/*
 * Stand-in for the Umeng share SDK (old 4.x social API), which no registry serves: what is
 * shared to QQ.
 */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
