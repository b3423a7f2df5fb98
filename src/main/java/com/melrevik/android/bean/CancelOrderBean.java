/*
 * Read-only result and message strings, null until populated.
 */
package com.melrevik.android.bean;

/**
 * 取消订单的返回结果。
 */
public class CancelOrderBean {
	private String result;
	private String message;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}
}
