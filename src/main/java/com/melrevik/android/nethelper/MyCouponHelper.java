/*
 * Builds the coupon-list request for MyCouponActivity. The URL is Constant.URL joined with a
 * string resource. The userId, pageSize and pageIndex parameters are read from the activity's
 * fields each time initParameter runs, so the activity must set them before a request. getModel
 * creates a new MyCouponBean and keeps it in bean. requestSuccess casts the returned model and
 * passes it to getMyCouPon when its result is "0"; for any other result it shows the server
 * message in a dialog.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.MyCouponActivity;
import com.melrevik.android.bean.MyCouponBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class MyCouponHelper extends ConnectNetHelper {
	private MyCouponActivity activity;
	private MyCouponBean bean;

	public MyCouponHelper(HeaderInterface headerInterface, Activity activity) {
		super(headerInterface, activity);
		// The cast throws ClassCastException if the helper is built with any other activity, and
		// every later method relies on this typed field.
		this.activity=(MyCouponActivity) activity;
	}

	@Override
	public String initServerUrl() {
		return Constant.URL + activity.getString(R.string.mycoupon_url);
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", activity.userId);
		// Page values are turned into strings by concatenation, so a page index of 2 is sent as
		// "2".
		map.put("pageSize", activity.pageSize+"");
		map.put("pageIndex", activity.pageIndex+"");
		return map;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public void requestSuccess(Object model) {
		bean = (MyCouponBean) model;
		// A null model is dropped: neither the callback nor a dialog runs.
		if(bean!=null){
			if("0".equals(bean.getResult())){
				activity.getMyCouPon(bean);
			}else{
				Utils.showDialog(activity, bean.getMessage());
			}
		}
	}

	@Override
	public Object getModel() {
		bean = new MyCouponBean();
		return bean;
	}

}
