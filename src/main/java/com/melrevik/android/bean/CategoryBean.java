/*
 * Read-only response wrapping a Category array that starts empty rather than null.
 */
package com.melrevik.android.bean;

/**
 * 商品分类列表。
 */
public class CategoryBean {
	private String result;
	private String message;
	private Category[] category = {};

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public Category[] getCategory() {
		return category;
	}
}
