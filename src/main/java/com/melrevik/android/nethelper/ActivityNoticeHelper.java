/*
 * Builds a notice request from product, mobile, email and user fields that callers set beforehand,
 * since initParameter reads them when it builds the map. On a result of "0" it calls getNotice on
 * the screen chosen by pageId. Any other result shows the bean's message in a dialog, and a null
 * bean does nothing.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.ActivityNoticeActivity;
import com.melrevik.android.activity.ProductDetailsActivity;
import com.melrevik.android.bean.ActivityNoticeBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class ActivityNoticeHelper extends TommyNetHelper{
	private ActivityNoticeBean bean;
	/**
	 * Empty-string defaults mean an unset field is still sent as a key with an empty value.
	 */
	private String productId="";
	private String mobile="";
	private String email="";
	private String userId = "";
	/**
	 * A value of 1 routes success to the product details screen, and 0 or any other value routes
	 * it to the notice screen, so the activity passed in must match or the cast throws
	 * ClassCastException.
	 */
	private int pageId = 0;
	
	public ActivityNoticeHelper(HeaderInterface requestHeader, Activity context) {
		super(requestHeader, context);
	}

	@Override
	public String initServerUrl() {
		StringBuilder urlBuilder = new StringBuilder(String.valueOf(Constant.URL))
		.append(activity.getString(R.string.activitynotice_url));
        return urlBuilder.toString();
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("productId", productId);
		map.put("mobile", mobile);
		map.put("email", email);
		map.put("userId", userId);
		return map;
	}

	@Override
	public void requestSuccess(Object obj) {
		bean = (ActivityNoticeBean)obj;
		if(bean!=null){
			if("0".equals(bean.getResult())){
				if(1 == pageId){
					((ProductDetailsActivity)activity).getNotice();
				}else{
					((ActivityNoticeActivity)activity).getNotice();
				}
			}else{
				Utils.showDialog(activity, bean.getMessage());
			}
		}
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public Object getModel() {
		bean = new ActivityNoticeBean();
		return bean;
	}
	
	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPageId(int pageId) {
		this.pageId = pageId;
	}


}
