/*
 * A filter option whose selected flag is its only mutable field, and it is Serializable, so it can
 * be written with Java serialization.
 */
package com.melrevik.android.bean;

import java.io.Serializable;

/**
 * 筛选条件中的版型；selectType 记录用户是否选中。
 */
public class PatternList implements Serializable {
	private String subName;
	private String subType;
	/**
	 * Defaults to false, so every option starts unselected.
	 */
	private boolean selectType;

	public String getSubName() {
		return subName;
	}

	public String getSubType() {
		return subType;
	}

	public boolean isSelectType() {
		return selectType;
	}

	public void setSelectType(boolean selectType) {
		this.selectType = selectType;
	}
}
