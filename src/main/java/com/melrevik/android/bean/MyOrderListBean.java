/*
 * Read-only response wrapping an OrderList array that starts empty rather than null.
 */
package com.melrevik.android.bean;

/**
 * 我的订单（分页）。
 */
public class MyOrderListBean {
	private String result;
	private String message;
	private OrderList[] orderList = {};

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public OrderList[] getOrderList() {
		return orderList;
	}
}
