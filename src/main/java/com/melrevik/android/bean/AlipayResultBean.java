/*
 * Read-only holder of three response strings. Nothing in the class sets them, so they stay null
 * until filled from outside.
 */
package com.melrevik.android.bean;

/**
 * 支付宝支付签名请求的返回结果，returnstr 为交给支付宝的订单串。
 */
public class AlipayResultBean {
	private String result;
	private String message;
	private String returnstr;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getReturnstr() {
		return returnstr;
	}
}
