/*
 * The version check response: result, message and a nested UpdateInfo with the update flags,
 * message text and download URL.
 */
package com.melrevik.android.bean;

/**
 * 最新版本信息。
 */
public class WelcomeApk {
	private String result;
	private String message;
	/**
	 * May be null if absent, so check it before reading the flags.
	 */
	private UpdateInfo updateInfo;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	/**
	 * isNeedUpdate 为 "1" 时需要升级，updateType 为 "1" 时强制升级。
	 */
	public static class UpdateInfo {
		private String isNeedUpdate;
		private String updateType;
		private String updateMessage;
		/**
		 * The getter keeps the upper-case suffix as getUpdateURL.
		 */
		private String updateURL;

		public String getIsNeedUpdate() {
			return isNeedUpdate;
		}

		public String getUpdateType() {
			return updateType;
		}

		public String getUpdateMessage() {
			return updateMessage;
		}

		public String getUpdateURL() {
			return updateURL;
		}
	}
}
