/*
 * City entry whose id and name can be set, while type has only a getter and keeps whatever value
 * it was given.
 */
package com.melrevik.android.bean;

/**
 * 城市列表中的城市，type 为城市拼音首字母。
 */
public class CityList {
	private String cityId;
	private String cityName;
	private String type;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getType() {
		return type;
	}
}
