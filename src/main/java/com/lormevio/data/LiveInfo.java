package com.lormevio.data;

/**
 * One entry of a match's live list: a video stream (liveFrom, liveUrl and an optional videoUrl
 * for the video player) or the text broadcast.
 */
public class LiveInfo {

	private boolean video;
	private String from;
	private String url;
	private String videoUrl;

	public boolean isVideo() {
		return video;
	}

	public void setVideo(boolean video) {
		this.video = video;
	}

	/**
	 * The broadcaster's name, shown as the entry's title.
	 */
	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
