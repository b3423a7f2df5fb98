/*
 * Fetches an order list filtered by user and order status, posting to Constant.URL joined with a
 * string resource. Callers set userId and orderStatus through the setters before the request. Both
 * default to empty strings, so a value that was never set is sent as "". requestSuccess casts the
 * model to MyOrderListBean and passes it to MyOrderActivity.responseData without checking it for
 * null or a result code.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.MyOrderActivity;
import com.melrevik.android.bean.MyOrderListBean;
import com.melrevik.android.common.Constant;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

/**
 * <p>
 * 类说明：(我的订单数据接口问题)
 */
public class MyOrderNetHelper extends TommyNetHelper {
	
	/**
	 * The empty defaults mean initParameter sends "" rather than null for a field whose setter was
	 * never called.
	 */
	private String userId = "";
	private String orderStatus = "";
	
	
	public MyOrderNetHelper(HeaderInterface headerInterface, Activity activity) {
		super(headerInterface, activity);
	}

	@Override
	public String initServerUrl() {
		return Constant.URL + activity.getString(R.string.orderList_url);
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("orderStatus", orderStatus);
		return map;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public void requestSuccess(Object model) {
		((MyOrderActivity) activity).responseData((MyOrderListBean) model);
	}

	@Override
	public Object getModel() {
		return new MyOrderListBean();
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

}
