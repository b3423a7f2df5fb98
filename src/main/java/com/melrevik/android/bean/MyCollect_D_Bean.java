/*
 * Read-only result and message strings with getters only.
 */
package com.melrevik.android.bean;

/**
 * 删除收藏的返回结果。
 */
public class MyCollect_D_Bean {
	private String result;
	private String message;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}
}
