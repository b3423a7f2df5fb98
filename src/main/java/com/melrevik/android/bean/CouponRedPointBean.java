/*
 * Read-only result plus two flag strings. The flags are text, so checks must compare strings, not
 * booleans.
 */
package com.melrevik.android.bean;

/**
 * 我的账户中优惠券和钱包的新消息提示，\"1\" 为有新消息。
 */
public class CouponRedPointBean {
	private String result;
	private String isRed;
	private String wallet;

	public String getResult() {
		return result;
	}

	public String getIsRed() {
		return isRed;
	}

	public String getWallet() {
		return wallet;
	}
}
