/*
 * Requests an SMS for the telephone held on a FindPasswordActivity, hands a successful SmsBean to
 * its getSms method, and otherwise shows the server message.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.FindPasswordActivity;
import com.melrevik.android.bean.SmsBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

/**
 * 获取短信
 * 
 *
 */
public class SmsHelper extends ConnectNetHelper{

	private SmsBean bean;
	private FindPasswordActivity activity;
	
	public SmsHelper(HeaderInterface headInterface, Activity activity) {
		super(headInterface, activity);
		// The cast throws ClassCastException unless the activity is a FindPasswordActivity.
		this.activity = (FindPasswordActivity) activity;
	}

	@Override
	public String initServerUrl() {
		
		return Constant.URL + activity.getString(R.string.sms_url);
	}

	@Override
	public HashMap<String, String> initParameter() {
		
		HashMap<String,String> hashmap = new HashMap<String, String>();
		
		// Read from the activity's public field when the map is built, so it must be filled first.
		hashmap.put("telephone", activity.telephone);
		
		return hashmap;
	}

	@Override
	public void requestSuccess(Object object) {
		
		bean = (SmsBean) object;
		
		// A null result causes no callback and no dialog.
		if(bean != null){
			
			// "0" is the only success code; every other result shows bean.getMessage().
			if("0".equals(bean.getResult())){
				activity.getSms(bean);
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
		// Stored in the field too, and replaced by the argument requestSuccess receives.
		bean = new SmsBean();
		return bean;
	}

}
