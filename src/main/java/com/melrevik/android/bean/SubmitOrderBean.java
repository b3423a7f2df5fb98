/*
 * The result of submitting an order: its id, price, summyAmount and pay URL, plus the result code
 * and message. The amounts are strings and need parsing.
 */
package com.melrevik.android.bean;

/**
 * 提交订单的结果。
 */
public class SubmitOrderBean {
	private String result;
	private String message;
	private String orderId;
	private String orderPrice;
	private String summyAmount;
	private String payUrl;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public String getSummyAmount() {
		return summyAmount;
	}

	public String getPayUrl() {
		return payUrl;
	}
}
