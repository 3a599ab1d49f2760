/*
 * Stand-in for the Umeng share SDK (old 4.x social API), which no registry serves: what is
 * shared to QQ zone.
 */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
