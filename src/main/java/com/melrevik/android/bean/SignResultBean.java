/*
 * Only a result code and a message string, both read-only.
 */
package com.melrevik.android.bean;

/**
 * 门店签到的结果；成功时 message 是获得的勋章名称。
 */
public class SignResultBean {
	private String result;
	private String message;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}
}
