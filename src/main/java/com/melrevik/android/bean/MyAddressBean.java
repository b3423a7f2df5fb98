/*
 * Read-only response with a count string and an AddressList array that starts empty. The count is
 * text and is never checked against the array length.
 */
package com.melrevik.android.bean;

/**
 * 我的收货地址（分页），count 为地址总数。
 */
public class MyAddressBean {
	private String result;
	private String message;
	private String count;
	private AddressList[] addressList = {};

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getCount() {
		return count;
	}

	public AddressList[] getAddressList() {
		return addressList;
	}
}
