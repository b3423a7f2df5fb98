/*
 * Marks an order complete by sending the order id set through setOrderId, and passes the reply to
 * the order details screen. Only orderId is sent, with no user id, and an unset id goes into the
 * map as null.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.OrderDetailsActivity;
import com.melrevik.android.bean.CommonBean;
import com.melrevik.android.common.Constant;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

/**
 * 完成订单的接口
 *
 */
public class CompleteOrderNetHelper extends TommyNetHelper{
	private String orderId;
	
	public CompleteOrderNetHelper(HeaderInterface requestHeader, Activity context) {
		super(requestHeader, context);
	}

	@Override
	public String initServerUrl() {
		StringBuilder urlBuilder = new StringBuilder(String.valueOf(Constant.URL))
		.append(activity.getString(R.string.completeOrder_url));
        return urlBuilder.toString();
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> params = new HashMap<String, String>();
	    params.put("orderId", orderId);
		return params;
	}

	/**
	 * The bean is forwarded without any null or result check, so responseCompleteOrder decides
	 * what counts as success; the activity must be an OrderDetailsActivity.
	 */
	@Override
	public void requestSuccess(Object obj) {
		((OrderDetailsActivity)activity).responseCompleteOrder((CommonBean)obj);
	}

	@Override
	public Object getModel() {
		return new CommonBean();
	}
	@Override
	public Object initParser() {
		return null;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

}
