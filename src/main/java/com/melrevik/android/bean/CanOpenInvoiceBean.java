/*
 * Response holding an array of OrderList rows. All row fields are read-only strings except status,
 * which is an int with a setter so it can be changed after loading.
 */
package com.melrevik.android.bean;

/**
 * 可申请发票的订单列表。
 */
public class CanOpenInvoiceBean {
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

	public static class OrderList {
		private String orderId;
		private String orderTime;
		private String orderPrice;
		private String payment;
		/**
		 * An int defaults to 0, so a row whose status was never set reads as 0, not as missing.
		 */
		private int status;

		public String getOrderId() {
			return orderId;
		}

		public String getOrderTime() {
			return orderTime;
		}

		public String getOrderPrice() {
			return orderPrice;
		}

		public String getPayment() {
			return payment;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}
}
