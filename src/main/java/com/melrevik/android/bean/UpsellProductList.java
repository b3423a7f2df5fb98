/*
 * One upsell product with SKU, name, image, tag and two prices (tommyPrice and marketPrice), all
 * strings. It is Serializable, so it can be written with Java serialization, for example as an
 * Intent extra.
 */
package com.melrevik.android.bean;

import java.io.Serializable;

/**
 * 搭配推荐的商品。
 */
public class UpsellProductList implements Serializable {
	private String sku;
	private String name;
	private String image;
	private String productTag;
	private String tommyPrice;
	private String marketPrice;

	public String getSku() {
		return sku;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getProductTag() {
		return productTag;
	}

	public String getTommyPrice() {
		return tommyPrice;
	}

	public String getMarketPrice() {
		return marketPrice;
	}
}
