package com.lormevio.data;

/**
 * An announcement (公告) of the announcement list: its title, its date ("MM-dd") and the full URL
 * of its page.
 */
public class Announcement {

	private String title;
	private String date;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
