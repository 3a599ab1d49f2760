package com.lormevio.data;

/**
 * One option cell: its code, whether it is checked, and whether it sits in the left group.
 */
public class OptionItem {

	private String code;
	private boolean checked;
	private boolean leftGroup;

	public OptionItem() {
	}

	public OptionItem(String code, boolean checked, boolean leftGroup) {
		this.code = code;
		this.checked = checked;
		this.leftGroup = leftGroup;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setLeftGroup(boolean leftGroup) {
		this.leftGroup = leftGroup;
	}
}
