/*
 * Read-only city id and name strings, null until populated.
 */
package com.melrevik.android.bean;

/**
 * 热门城市。
 */
public class HotCity {
	private String cityId;
	private String cityName;

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}
}
