/*
 * Serializable wallet response. Every field is a String or a History_list, which is also
 * Serializable, so the whole object can be serialized.
 */
package com.melrevik.android.bean;

import java.io.Serializable;

/**
 * 我的钱包：余额、可提现金额和交易记录。
 */
public class MyWalletBean implements Serializable {
	private String result;
	private String message;
	/**
	 * The amounts are separate strings; nothing here parses them or checks how they relate.
	 */
	private String amount_total;
	private String cb_amount;
	private String withdraw_amount;
	private String totalCount;
	private History_list[] history_list = {};

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getAmount_total() {
		return amount_total;
	}

	public String getCb_amount() {
		return cb_amount;
	}

	public String getWithdraw_amount() {
		return withdraw_amount;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public History_list[] getHistory_list() {
		return history_list;
	}
}
