/*
 * Serializable record of four read-only strings, which lets it be held inside the serializable
 * MyWalletBean. All values are text and must be parsed by callers when needed.
 */
package com.melrevik.android.bean;

import java.io.Serializable;

/**
 * 钱包的一条交易记录。
 */
public class History_list implements Serializable {
	private String delta;
	private String amount;
	private String info;
	private String update_date;

	public String getDelta() {
		return delta;
	}

	public String getAmount() {
		return amount;
	}

	public String getInfo() {
		return info;
	}

	public String getUpdate_date() {
		return update_date;
	}
}
