/*
 * Read-only response holding an array of MedalInfo items, empty by default.
 */
package com.melrevik.android.bean;

/**
 * 我的勋章。
 */
public class MyBadgeBean {
	private String result;
	private String message;
	private MedalInfo[] medalInfo = {};

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public MedalInfo[] getMedalInfo() {
		return medalInfo;
	}

	public static class MedalInfo {
		private String title;
		private String content;
		/**
		 * Because the field is named getTime, its getter is getGetTime(); renaming the field
		 * changes that accessor.
		 */
		private String getTime;
		private String state;
		/**
		 * Holds two image strings per medal and does not choose between them; that choice is left
		 * to callers.
		 */
		private String defaultImageUrl;
		private String selectImageUrl;

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getGetTime() {
			return getTime;
		}

		public String getState() {
			return state;
		}

		public String getDefaultImageUrl() {
			return defaultImageUrl;
		}

		public String getSelectImageUrl() {
			return selectImageUrl;
		}
	}
}
