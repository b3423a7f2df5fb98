/*
 * Read-only city id and name pair, null until populated.
 */
package com.melrevik.android.bean;

/**
 * 定位到的当前城市。
 */
public class CurrentCity {
	private String cityId;
	private String cityName;

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}
}
