package com.lormevio.data;

/**
 * A quick entry of the buy centre: its title, icon image and where a tap leads (a lottery gid or
 * a page URL).
 */
public class QuickEnterData {

	private String title;
	private String iconUrl;
	private String target;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
