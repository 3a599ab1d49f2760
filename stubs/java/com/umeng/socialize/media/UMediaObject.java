/*
 * Stand-in for the Umeng share SDK (old 4.x social API), which no registry serves: what a share
 * service takes as media (an image or one platform's content).
 */
package com.umeng.socialize.media;

public abstract class UMediaObject {
}
