/*
 * Holds the result code and message returned after submitting a product review.
 */
package com.melrevik.android.bean;

/**
 * 提交商品评价的返回结果。
 */
public class AddReviewBean {
	private String result;
	private String message;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}
}
