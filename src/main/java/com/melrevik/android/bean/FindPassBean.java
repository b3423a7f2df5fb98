/*
 * Read-only result, message and userId strings, null unless set from outside this class.
 */
package com.melrevik.android.bean;

/**
 * 找回密码的返回结果。
 */
public class FindPassBean {
	private String result;
	private String message;
	private String userId;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getUserId() {
		return userId;
	}
}
