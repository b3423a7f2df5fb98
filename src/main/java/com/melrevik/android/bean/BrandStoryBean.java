/*
 * Read-only response with an array of BrandInfo, each holding one URL string.
 */
package com.melrevik.android.bean;

/**
 * 品牌故事，每项一个页面地址。
 */
public class BrandStoryBean {
	private String result;
	private String message;
	/**
	 * Empty array by default, so callers can iterate without a null check.
	 */
	private BrandInfo[] brandInfo = {};

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public BrandInfo[] getBrandInfo() {
		return brandInfo;
	}

	public static class BrandInfo {
		private String brandUrl;

		public String getBrandUrl() {
			return brandUrl;
		}
	}
}
