/*
 * Serializable filter item whose id, name and type are read-only, while selectType can be toggled
 * through its setter.
 */
package com.melrevik.android.bean;

import java.io.Serializable;

/**
 * 筛选项中的一个分类；selectType 为界面上是否选中。
 */
public class CategoryList implements Serializable {
	private String subId;
	private String subName;
	private String subType;
	/**
	 * A boolean starts false, so a new item is unselected until setSelectType(true) is called.
	 */
	private boolean selectType;

	public String getSubId() {
		return subId;
	}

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
