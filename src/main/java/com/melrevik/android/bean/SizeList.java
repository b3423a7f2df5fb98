/*
 * One size entry with its SKU, its name and a stock count as a string; compare or parse stock
 * before deciding availability.
 */
package com.melrevik.android.bean;

import java.io.Serializable;

/**
 * 一个颜色下的尺码；stock 为 "0" 时无货。
 */
public class SizeList implements Serializable {
	private String sku;
	private String sizeName;
	private String stock;

	public String getSku() {
		return sku;
	}

	public String getSizeName() {
		return sizeName;
	}

	public String getStock() {
		return stock;
	}
}
