/*
 * Order totals as read-only strings: price, discount, freight, payable total, paid and due.
 */
package com.melrevik.android.bean;

/**
 * 订单金额汇总；totalPaid 为钱包已付，totalDue 为还需支付。
 */
public class SummaryInfo {
	/**
	 * Any arithmetic across these must parse them first; nothing here checks that due equals
	 * payable minus paid.
	 */
	private String totalPrice;
	private String discountFee;
	private String deliveryFreight;
	private String totalPayablePrice;
	private String totalPaid;
	private String totalDue;

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getDiscountFee() {
		return discountFee;
	}

	public String getDeliveryFreight() {
		return deliveryFreight;
	}

	public String getTotalPayablePrice() {
		return totalPayablePrice;
	}

	public String getTotalPaid() {
		return totalPaid;
	}

	public String getTotalDue() {
		return totalDue;
	}
}
