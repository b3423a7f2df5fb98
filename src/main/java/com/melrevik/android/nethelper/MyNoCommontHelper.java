/*
 * Requests data for MyCommontActivity, sending only the activity's userId to Constant.URL joined
 * with a string resource. The bean created by getModel is stored in bean. requestSuccess casts the
 * result to NoCommontBean and passes it to getNoCommont when its result equals "0"; for any other
 * result it shows the bean's message in a dialog.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.MyCommontActivity;
import com.melrevik.android.bean.NoCommontBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class MyNoCommontHelper extends ConnectNetHelper {
	private NoCommontBean bean;
	private MyCommontActivity activity;

	public MyNoCommontHelper(HeaderInterface headerInterface, Activity activity) {
		super(headerInterface, activity);
		// This cast fails at construction if the activity is not a MyCommontActivity.
		this.activity=(MyCommontActivity) activity;

	}

	@Override
	public String initServerUrl() {
		return Constant.URL + activity.getString(R.string.mynocommont_url);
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
		bean = (NoCommontBean) model;
		// A null model produces no callback and no dialog.
		if (bean != null) {
			if ("0".equals(bean.getResult())) {
				activity.getNoCommont(bean);
			} else {
				Utils.showDialog(activity, bean.getMessage());
			}
		}
	}

	@Override
	public Object getModel() {
		bean = new NoCommontBean();
		return bean;
	}
}
