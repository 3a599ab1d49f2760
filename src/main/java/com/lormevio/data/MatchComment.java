package com.lormevio.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One prediction comment (球评) of a match: its id, the author, the predicted result (3 主胜,
 * 1 平, 0 客胜, empty for none), the text, the time, the number of likes and the comments the
 * author appended to it later.
 */
public class MatchComment {

	private String id;
	private String nickname;
	private String option;
	private String content;
	private String time;
	private String likes;
	private List<MatchComment> appendComments = new ArrayList<MatchComment>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLikes() {
		return likes;
	}

	public void setLikes(String likes) {
		this.likes = likes;
	}

	public List<MatchComment> getAppendComments() {
		return appendComments;
	}
}
