/*
 * Read-only response holding an array of SignList records, empty by default.
 */
package com.melrevik.android.bean;

/**
 * 我的签到记录。
 */
public class MySignBean {
	private String result;
	private String message;
	private SignList[] signList = {};

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public SignList[] getSignList() {
		return signList;
	}

	/**
	 * Each record holds four read-only strings. The time is text, so ordering or date work needs
	 * parsing by callers.
	 */
	public static class SignList {
		private String name;
		private String content;
		private String time;
		private String imageUrl;

		public String getName() {
			return name;
		}

		public String getContent() {
			return content;
		}

		public String getTime() {
			return time;
		}

		public String getImageUrl() {
			return imageUrl;
		}
	}
}
