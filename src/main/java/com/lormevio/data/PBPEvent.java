package com.lormevio.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One event of a match (goal, card, substitution ...) from the event feed: minute, player name(s),
 * event type code and the side (teamType) it belongs to. A substitution names both players in
 * pn as "up,down". Parcelable, so lists of events can be broadcast.
 */
public class PBPEvent implements Parcelable {

	private String pn;
	private String time;
	private String eventType;
	private String teamType;
	private String playerUp;
	private String playerDown;

	public static final Parcelable.Creator<PBPEvent> CREATOR = new Parcelable.Creator<PBPEvent>() {
		@Override
		public PBPEvent createFromParcel(Parcel source) {
			PBPEvent event = new PBPEvent();
			event.pn = source.readString();
			event.time = source.readString();
			event.eventType = source.readString();
			event.teamType = source.readString();
			event.playerUp = source.readString();
			event.playerDown = source.readString();
			return event;
		}

		@Override
		public PBPEvent[] newArray(int size) {
			return new PBPEvent[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pn);
		dest.writeString(time);
		dest.writeString(eventType);
		dest.writeString(teamType);
		dest.writeString(playerUp);
		dest.writeString(playerDown);
	}

	/**
	 * Player name(s) of the event (pn).
	 */
	public String getName() {
		return pn;
	}

	public void setPn(String pn) {
		this.pn = pn;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Event type code (eventType).
	 */
	public String getType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	/**
	 * Side of the event (teamType).
	 */
	public String getTeamSide() {
		return teamType;
	}

	public void setTeamType(String teamType) {
		this.teamType = teamType;
	}

	public String getPlayerUp() {
		return playerUp;
	}

	public void setPlayerUp(String playerUp) {
		this.playerUp = playerUp;
	}

	public String getPlayerDown() {
		return playerDown;
	}

	public void setPlayerDown(String playerDown) {
		this.playerDown = playerDown;
	}
}
