/*
 * Stand-in for the Alipay SDK's PayTask. There is no Alipay on the host: every payment answers
 * as cancelled by the user (resultStatus={6001}), and the device has no Alipay account. Only a
 * test's own call to setPaid(true) makes payments answer paid (resultStatus={9000}).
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
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}

	/** 查询终端设备是否存在支付宝认证账户 */
	public boolean checkAccountIfExist() {
		return false;
	}
}
