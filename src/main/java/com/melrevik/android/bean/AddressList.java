/*
 * Holds one entry of the address list: region names, street, contacts and default flag.
 */
package com.melrevik.android.bean;

/**
 * 我的收货地址列表中的一条地址。
 */
public class AddressList {
	private String addressId;
	private String receiverName;
	/**
	 * Only region names are given here, no IDs; the details reply carries the IDs.
	 */
	private String province;
	private String city;
	private String area;
	private String address;
	private String zipCode;
	private String mobile;
	private String phone;
	private String isDefault;

	public String getAddressId() {
		return addressId;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getArea() {
		return area;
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
