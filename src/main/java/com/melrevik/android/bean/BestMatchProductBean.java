/*
 * Read-only response with a result, a product id and an array of BestSkuList entries.
 */
package com.melrevik.android.bean;

/**
 * 商品的最佳搭配：每个颜色SKU各自的搭配商品。
 */
public class BestMatchProductBean {
	private String result;
	private String productId;
	/**
	 * Starts empty, so a missing list reads as zero entries.
	 */
	private BestSkuList[] skuList = {};

	public String getResult() {
		return result;
	}

	public String getProductId() {
		return productId;
	}

	public BestSkuList[] getSkuList() {
		return skuList;
	}
}
