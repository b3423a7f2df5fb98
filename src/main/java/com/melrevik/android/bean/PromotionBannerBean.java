/*
 * The promotion page response: result, message, a hasAllProduct flag kept as a string, and the
 * recommended topics, which default to an empty array.
 */
package com.melrevik.android.bean;

/**
 * 促销页。
 */
public class PromotionBannerBean {
	private String result;
	private String message;
	private String hasAllProduct;
	private ProRecommendList[] proRecommendList = {};

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getHasAllProduct() {
		return hasAllProduct;
	}

	public ProRecommendList[] getProRecommendList() {
		return proRecommendList;
	}
}
