/*
 * Stand-in for the Umeng share SDK (old 4.x social API), which no registry serves: what one
 * platform shares (title, text, image, link).
 */
package com.umeng.socialize.media;

public abstract class BaseShareContent extends UMediaObject {

    private String mTitle;
    private String mShareContent;
    private UMImage mShareImage;
    private String mTargetUrl;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setShareContent(String content) {
        mShareContent = content;
    }

    public void setShareImage(UMImage image) {
        mShareImage = image;
    }

    public void setTargetUrl(String url) {
        mTargetUrl = url;
    }
}
