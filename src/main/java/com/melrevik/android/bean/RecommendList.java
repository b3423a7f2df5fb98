/*
 * A recommended product identified by its color SKU, with an image URL.
 */
package com.melrevik.android.bean;

/**
 * 推荐商品。
 */
public class RecommendList {
	private String colorSku;
	private String imageUrl;

	public String getColorSku() {
		return colorSku;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
