/*
 * Wraps one address reply: the result code, message and address details.
 */
package com.melrevik.android.bean;

/**
 * 单个收货地址详情的返回结果。
 */
public class AddressDetailsBean {
	private String result;
	private String message;
	/**
	 * The details may be absent when the result is not a success.
	 */
	private AddressInfo addressInfo;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public AddressInfo getAddressInfo() {
		return addressInfo;
	}
}
