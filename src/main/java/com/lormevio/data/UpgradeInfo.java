package com.lormevio.data;

/**
 * A newer app version offered by the server: the upgrade type ("1" forces the upgrade), the
 * change notes (items separated by ";"), the download URL and the version code.
 */
public class UpgradeInfo {

	private String type;
	private String content;
	private String url;
	private int version;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Version code of the offered build, compared with the installed version code.
	 */
	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
