/*
 * Read-only result and message strings with getters only, null until populated.
 */
package com.melrevik.android.bean;

/**
 * 修改个人基本资料的返回结果。
 */
public class BasicInfoBean {
	private String result;
	private String message;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}
}
