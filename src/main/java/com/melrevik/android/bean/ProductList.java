/*
 * One listed product with an id, a name and a per-color SKU array that defaults to empty.
 */
package com.melrevik.android.bean;

/**
 * 商品列表中的一件商品，每个颜色一个 SKU。
 */
public class ProductList {
	private String productId;
	private String productName;
	private SkuList[] skuList = {};

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public SkuList[] getSkuList() {
		return skuList;
	}
}
