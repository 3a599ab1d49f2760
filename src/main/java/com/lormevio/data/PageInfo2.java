package com.lormevio.data;

/**
 * PageInfo filled straight from the attributes of a rows element. A missing or non-numeric
 * attribute leaves the value as it was instead of throwing.
 */
public class PageInfo2 extends PageInfo {

	public void setCurrentPage(String pn) {
		setCurrentPage(parse(pn, getCurrentPage()));
	}

	public void setPageSize(String ps) {
		setPageSize(parse(ps, getPageSize()));
	}

	public void setTotalPages(String tp) {
		setTotalPages(parse(tp, getTotalPages()));
	}

	public void setTotalRecords(String tr) {
		setTotalRecords(parse(tr, getTotalRecords()));
	}

	private static int parse(String value, int fallback) {
		if (value == null) {
			return fallback;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
