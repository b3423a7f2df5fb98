/*
 * Carries a city response: result and message strings, the current city, and arrays of hot cities
 * and of all cities, both arrays starting empty.
 */
package com.melrevik.android.bean;

public class CityListBean {
	private String result;
	private String message;
	/**
	 * Unlike the two arrays, this has no default and stays null until its setter runs.
	 */
	private CurrentCity currentCity;
	private HotCity[] hotCity = {};
	private CityList[] cityList = {};

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public CurrentCity getCurrentCity() {
		return currentCity;
	}

	public void setCurrentCity(CurrentCity currentCity) {
		this.currentCity = currentCity;
	}

	public HotCity[] getHotCity() {
		return hotCity;
	}

	public void setHotCity(HotCity[] hotCity) {
		this.hotCity = hotCity;
	}

	public CityList[] getCityList() {
		return cityList;
	}

	public void setCityList(CityList[] cityList) {
		this.cityList = cityList;
	}
}
