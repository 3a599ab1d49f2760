/*
 * Stores one saved bet record (lottery type, play type, number groups, extra data and bet count)
 * and makes it Parcelable so it can travel in Intents or Bundles. writeToParcel and
 * CREATOR.createFromParcel walk the nine fields in the same order, starting from a default record
 * whose strings are empty and whose ints are zero.
 */
package com.lormevio.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class LotteryRecord implements Parcelable {
	private int recordId;
	private String lotteryType;
	private String playType;
	private String red;
	private String red2;
	private String blue;
	private String extra;
	private int betCount;
	private String extraInfo;

	public LotteryRecord() {
		super();
		recordId = 0;
		lotteryType = "";
		playType = "";
		red = "";
		red2 = "";
		blue = "";
		extra = "";
		betCount = 0;
		extraInfo = "";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Order is int, six strings, int, string; createFromParcel reads in exactly that order, so
	 * adding or moving a field means changing both together or values land in the wrong fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(recordId);
		dest.writeString(lotteryType);
		dest.writeString(playType);
		dest.writeString(red);
		dest.writeString(red2);
		dest.writeString(blue);
		dest.writeString(extra);
		dest.writeInt(betCount);
		dest.writeString(extraInfo);
	}

	public static final Parcelable.Creator<LotteryRecord> CREATOR = new Parcelable.Creator<LotteryRecord>() {
		@Override
		public LotteryRecord createFromParcel(Parcel source) {
			// Every field is overwritten below, and a null written by writeString comes back as
			// null rather than the empty default.
			LotteryRecord record = new LotteryRecord();
			record.recordId = source.readInt();
			record.lotteryType = source.readString();
			record.playType = source.readString();
			record.red = source.readString();
			record.red2 = source.readString();
			record.blue = source.readString();
			record.extra = source.readString();
			record.betCount = source.readInt();
			record.extraInfo = source.readString();
			return record;
		}

		@Override
		public LotteryRecord[] newArray(int size) {
			return new LotteryRecord[size];
		}
	};

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public String getLotteryType() {
		return lotteryType;
	}

	public void setLotteryType(String lotteryType) {
		this.lotteryType = lotteryType;
	}

	public String getRed() {
		return red;
	}

	public void setRed(String red) {
		this.red = red;
	}

	public String getRed2() {
		return red2;
	}

	public void setRed2(String red2) {
		this.red2 = red2;
	}

	public String getBlue() {
		return blue;
	}

	public void setBlue(String blue) {
		this.blue = blue;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getBetCount() {
		return betCount;
	}

	public void setBetCount(int betCount) {
		this.betCount = betCount;
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike, so after setPlayType(null) or setPlayType("")
	 * this returns "putong".
	 */
	public String getPlayType() {
		return TextUtils.isEmpty(playType) ? "putong" : playType;
	}

	public void setPlayType(String playType) {
		this.playType = playType;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	@Override
	public String toString() {
		// Prints the raw playType field, not getPlayType, so an empty play type shows blank here;
		// extra and extraInfo are omitted.
		return "_id" + recordId + "\n彩种:" + lotteryType + "\n玩法:" + playType + "\nred:" + red + "\nred2" + red2 + "\nblue" + blue + "\n注数" + betCount;
	}

}
