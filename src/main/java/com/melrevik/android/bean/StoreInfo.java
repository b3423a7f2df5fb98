/*
 * A store's details as read-only strings: id, name, coordinates, state, address, phone, hours and
 * activity text.
 */
package com.melrevik.android.bean;

/**
 * 门店详情中的门店。
 */
public class StoreInfo {
	private String storeId;
	private String storeName;
	/**
	 * The coordinates are strings, so they must be parsed to doubles before any map or distance
	 * use.
	 */
	private String latitude;
	private String longitude;
	private String storeState;
	private String address;
	private String tel;
	private String time;
	private String activityContent;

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

	public String getStoreState() {
		return storeState;
	}

	public String getAddress() {
		return address;
	}

	public String getTel() {
		return tel;
	}

	public String getTime() {
		return time;
	}

	public String getActivityContent() {
		return activityContent;
	}
}
