/*
 * Holds a title, subtitle and NamedValue list, each starting empty rather than null.
 */
package com.lormevio.data;

import java.util.ArrayList;

public class ItemGroup {
	private String key = "";
	private String title = "";
	private String type = "";
	private String desc = "";
	private String subtitle = "";
	private ArrayList<NamedValue> items = new ArrayList<NamedValue>();
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	public String getSubtitle() {
		return subtitle;
	}
	
	/**
	 * Copies the entries into the owned list rather than keeping the argument; a null argument
	 * throws after the clear has already run.
	 */
	public void setItems(ArrayList<NamedValue> items) {
		this.items.clear();
		this.items.addAll(items);
	}
	
	public ArrayList<NamedValue> getItems() {
		return this.items;
	}
}
