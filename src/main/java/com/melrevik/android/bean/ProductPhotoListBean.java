/*
 * A result code, a message and an array of photo posts that stays empty if none is supplied.
 */
package com.melrevik.android.bean;

/**
 * 晒单列表（全部晒单或我的晒单）。
 */
public class ProductPhotoListBean {
	private String result;
	private String message;
	private DisplayList[] displayList = {};

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public DisplayList[] getDisplayList() {
		return displayList;
	}
}
