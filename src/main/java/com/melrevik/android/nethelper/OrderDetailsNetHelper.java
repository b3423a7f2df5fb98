/*
 * Requests one order's details. It sends the logged-in user's id from LoginState and the order id
 * set by setOrderId. The response model, a fresh OrderDetailsBean from getModel, is cast and
 * passed straight to OrderDetailsActivity.responseData without a result-code check, so the helper
 * must be built with that activity.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.OrderDetailsActivity;
import com.melrevik.android.bean.OrderDetailsBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.common.LoginState;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

/**
 * <p>
 * 类说明：(订单详情接口)
 */
public class OrderDetailsNetHelper extends TommyNetHelper {
	
	/**
	 * This field has no default, so a request made before setOrderId puts a null orderId into the
	 * parameter map.
	 */
	private String orderId;
	
	public OrderDetailsNetHelper(HeaderInterface headerInterface, Activity activity) {
		super(headerInterface, activity);
	}

	@Override
	public String initServerUrl() {
		return Constant.URL + activity.getString(R.string.orderDetail_url);
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The user id is read at request time rather than cached, so it matches the login state at
		// the moment the parameters are built.
		map.put("userId", LoginState.getUserId(activity));
		map.put("orderId", orderId);
		return map;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public void requestSuccess(Object model) {
		((OrderDetailsActivity) activity).responseData((OrderDetailsBean) model);
	}

	@Override
	public Object getModel() {
		return new OrderDetailsBean();
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

}
