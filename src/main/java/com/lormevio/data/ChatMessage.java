package com.lormevio.data;

/**
 * One message of a match's chat room: sender id (0 for the user's own message), sender name, text
 * and time in milliseconds.
 */
public class ChatMessage {

	private long senderId;
	private String senderName;
	private String content;
	private long time;

	public long getSenderId() {
		return senderId;
	}

	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
