/*
 * Builds a string-to-string map of return request parameters. Each setter stores its argument
 * under a fixed key, and getReturnGoodsSubmitBean returns that map. Calling a setter again
 * replaces the earlier value, a null argument is stored as a null value, and a key that is absent
 * means its setter was never called.
 */
package com.melrevik.android.bean;

import java.util.HashMap;

public class ReturnGoodsSubmitBean {
	private HashMap<String, String> map;

	public ReturnGoodsSubmitBean() {
		super();
		map = new HashMap<String, String>();
	}

	public void setOrderId(String orderId) {
		putMap("orderId", orderId);
	}

	public void setBankAddress(String bankAddress) {
		putMap("bankAddress", bankAddress);
	}

	public void setBankName(String bankName) {
		putMap("bankName", bankName);
	}

	public void setBankAccount(String bankAccount) {
		putMap("bankAccount", bankAccount);
	}

	/**
	 * The key is "bankUsername", with a lower-case n, not the spelling of the method name.
	 */
	public void setBankUserName(String bankUsername) {
		putMap("bankUsername", bankUsername);
	}

	/**
	 * Stored under "productList", a key that differs from the method name.
	 */
	public void setProductInfo(String product) {
		map.put("productList", product);
	}

	public void setReturnMethod(String returnMethod) {
		map.put("returnMethod", returnMethod);
	}

	public void setItemId(String itemId) {
		map.put("itemId", itemId);
	}

	public void setReason(String reason) {
		map.put("reason", reason);
	}

	public void setQtyReturn(String qtyReturn) {
		map.put("qtyReturn", qtyReturn);
	}

	public void setSize(String size) {
		map.put("size", size);
	}

	private void putMap(String key, String value) {
		map.put(key, value);
	}

	public void setShipmentId(String shipmentId) {
		putMap("shipmentId", shipmentId);
	}

	/**
	 * Returns the map itself, not a copy, so later setter calls and any changes the caller makes
	 * are visible through the same reference.
	 */
	public HashMap<String, String> getReturnGoodsSubmitBean() {
		return map;
	}

}
