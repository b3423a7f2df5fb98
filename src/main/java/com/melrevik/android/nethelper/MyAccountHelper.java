/*
 * Loads the logged-in user's account data from the my-account endpoint and delivers it to
 * MyAccountActivity2. The constructor requires that activity type. The only parameter is the user
 * id taken from LoginState. getModel supplies a MyAccountBean, and requestSuccess casts the reply
 * to it, calling getMyAccount on success or showing the server message otherwise.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.MyAccountActivity2;
import com.melrevik.android.bean.MyAccountBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class MyAccountHelper extends ConnectNetHelper {

	/** UI界面 */
	private MyAccountActivity2 activity;
	/** 我的账户 */
	private MyAccountBean bean;

	public MyAccountHelper(HeaderInterface head, Activity activity) {
		super(head, activity);
		// Throws ClassCastException unless the activity is a MyAccountActivity2.
		this.activity = (MyAccountActivity2) activity;
	}

	
	@Override
	public String initServerUrl() {
		return Constant.URL + activity.getString(R.string.myaccount_url);
	}

	
	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> list = new HashMap<String, String>();
		// The user id comes from LoginState for this activity, not from a field on the screen as
		// in the other helpers.
		list.put("userId", LoginState.getUserId(activity));
		return list;
	}

	
	@Override
	public void requestSuccess(Object _obj) {
		bean = (MyAccountBean) _obj;

		if (bean != null) {
			// Only result "0" reaches getMyAccount; other codes, including null, show the message,
			// and a null bean is ignored.
			if ("0".equals(bean.getResult())) {// 成功
				activity.getMyAccount(bean);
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
		// Each call replaces the stored bean with a fresh MyAccountBean.
		bean = new MyAccountBean();
		return bean;
	}

}
