/*
 * Describes one selectable item by code, name, label, index and position, plus a live list of
 * string-array rows. Equality and the nested comparator both work on code alone.
 */
package com.lormevio.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Comparator;

public class NumberItem {
	private ArrayList<String[]> rows = new ArrayList<String[]>();
	private String code = "";
	private int index = 1;
	private String name = "";
	private String label = "";
	private int position;
	
	public ArrayList<String[]> getRows() {
		return rows;
	}

	/**
	 * Items are equal when their codes match, whatever their other fields hold.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof NumberItem) {
			NumberItem item = (NumberItem)o;
			if(item.getCode().equals(code)) {
				return true;
			}
		}
		
		return false;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Keeps the label up to and including its first $ and appends the new index, so ab$3 with
	 * index 7 becomes ab$7, while abc with 4 becomes just 4.
	 */
	public void setIndex(int index) {
		this.index = index;
		if(label != null && !TextUtils.isEmpty(label)) {
			label = label.substring(0, label.indexOf("$") + 1);
			label += index;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public static class CodeComparator implements Comparator {

		@Override
		public int compare(Object object1, Object object2) {
			return compareCodes((NumberItem)object1, (NumberItem)object2);
		}
		
		/**
		 * Parses both codes as floats and returns their difference times 100 cut to an int, so 1.5
		 * against 1.25 gives 25 and gaps under 0.01 count as equal.
		 */
		public int compareCodes(NumberItem item1, NumberItem item2) {
			float code1 = Float.parseFloat(item1.getCode());
			float code2 = Float.parseFloat(item2.getCode());
			return (int)((code1 - code2) * 100);
		}
	}
}
