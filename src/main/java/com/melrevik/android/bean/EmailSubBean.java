/*
 * Read-only result and message strings, null until populated.
 */
package com.melrevik.android.bean;

/**
 * 邮件订阅的返回结果。
 */
public class EmailSubBean {
	private String result;
	private String message;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}
}
