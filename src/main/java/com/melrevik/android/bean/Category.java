/*
 * Read-only node with an id, a name, an activity flag kept as a String, and an array of
 * SubCategory children.
 */
package com.melrevik.android.bean;

/**
 * 商品一级分类及其子分类。
 */
public class Category {
	private String cid;
	private String name;
	private String isActivity;
	/**
	 * Empty by default, so a category with no children yields zero entries.
	 */
	private SubCategory[] subCategory = {};

	public String getCid() {
		return cid;
	}

	public String getName() {
		return name;
	}

	public String getIsActivity() {
		return isActivity;
	}

	public SubCategory[] getSubCategory() {
		return subCategory;
	}
}
