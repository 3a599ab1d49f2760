package com.lormevio.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One match of the live score lists, as the score feed, the saved focus list and the score
 * updates fill it. All values are the strings of the feed. Parcelable, so lists of matches can be
 * broadcast.
 */
public class ScoreData implements Parcelable {

	private String sid;
	private String roundId;
	private String roundItemId;
	private String qihao;
	private String matchNo;
	private String gid;
	private String status;
	private String leagueName;
	private String leagueAb;
	private String color;
	private String hostName;
	private String guestName;
	private String hostId;
	private String guestId;
	private String hostLogo;
	private String guestLogo;
	private String hostScore;
	private String guestScore;
	private String halfScore;
	private String matchTime;
	private String halfStartTime;
	private String serverTime;
	private String liveList;
	private String zhibo;
	private String viewCount;
	private String commentTab;
	private String eventInfo;

	public static final Parcelable.Creator<ScoreData> CREATOR = new Parcelable.Creator<ScoreData>() {
		@Override
		public ScoreData createFromParcel(Parcel source) {
			return new ScoreData(source);
		}

		@Override
		public ScoreData[] newArray(int size) {
			return new ScoreData[size];
		}
	};

	public ScoreData() {
	}

	private ScoreData(Parcel in) {
		sid = in.readString();
		roundId = in.readString();
		roundItemId = in.readString();
		qihao = in.readString();
		matchNo = in.readString();
		gid = in.readString();
		status = in.readString();
		leagueName = in.readString();
		leagueAb = in.readString();
		color = in.readString();
		hostName = in.readString();
		guestName = in.readString();
		hostId = in.readString();
		guestId = in.readString();
		hostLogo = in.readString();
		guestLogo = in.readString();
		hostScore = in.readString();
		guestScore = in.readString();
		halfScore = in.readString();
		matchTime = in.readString();
		halfStartTime = in.readString();
		serverTime = in.readString();
		liveList = in.readString();
		zhibo = in.readString();
		viewCount = in.readString();
		commentTab = in.readString();
		eventInfo = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sid);
		dest.writeString(roundId);
		dest.writeString(roundItemId);
		dest.writeString(qihao);
		dest.writeString(matchNo);
		dest.writeString(gid);
		dest.writeString(status);
		dest.writeString(leagueName);
		dest.writeString(leagueAb);
		dest.writeString(color);
		dest.writeString(hostName);
		dest.writeString(guestName);
		dest.writeString(hostId);
		dest.writeString(guestId);
		dest.writeString(hostLogo);
		dest.writeString(guestLogo);
		dest.writeString(hostScore);
		dest.writeString(guestScore);
		dest.writeString(halfScore);
		dest.writeString(matchTime);
		dest.writeString(halfStartTime);
		dest.writeString(serverTime);
		dest.writeString(liveList);
		dest.writeString(zhibo);
		dest.writeString(viewCount);
		dest.writeString(commentTab);
		dest.writeString(eventInfo);
	}

	/**
	 * Id of the match in the score feed; "-1" on a row that only carries the server time.
	 */
	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getRoundId() {
		return roundId;
	}

	public void setRoundId(String roundId) {
		this.roundId = roundId;
	}

	public String getRoundItemId() {
		return roundItemId;
	}

	public void setRoundItemId(String roundItemId) {
		this.roundItemId = roundItemId;
	}

	/**
	 * Issue (期号) the match belongs to.
	 */
	public String getQihao() {
		return qihao;
	}

	public void setQihao(String qihao) {
		this.qihao = qihao;
	}

	/**
	 * Number of the match within its issue.
	 */
	public String getMatchNo() {
		return matchNo;
	}

	public void setMatchNo(String matchNo) {
		this.matchNo = matchNo;
	}

	/**
	 * Lottery id of the match: its roundItemId, which the feeds and the saved focus list carry;
	 * empty for a match without one (北京单场).
	 */
	public String getMatchId() {
		return roundItemId;
	}

	/**
	 * Lottery (gid) the match is followed under.
	 */
	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	/**
	 * State code, see MatchStatus.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLeagueName() {
		return leagueName;
	}

	public void setLeagueName(String leagueName) {
		this.leagueName = leagueName;
	}

	/**
	 * Short league name.
	 */
	public String getLeagueAb() {
		return leagueAb;
	}

	public void setLeagueAb(String leagueAb) {
		this.leagueAb = leagueAb;
	}

	/**
	 * Colour of the league label.
	 */
	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getGuestName() {
		return guestName;
	}

	public void setGuestName(String guestName) {
		this.guestName = guestName;
	}

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public void setGuestId(String guestId) {
		this.guestId = guestId;
	}

	public String getHostLogo() {
		return hostLogo;
	}

	public void setHostLogo(String hostLogo) {
		this.hostLogo = hostLogo;
	}

	public String getGuestLogo() {
		return guestLogo;
	}

	public void setGuestLogo(String guestLogo) {
		this.guestLogo = guestLogo;
	}

	public String getHostScore() {
		return hostScore;
	}

	public void setHostScore(String hostScore) {
		this.hostScore = hostScore;
	}

	public String getGuestScore() {
		return guestScore;
	}

	public void setGuestScore(String guestScore) {
		this.guestScore = guestScore;
	}

	/**
	 * Half-time score, e.g. "1:0".
	 */
	public String getHalfScore() {
		return halfScore;
	}

	public void setHalfScore(String halfScore) {
		this.halfScore = halfScore;
	}

	/**
	 * Kick-off time.
	 */
	public String getMatchTime() {
		return matchTime;
	}

	public void setMatchTime(String matchTime) {
		this.matchTime = matchTime;
	}

	/**
	 * Start time of the half being played.
	 */
	public String getHalfStartTime() {
		return halfStartTime;
	}

	public void setHalfStartTime(String halfStartTime) {
		this.halfStartTime = halfStartTime;
	}

	/**
	 * Server time the running minutes are counted against.
	 */
	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	/**
	 * TV channels showing the match, separated by commas.
	 */
	public String getLiveList() {
		return liveList;
	}

	public void setLiveList(String liveList) {
		this.liveList = liveList;
	}

	public String getZhibo() {
		return zhibo;
	}

	public void setZhibo(String zhibo) {
		this.zhibo = zhibo;
	}

	/**
	 * Number of viewers; null when the feed gave none.
	 */
	public String getViewCount() {
		return viewCount;
	}

	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}

	/**
	 * Tab the match page opens on.
	 */
	public String getCommentTab() {
		return commentTab;
	}

	public void setCommentTab(String commentTab) {
		this.commentTab = commentTab;
	}

	public void setEventInfo(String eventInfo) {
		this.eventInfo = eventInfo;
	}
}
