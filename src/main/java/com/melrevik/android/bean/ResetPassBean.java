/*
 * Only a result code and a message, with no other payload.
 */
package com.melrevik.android.bean;

/**
 * 重设密码的返回结果。
 */
public class ResetPassBean {
	private String result;
	private String message;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}
}
