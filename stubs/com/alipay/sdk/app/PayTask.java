/*
 * Stand-in for the Alipay SDK's PayTask. There is no Alipay on the host: every payment answers
 * as cancelled by the user (resultStatus={6001}), and the device has no Alipay account. Only a
 * test's own call to setPaid(true) makes payments answer paid (resultStatus={9000}); a paid
 * payment is then notified to the order's notify_url, as Alipay's server notifies the merchant.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	/** 仅供测试：之后的支付是否答复为已支付 */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** 支付，返回结果串 resultStatus={..};memo={..};result={..} */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (paid) {
			notifyMerchant(orderInfo);
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}

	/** 查询终端设备是否存在支付宝认证账户 */
	public boolean checkAccountIfExist() {
		return false;
	}

	private static String field(String orderInfo, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|&)" + key + "=\"([^\"]*)\"").matcher(orderInfo);
		return m.find() ? m.group(1) : "";
	}

	/** 付款成功的通知：GET notify_url?out_trade_no=..&total_fee=..&trade_status=TRADE_SUCCESS */
	private static void notifyMerchant(String orderInfo) {
		String url = field(orderInfo, "notify_url");
		if (!url.startsWith("http")) {
			return;
		}
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url + "?out_trade_no="
					+ java.net.URLEncoder.encode(field(orderInfo, "out_trade_no"), "UTF-8") + "&total_fee="
					+ java.net.URLEncoder.encode(field(orderInfo, "total_fee"), "UTF-8") + "&trade_status=TRADE_SUCCESS").openConnection();
			c.getResponseCode();
			c.disconnect();
		} catch (java.io.IOException e) {
			// 通知不到时订单保持未付款
		}
	}
}
