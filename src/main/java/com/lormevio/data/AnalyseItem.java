package com.lormevio.data;

/**
 * One entry of the forecast analysis list (预测与技巧): the lottery it is about (its gid, which
 * picks the icon and the betting screen), a title and a short text.
 */
public class AnalyseItem {

	private String key;
	private String title;
	private String content;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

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
}
