/*
 * Holds a name, value and page index as strings that never become null: null input becomes an
 * empty string, or 1 for the page index, which also starts at 1.
 */
package com.lormevio.data;

public class PageParams {
	
	private String name = "";
	private String value = "";
	private String pageIndex = "1";
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value == null ? "" : value;
	}
	
	public String getPageIndex() {
		return pageIndex;
	}
	
	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex == null ? "1" : pageIndex;
	}
}
