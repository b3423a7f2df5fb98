/*
 * Mutable row with a setter for every field, so rows can be built in code rather than only loaded.
 */
package com.melrevik.android.bean;

/**
 * 城市列表中的一行：state 为 1 时是分组标题，为 0 时是城市。
 */
public class CityBean {
	private String cityId;
	private String cityName;
	private String type;
	/**
	 * Defaults to 0 when setState is never called, so a new row counts as a city, not a heading.
	 */
	private int state;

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

	public void setType(String type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
