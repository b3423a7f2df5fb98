/*
 * Holds one image URL string, read-only.
 */
package com.melrevik.android.bean;

/**
 * 购物车页的换购图片。
 */
public class ShoppingImageBean {
	private String img_url;

	public String getImg_url() {
		return img_url;
	}
}
