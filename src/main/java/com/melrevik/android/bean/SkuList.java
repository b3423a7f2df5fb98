/*
 * One color of a listed product: names, swatch and image URLs, a tag, a pattern and the sale and
 * market prices, all read-only strings.
 */
package com.melrevik.android.bean;

/**
 * 商品列表中一件商品的一个颜色。
 */
public class SkuList {
	private String fullName;
	private String colorName;
	private String colorUrl;
	private String imageUrl;
	private String tag;
	private String pattern;
	/**
	 * Both prices are strings, so showing a discount means parsing both first.
	 */
	private String salePrice;
	private String marketPrice;

	public String getFullName() {
		return fullName;
	}

	public String getColorName() {
		return colorName;
	}

	public String getColorUrl() {
		return colorUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTag() {
		return tag;
	}

	public String getPattern() {
		return pattern;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public String getMarketPrice() {
		return marketPrice;
	}
}
