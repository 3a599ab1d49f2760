/*
 * Keeps the payment parameters as plain strings with no checks or conversion: each setter stores
 * its value as given and each getter returns it, so a field never set stays null. Because the
 * object travels in a Bundle as Serializable, any field added must itself be Serializable, as
 * String is.
 */
package com.lormevio.data;

import java.io.Serializable;

/**
 * Parameters of a payment that follows a shared plan (神单): lottery, plan id, amounts, multiple
 * and play, and the red packet chosen for it. Passed to the payment screen in a Bundle.
 */
public class ZhiFuData implements Serializable {

	/**
	 * Fixed so an instance written by one build can still be read by another; changing it makes
	 * reading an older serialized form fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String mGid;
	private String mHid;
	private String mBnum;
	private String mTnum;
	private String mMoney;
	private String mMulti;
	private String mPlay;
	private String mWrate;
	private String extendtype;
	private String mCupacketid;
	/**
	 * Kept apart from mMoney; nothing in this class combines the two amounts.
	 */
	private String mRedpacketMoney;

	public String getmGid() {
		return mGid;
	}

	public void setmGid(String mGid) {
		this.mGid = mGid;
	}

	public String getmHid() {
		return mHid;
	}

	public void setmHid(String mHid) {
		this.mHid = mHid;
	}

	public String getmBnum() {
		return mBnum;
	}

	public void setmBnum(String mBnum) {
		this.mBnum = mBnum;
	}

	public String getmTnum() {
		return mTnum;
	}

	public void setmTnum(String mTnum) {
		this.mTnum = mTnum;
	}

	public String getmMoney() {
		return mMoney;
	}

	public void setmMoney(String mMoney) {
		this.mMoney = mMoney;
	}

	public String getmMulti() {
		return mMulti;
	}

	public void setmMulti(String mMulti) {
		this.mMulti = mMulti;
	}

	public String getmPlay() {
		return mPlay;
	}

	public void setmPlay(String mPlay) {
		this.mPlay = mPlay;
	}

	public String getmWrate() {
		return mWrate;
	}

	public void setmWrate(String mWrate) {
		this.mWrate = mWrate;
	}

	public String getExtendtype() {
		return extendtype;
	}

	public void setExtendtype(String extendtype) {
		this.extendtype = extendtype;
	}

	public String getmCupacketid() {
		return mCupacketid;
	}

	public void setmCupacketid(String mCupacketid) {
		this.mCupacketid = mCupacketid;
	}

	public String getmRedpacketMoney() {
		return mRedpacketMoney;
	}

	public void setmRedpacketMoney(String mRedpacketMoney) {
		this.mRedpacketMoney = mRedpacketMoney;
	}
}
