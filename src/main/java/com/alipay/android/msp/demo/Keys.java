/*
 * Holds the merchant's payment settings, read once from JVM system properties when the class
 * loads, each falling back to an empty string when unset.
 */
package com.alipay.android.msp.demo;

/**
 * 商户的支付宝签约信息：合作者身份（partner）、收款帐号（seller）和商户私钥（PKCS8，Base64）。
 * 不写在代码里，由系统属性 alipay.partner、alipay.seller、alipay.private 给出，默认为空；
 * 私钥为空时签名失败，不会发起支付。
 */
public final class Keys {

	/** 合作者身份 */
	public static final String DEFAULT_PARTNER = System.getProperty("alipay.partner", "");

	/** 收款支付宝帐号 */
	public static final String DEFAULT_SELLER = System.getProperty("alipay.seller", "");

	/** 商户私钥 */
	public static final String PRIVATE = System.getProperty("alipay.private", "");

	/**
	 * Private constructor, so the class is only a holder of constants.
	 */
	private Keys() {
	}
}
