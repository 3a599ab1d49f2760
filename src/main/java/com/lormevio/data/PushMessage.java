package com.lormevio.data;

/**
 * A push notification the user opened: its title and text, when it was opened, and the action it
 * carried (type, e.g. "1" draw results, "2" a web page) with that action's data.
 */
public class PushMessage {

	private String title;
	private String content;
	private String type;
	private String data;
	private long time;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
