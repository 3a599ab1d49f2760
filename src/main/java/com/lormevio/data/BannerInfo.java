/*
 * Plain mutable holder for one banner's URL, title and target strings, each with a getter and
 * setter. The Bitmap field has no accessor and is read only by toString, which also reports the
 * URL.
 */
package com.lormevio.data;

import android.graphics.Bitmap;

public class BannerInfo {
	
	private String bannerUrl;
	private String bannerTitle;
	
	public String getBannerTitle() {
		return bannerTitle;
	}
	public void setBannerTitle(String bannerTitle) {
		this.bannerTitle = bannerTitle;
	}
	public String getBannerTarget() {
		return bannerTarget;
	}
	public void setBannerTarget(String bannerTarget) {
		this.bannerTarget = bannerTarget;
	}
	private String bannerTarget;
	private Bitmap bannerImg;
	
	public String getBannerUrl() {
		return bannerUrl;
	}
	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}
	@Override
	public String toString() {
		return "BannerInfo [bannerUrl=" + bannerUrl + ", bannerImg="
				+ bannerImg + "]";
	}
	
	
	
}
