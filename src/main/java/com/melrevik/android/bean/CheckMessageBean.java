/*
 * Read-only result and message strings with getters only.
 */
package com.melrevik.android.bean;

/**
 * 校验短信验证码的返回结果。
 */
public class CheckMessageBean {
	private String result;
	private String message;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}
}
