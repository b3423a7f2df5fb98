/*
 * Holds the result code and message of an address save, plus the saved address ID.
 */
package com.melrevik.android.bean;

/**
 * 新增或修改收货地址的返回结果，addressId 为保存后的地址编号。
 */
public class AddAddressResultBean {
	/**
	 * The ID is read only together with a successful result.
	 */
	private String result;
	private String message;
	private String addressId;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getAddressId() {
		return addressId;
	}
}
