/*
 * One row of the order list, with every value a string, including orderPrice, so any arithmetic or
 * formatting must parse it first.
 */
package com.melrevik.android.bean;

/**
 * 我的订单列表中的一条订单。
 */
public class OrderList {
	/**
	 * There are no setters, so these fields cannot change once the object is filled.
	 */
	private String orderId;
	private String passcode;
	private String orderTime;
	private String orderPrice;
	private String paymentMethod;
	private String orderStatus;
	private String isSpikeOrder;

	public String getOrderId() {
		return orderId;
	}

	public String getPasscode() {
		return passcode;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getIsSpikeOrder() {
		return isSpikeOrder;
	}
}
