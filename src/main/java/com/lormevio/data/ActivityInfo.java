package com.lormevio.data;

/**
 * Promotion shown after a successful purchase: a title and the page it links to.
 */
public class ActivityInfo {

	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
