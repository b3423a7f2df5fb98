/*
 * Holds the result code and message returned after signing up for a notice.
 */
package com.melrevik.android.bean;

/**
 * 到货/活动通知登记的返回结果。
 */
public class ActivityNoticeBean {
	private String result;
	private String message;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}
}
