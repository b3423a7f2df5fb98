/*
 * Fetches the user's badge or task data for the activity's userId and type from the badge endpoint
 * and passes it to MyBadgeActivity. The constructor requires that activity type. getModel supplies
 * a MyBadgeBean, and requestSuccess casts the reply to it, calling getTask on success or showing
 * the server message otherwise.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.MyBadgeActivity;
import com.melrevik.android.bean.MyBadgeBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class MyBadgeHelper extends ConnectNetHelper {

	/** UI界面 */
	private MyBadgeActivity activity;
	/** 我的任务 */
	private MyBadgeBean bean;

	public MyBadgeHelper(HeaderInterface head, Activity activity) {
		super(head, activity);
		// Throws ClassCastException unless the activity is a MyBadgeActivity.
		this.activity = (MyBadgeActivity) activity;
	}

	
	@Override
	public String initServerUrl() {
		return Constant.URL + activity.getString(R.string.mybadge_url);
	}

	
	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> list = new HashMap<String, String>();
		list.put("userId", activity.userId);
		// type is already a String on the activity and is sent as given; both values are read when
		// the parameters are built.
		list.put("type", activity.type);
		return list;
	}

	
	@Override
	public void requestSuccess(Object _obj) {
		bean = (MyBadgeBean) _obj;

		if (bean != null) {
			if ("0".equals(bean.getResult())) {// 成功
				// On result "0" the bean is handed to getTask; other codes show the message, and a
				// null bean is ignored.
				activity.getTask(bean);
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
		// Each call replaces the stored bean with a fresh MyBadgeBean.
		bean = new MyBadgeBean();
		return bean;
	}

}
