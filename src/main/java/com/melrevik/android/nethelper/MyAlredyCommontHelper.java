/*
 * Fetches the comments a user has already written by posting the activity's userId to the
 * already-commented endpoint and hands the result to MyCommontActivity. The constructor requires
 * that activity type. getModel supplies an AlredyCommontBean, and requestSuccess casts the reply
 * to it, calling getAlredyCommont on success or showing the server message otherwise.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.MyCommontActivity;
import com.melrevik.android.bean.AlredyCommontBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class MyAlredyCommontHelper extends ConnectNetHelper {

	/** UI界面 */
	private MyCommontActivity activity;
	/** 已经的评论 */
	private AlredyCommontBean bean;

	public MyAlredyCommontHelper(HeaderInterface head, Activity activity) {
		super(head, activity);
		// Throws ClassCastException unless the activity is a MyCommontActivity.
		this.activity = (MyCommontActivity) activity;
	}

	
	@Override
	public String initServerUrl() {
		return Constant.URL + activity.getString(R.string.myalredycommont_url);
	}

	
	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> list = new HashMap<String, String>();
		// userId is read from the activity when the parameters are built, so it must be set before
		// the request starts.
		list.put("userId", activity.userId);
		return list;
	}

	
	@Override
	public void requestSuccess(Object _obj) {
		bean = (AlredyCommontBean) _obj;

		if (bean != null) {
			// A result of "0" is success; any other code, including null, shows the server
			// message, and a null bean is ignored.
			if ("0".equals(bean.getResult())) {// 成功
				activity.getAlredyCommont(bean);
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
		// Each call replaces the stored bean with a fresh AlredyCommontBean.
		bean = new AlredyCommontBean();
		return bean;
	}

}
