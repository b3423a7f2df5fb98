package com.melrevik.android.bean;

/**
 * 门店详情中的门店。
 */
public class StoreInfo {
	private String storeId;
	private String storeName;
	private String latitude;
	private String longitude;

	public String getStoreId() {
		return storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
