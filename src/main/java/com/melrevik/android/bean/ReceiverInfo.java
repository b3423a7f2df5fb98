/*
 * The receiver's name, address parts from province down to street, zip code and mobile, all
 * read-only strings. A full address has to be built by joining provinceName, cityName, areaName
 * and address.
 */
package com.melrevik.android.bean;

/**
 * 订单的收货人信息。
 */
public class ReceiverInfo {
	private String receiverName;
	private String provinceName;
	private String cityName;
	private String areaName;
	private String address;
	private String zipCode;
	private String mobile;

	public String getReceiverName() {
		return receiverName;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getAddress() {
		return address;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getMobile() {
		return mobile;
	}
}
