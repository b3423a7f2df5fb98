/*
 * Requests sign data for MySignActivity, with the activity's userId as the single parameter.
 * requestSuccess casts the result to MySignBean. A bean whose result is "0" goes to getMySign, and
 * any other result shows the server message through Utils.showDialog. A null model is dropped with
 * no feedback.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.MySignActivity;
import com.melrevik.android.bean.MySignBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class MySignHelper extends ConnectNetHelper {
	private MySignActivity activity;
	private MySignBean bean;

	public MySignHelper(HeaderInterface headerInterface, Activity activity) {
		super(headerInterface, activity);
		// The activity is stored as its concrete type so that initParameter and requestSuccess can
		// reach userId and getMySign; any other activity type throws ClassCastException here.
		this.activity=(MySignActivity) activity;
	}

	@Override
	public String initServerUrl() {
		return Constant.URL + activity.getString(R.string.mysign);
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", activity.userId);
		return map;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public void requestSuccess(Object model) {
		bean = (MySignBean) model;
		if(bean!=null){
			if("0".equals(bean.getResult())){
				activity.getMySign(bean);
			}else{
				Utils.showDialog(activity, bean.getMessage());
			}
		}
	}

	@Override
	public Object getModel() {
		bean = new MySignBean();
		return bean;
	}

}
