/*
 * Holds one saved shipping address, with each region given as both an ID and a name.
 */
package com.melrevik.android.bean;

/**
 * 收货地址详情。
 */
public class AddressInfo {
	private String receiverName;
	/**
	 * The province, city and district IDs are paired with the name fields that follow them, so the
	 * stored selection can be matched back to the region records.
	 */
	private String provinceId;
	private String provinceName;
	private String cityId;
	private String cityName;
	private String areaId;
	private String areaName;
	private String address;
	private String zipCode;
	private String mobile;
	private String phone;
	/**
	 * Kept as text, as the server sends it.
	 */
	private String isDefault;

	public String getReceiverName() {
		return receiverName;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAreaId() {
		return areaId;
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

	public String getPhone() {
		return phone;
	}

	public String getIsDefault() {
		return isDefault;
	}
}
