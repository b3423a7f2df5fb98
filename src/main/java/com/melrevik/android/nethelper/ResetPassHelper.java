/*
 * Sends a password reset for the userId and password held on a ResetPasswordActivity, and reports
 * back through resetSuccess or a message dialog.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.ResetPasswordActivity;
import com.melrevik.android.bean.ResetPassBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

/** 
 * 重置密码 Helper
 * 
 *
 */
public class ResetPassHelper extends ConnectNetHelper {

	private ResetPasswordActivity activity;
	private ResetPassBean bean;
	
	public ResetPassHelper(HeaderInterface headInterface, Activity activity) {
		super(headInterface, activity);
		// The cast throws ClassCastException unless the activity is a ResetPasswordActivity.
		this.activity = (ResetPasswordActivity) activity;
	}

	@Override
	public String initServerUrl() {
		return Constant.URL + activity.getString(R.string.resetpass_url);
	}

	@Override
	public HashMap<String, String> initParameter() {
		
		HashMap<String,String> hashmap = new HashMap<String, String>();
		
		// Read from the activity's public fields at the time initParameter is called, so both must
		// be set first.
		hashmap.put("userId", activity.userId);
		hashmap.put("password", activity.password);
		
		return hashmap;
	}

	@Override
	public void requestSuccess(Object object) {
		
		bean = (ResetPassBean) object;
		
		// A null result produces no callback and no dialog.
		if(bean != null){
			// Only result "0" counts as success, and resetSuccess receives no data; every other
			// code shows the server message.
			if("0".equals(bean.getResult())){
				activity.resetSuccess();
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
		// Stored in the field as well, though requestSuccess overwrites it with its argument.
		bean = new ResetPassBean();
		return bean;
	}

}
