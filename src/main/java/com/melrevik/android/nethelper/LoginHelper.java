/*
 * Logs in by posting the username, password and quoteId held by LoginActivity to the login
 * endpoint and reports the result back to that screen. The constructor requires a LoginActivity.
 * getModel provides an empty LoginBean, and requestSuccess casts the reply to it, calling
 * loginSuccess on success or showing the server message otherwise.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.LoginActivity;
import com.melrevik.android.bean.LoginBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class LoginHelper extends ConnectNetHelper {

	/** UI界面 */
	private LoginActivity activity;
	/** 登录 */
	private LoginBean bean;

	public LoginHelper(HeaderInterface head, Activity activity) {
		super(head, activity);
		// Throws ClassCastException unless the activity is a LoginActivity.
		this.activity = (LoginActivity) activity;
	}

	/** 设置访问的url */
	@Override
	public String initServerUrl() {
		return Constant.URL + activity.getString(R.string.login_url);
	}

	/** 设置相关参数 */
	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> list = new HashMap<String, String>();
		list.put("username", activity.username);
		list.put("password", activity.password);
		// All three values, including quoteId, are read from the activity at the moment the
		// parameters are built.
		list.put("quoteId", activity.quoteId);
		return list;
	}

	/** 拿到数据 */
	@Override
	public void requestSuccess(Object _obj) {
		bean = (LoginBean) _obj;

		if (bean != null) {
			// A result of exactly "0" means success; any other code, including null, shows the
			// server message, and a null bean is ignored.
			if ("0".equals(bean.getResult())) {// 成功
				activity.loginSuccess(bean);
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
		// Each call replaces the stored bean with a fresh LoginBean.
		bean = new LoginBean();
		return bean;
	}

}
