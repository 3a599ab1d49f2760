package com.lormevio.data;

import java.io.Serializable;

/**
 * The joint buys (合买) open for one lottery in the group-buy centre: its gid and how many.
 */
public class HemaiCenterData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String gid;
	private String count;

	public HemaiCenterData(String gid, String count) {
		this.gid = gid;
		this.count = count;
	}

	public String getGid() {
		return gid;
	}

	public String getCount() {
		return count;
	}
}
