/*
 * Sends a registration request using the telephone, password and quoteId held on a RegistActivity,
 * plus an openid and relevanceNo set through setters. On a response it checks the bean's result
 * code and either calls registSuccess or shows the server message in a dialog.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.RegistActivity;
import com.melrevik.android.bean.RegistBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

/**
 * 
 * 注册 net helper
 *
 */
public class RegistHelper extends ConnectNetHelper{

	/** openid */
	private String openid = "";

	/** 用户推荐码 */
	private String relevanceNo = "";
	
	private RegistActivity activity;
	private RegistBean bean;
	
	public RegistHelper(HeaderInterface headInterface,Activity activity) {
		super(headInterface,activity);
		// The cast throws ClassCastException unless the activity is a RegistActivity; this typed
		// reference serves both the form fields and the callbacks.
		this.activity = (RegistActivity) activity;
	}

	@Override
	public String initServerUrl() {
		return Constant.URL + activity.getString(R.string.regist_url);
	}

	@Override
	public HashMap<String, String> initParameter() {
		
		HashMap<String,String> hashmap = new HashMap<String, String>();
		
		// These values are read from the activity's public fields when initParameter runs, so they
		// must be filled before the request starts.
		hashmap.put("telephone", activity.telephone);
		hashmap.put("password", activity.password);
		hashmap.put("quoteId", activity.quoteId);
		// openid and relevanceNo stay empty strings when their setters are not called.
		hashmap.put("openid", openid);
		hashmap.put("relevanceNo", relevanceNo);
		
		return hashmap;
	}

	@Override
	public void requestSuccess(Object object) {
		
		bean = (RegistBean) object;
		
		// A null result is ignored, with no callback and no dialog.
		if(bean != null){
			
			// Result "0" is the success case; any other code, including null, shows
			// bean.getMessage() instead.
			if("0".equals(bean.getResult())){
				activity.registSuccess(bean);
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
		// The new bean is also kept in the field, where requestSuccess later replaces it with the
		// object it receives.
		bean = new RegistBean();
		return bean;
	}

	public void setOpenId(String openid) {
		this.openid = openid;
	}

	public void setUserRelevanceno(String relevanceNo) {
		this.relevanceNo = relevanceNo;
	}
}
