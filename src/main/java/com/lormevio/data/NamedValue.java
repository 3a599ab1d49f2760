/*
 * Holds a name, value and unit as strings starting empty; setters store their argument unchanged,
 * so a null passed in replaces the empty default.
 */
package com.lormevio.data;

public class NamedValue {
	
	private String name = "";
	private String value = "";
	private String unit = "";
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return this.value;
	}
	
	public void setUnit(String unit){
		this.unit = unit;
	}
	
	public String getUnit(){
		return this.unit;
	}

}
