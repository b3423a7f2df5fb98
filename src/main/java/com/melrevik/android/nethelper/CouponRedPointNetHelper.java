/*
 * Fetches a coupon red-point bean for a user and hands it to either the home screen or the account
 * screen. The user id comes from setUserId, loading dialogs are suppressed, and no result check is
 * done here.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.HomeActivity;
import com.melrevik.android.activity.MyAccountActivity2;
import com.melrevik.android.bean.CouponRedPointBean;
import com.melrevik.android.common.Constant;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class CouponRedPointNetHelper extends TommyNetHelper {

	private String userId;
	
	/**
	 * 0：表示首页     其他：表示我的账户页面
	 */
	private int type = 0;
	public CouponRedPointNetHelper(HeaderInterface requestHeader, Activity context) {
		super(requestHeader, context);
	}

	@Override
	public String initServerUrl() {
		StringBuilder urlBuilder = new StringBuilder(String.valueOf(Constant.URL))
		.append(activity.getString(R.string.couponRedPoint_url));
        return urlBuilder.toString();
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> params = new HashMap<String, String>();
	    params.put("userId", userId);
		return params;
	}

	@Override
	public void requestSuccess(Object obj) {
		// A type of 0 goes to the home screen and every other value goes to the account screen, so
		// the activity passed in must match the chosen type or the cast throws ClassCastException.
		if(type==0){
			((HomeActivity)activity).responseRedPointSuccess((CouponRedPointBean) obj);
		}else{
			((MyAccountActivity2)activity).responseRedPointSuccess((CouponRedPointBean) obj);
		}
	}
	
	@Override
	public boolean isShowDialog() {
		return false;
	}

	@Override
	public Object getModel() {
		return new CouponRedPointBean();
	}
	@Override
	public Object initParser() {
		return null;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setType(int type) {
		this.type = type;
	}

}
