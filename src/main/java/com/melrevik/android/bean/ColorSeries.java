/*
 * Serializable filter item like CategoryList but without an id. Its name and type are read-only,
 * and selectType can be toggled.
 */
package com.melrevik.android.bean;

import java.io.Serializable;

/**
 * 筛选项中的一个色系；selectType 为界面上是否选中。
 */
public class ColorSeries implements Serializable {
	private String subName;
	private String subType;
	/**
	 * Starts false, so a new item is unselected.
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
