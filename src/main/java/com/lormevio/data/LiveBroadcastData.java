package com.lormevio.data;

/**
 * The text broadcast (文字直播) of a match.
 */
public class LiveBroadcastData {

	/**
	 * One line of the broadcast: the minute ("-1" when it has none) and the text.
	 */
	public static class LiveEvent {

		private String time;
		private String text;

		public LiveEvent(String time, String text) {
			this.time = time;
			this.text = text;
		}

		public String getTime() {
			return time;
		}

		public String getText() {
			return text;
		}
	}
}
