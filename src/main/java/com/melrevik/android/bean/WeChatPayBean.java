/*
 * Wraps the WeChat payment parameters for an order in a nested WxInfo, next to result and message.
 */
package com.melrevik.android.bean;

/**
 * 微信支付下单的结果。
 */
public class WeChatPayBean {
	private String result;
	private String message;
	/**
	 * Has no default, so it may be null; check it before reading the parameters.
	 */
	private WxInfo wxInfo;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public WxInfo getWxInfo() {
		return wxInfo;
	}

	/**
	 * 微信支付的参数；package 是 Java 关键字，所以扩展字段的键名为 packageValue。
	 */
	public static class WxInfo {
		private String appid;
		private String partnerid;
		private String prepayid;
		private String packageValue;
		private String noncestr;
		private String timestamp;
		/**
		 * The timestamp is a string like the other fields, so convert it wherever a numeric type
		 * is needed.
		 */
		private String sign;

		public String getAppid() {
			return appid;
		}

		public String getPartnerid() {
			return partnerid;
		}

		public String getPrepayid() {
			return prepayid;
		}

		public String getPackage() {
			return packageValue;
		}

		public String getNoncestr() {
			return noncestr;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public String getSign() {
			return sign;
		}
	}
}
