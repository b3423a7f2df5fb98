/*
 * Read-only result, message and payUrl strings; payUrl stays null when it is never supplied.
 */
package com.melrevik.android.bean;

/**
 * 通用返回结果。
 */
public class CommonBean {
	private String result;
	private String message;
	private String payUrl;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getPayUrl() {
		return payUrl;
	}
}
