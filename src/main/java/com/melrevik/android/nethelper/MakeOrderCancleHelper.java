/*
 * Cancels an order by posting the user id and the order id held by MakeOrderSuccessActivity to the
 * cancel endpoint and reports the outcome to that screen. The constructor requires that activity
 * type. getModel supplies a CancelOrderBean, and requestSuccess casts the reply to it, calling
 * cancelOrder on success or showing the server message otherwise.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.MakeOrderSuccessActivity;
import com.melrevik.android.bean.CancelOrderBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class MakeOrderCancleHelper extends ConnectNetHelper {

	/** UI界面 */
	private MakeOrderSuccessActivity activity;
	/** 取消订单 */
	private CancelOrderBean bean;

	public MakeOrderCancleHelper(HeaderInterface head, Activity activity) {
		super(head, activity);
		// Throws ClassCastException for any activity other than MakeOrderSuccessActivity.
		this.activity = (MakeOrderSuccessActivity) activity;
	}

	
	@Override
	public String initServerUrl() {
		return Constant.URL + activity.getString(R.string.makeordercancel_url);
	}

	
	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> list = new HashMap<String, String>();
		list.put("userId", activity.userId);
		// The server field orderId is filled from the activity's cancleOrderId, read when the
		// parameters are built.
		list.put("orderId", activity.cancleOrderId);
		return list;
	}

	
	@Override
	public void requestSuccess(Object _obj) {
		bean = (CancelOrderBean) _obj;

		if (bean != null) {
			// On success cancelOrder is called with no argument, so none of the bean's content is
			// passed on.
			if ("0".equals(bean.getResult())) {// 成功
				activity.cancelOrder();
			} else {
				Utils.showDialog(activity, bean.getMessage());
			}
		}

	}

	/** 解析器 */
	@Override
	public Object initParser() {
		return null;
	}

	/** 返回javabean */
	@Override
	public Object getModel() {
		// Each call replaces the stored bean with a fresh CancelOrderBean.
		bean = new CancelOrderBean();
		return bean;
	}

}
