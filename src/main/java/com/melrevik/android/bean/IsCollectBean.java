/*
 * Read-only result and status strings, both held as text with getters only.
 */
package com.melrevik.android.bean;

/**
 * 商品或门店是否已收藏，status 为 \"0\" 时未收藏。
 */
public class IsCollectBean {
	private String result;
	private String status;

	public String getResult() {
		return result;
	}

	public String getStatus() {
		return status;
	}
}
