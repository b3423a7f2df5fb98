/*
 * Cancels an order for the logged-in user and passes the reply to the order details screen. The
 * user id is looked up from the login state each time parameters are built, while the order id
 * must be set through setOrderId beforehand.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.OrderDetailsActivity;
import com.melrevik.android.bean.CommonBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.common.LoginState;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

/**
 * 取消订单的接口
 *
 */
public class CancelOrderNetHelper extends TommyNetHelper{
	private String orderId;
	
	public CancelOrderNetHelper(HeaderInterface requestHeader, Activity context) {
		super(requestHeader, context);
	}

	@Override
	public String initServerUrl() {
		StringBuilder urlBuilder = new StringBuilder(String.valueOf(Constant.URL))
		.append(activity.getString(R.string.cancelOrder_url));
        return urlBuilder.toString();
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> params = new HashMap<String, String>();
	    params.put("userId",LoginState.getUserId(activity));
	    params.put("orderId", orderId);
		return params;
	}

	/**
	 * Forwards the bean with no check, including a null or failed result, so responseCancel must
	 * handle both; the activity must be an OrderDetailsActivity.
	 */
	@Override
	public void requestSuccess(Object obj) {
		((OrderDetailsActivity)activity).responseCancel((CommonBean)obj);
	}

	@Override
	public Object getModel() {
		return new CommonBean();
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	@Override
	public Object initParser() {
		return null;
	}
}
