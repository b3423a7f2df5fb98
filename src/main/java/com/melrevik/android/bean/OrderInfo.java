/*
 * Holds the basic fields of one order as strings, and nothing here parses or checks them. Only
 * paymentName and payUrl have setters, so they are the only fields that can change after the
 * object is filled.
 */
package com.melrevik.android.bean;

/**
 * 订单的基本信息（订单详情、下单成功页共用）。
 */
public class OrderInfo {
	private String orderId;
	private String passcode;
	private String orderTime;
	private String orderStatus;
	private String paymentName;
	private String payUrl;
	private String relationParentRealNumber;
	/**
	 * These flags, like isHasReturn and isSpikeOrder below, are strings rather than booleans, so
	 * callers compare text.
	 */
	private String isApplyReturnOrder;
	private String isHasReturn;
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

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getPaymentName() {
		return paymentName;
	}

	public void setPaymentName(String paymentName) {
		this.paymentName = paymentName;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public String getRelationParentRealNumber() {
		return relationParentRealNumber;
	}

	public String getIsApplyReturnOrder() {
		return isApplyReturnOrder;
	}

	public String getIsHasReturn() {
		return isHasReturn;
	}

	public String getIsSpikeOrder() {
		return isSpikeOrder;
	}
}
