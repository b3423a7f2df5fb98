/*
 * Gives the store a scanned code belongs to as storeId and storeName, next to the result code and
 * message.
 */
package com.melrevik.android.bean;

/**
 * 扫描门店二维码的结果：二维码所属的门店。
 */
public class ScanningResultBean {
	private String result;
	private String message;
	private String storeId;
	private String storeName;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getStoreName() {
		return storeName;
	}
}
