/*
 * Response holding an array of OrderList rows whose fields are all read-only strings.
 */
package com.melrevik.android.bean;

/**
 * 已申请发票的订单列表。
 */
public class InvoiceOrderListBean {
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
		 * Unlike CanOpenInvoiceBean.OrderList, status here is a String with no setter, so the two
		 * row types differ and cannot be swapped for each other.
		 */
		private String status;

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

		public String getStatus() {
			return status;
		}
	}
}
