/*
 * One tracking entry: a time string and its scan text, both read-only.
 */
package com.melrevik.android.bean;

/**
 * 物流跟踪的一条记录。
 */
public class Route {
	private String datetime;
	private String scan;

	public String getDatetime() {
		return datetime;
	}

	public String getScan() {
		return scan;
	}
}
