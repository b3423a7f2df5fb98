/*
 * Submits profile fields (user id, email, last name, sex, birthday, telephone), read from the
 * profile screen's public fields at the moment the parameter map is built. A result of "0" calls
 * modifySuccess on that screen. Any other result shows the returned message in a dialog, and a
 * null bean does nothing.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.BasicInfoActivity;
import com.melrevik.android.bean.BasicInfoBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class BasicInfoHelper extends ConnectNetHelper{
	private BasicInfoBean bean;
	private BasicInfoActivity activity;
	public BasicInfoHelper(HeaderInterface requestHeader, Activity context) {
		super(requestHeader, context);
		// Requires a BasicInfoActivity, since the cast throws ClassCastException for any other
		// Activity; the typed field is what lets initParameter read the screen's fields.
		this.activity = (BasicInfoActivity)context;
	}

	@Override
	public String initServerUrl() {
		StringBuilder urlBuilder = new StringBuilder(String.valueOf(Constant.URL))
		.append(activity.getString(R.string.basicinfo_url));
        return urlBuilder.toString();
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", activity.userId);
		map.put("email", activity.email);
		map.put("lastname", activity.lastname);
		map.put("sex", activity.sex);
		map.put("birthday", activity.birthday);
		map.put("telephone", activity.telephone);
		return map;
	}

	@Override
	public void requestSuccess(Object obj) {
		bean = (BasicInfoBean)obj;
		if(bean!=null){
			if("0".equals(bean.getResult())){
				activity.modifySuccess();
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
		bean = new BasicInfoBean();
		return bean;
	}

}
