/*
 * Holds a reservation reply as two strings: a status code and a result text.
 */
package com.melrevik.android.bean;

/**
 * 预约秒杀的结果；status 为 "0" 时成功，否则 result 是提示文字。
 */
public class YuyueBean {
	private String result;
	private String status;

	public String getResult() {
		return result;
	}

	public String getStatus() {
		return status;
	}
}
