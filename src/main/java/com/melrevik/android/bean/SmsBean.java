/*
 * Carries only a result code and a message, both read-only strings.
 */
package com.melrevik.android.bean;

/**
 * 发送短信验证码的结果。
 */
public class SmsBean {
	private String result;
	private String message;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}
}
