/*
 * Holds one promotion product's ID, name, tag and its SKU list.
 */
package com.melrevik.android.bean;

/**
 * 活动商品：商品及其各颜色的SKU。
 */
public class ActivityList {
	private String productId;
	private String productName;
	private String tag;
	/**
	 * Starts as an empty array rather than null.
	 */
	private SkuList[] skuList = {};

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getTag() {
		return tag;
	}

	public SkuList[] getSkuList() {
		return skuList;
	}
}
