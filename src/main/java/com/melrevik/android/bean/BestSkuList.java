/*
 * Pairs a SKU string with an array of upsell products, and is Serializable so an instance can be
 * written out with its array.
 */
package com.melrevik.android.bean;

import java.io.Serializable;

public class BestSkuList implements Serializable {

	private String sku;
	/**
	 * Starts as an empty array, so the getter returns a zero-length array rather than null unless
	 * the setter is given null.
	 */
	private UpsellProductList[] upsellProduct = {};

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public UpsellProductList[] getUpsellProductList() {
		return upsellProduct;
	}

	public void setUpsellProductList(UpsellProductList[] upsellProduct) {
		this.upsellProduct = upsellProduct;
	}

}
