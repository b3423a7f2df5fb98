/*
 * Sends the phone number and verification code held by FindPasswordActivity to the find-password
 * endpoint and routes the reply back to that screen. The constructor requires that activity type.
 * initServerUrl and initParameter build the request from it. getModel supplies a fresh
 * FindPassBean, and requestSuccess casts the reply to that bean and either reports success to the
 * activity or shows the server's message.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.FindPasswordActivity;
import com.melrevik.android.bean.FindPassBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class FindPassHelper extends ConnectNetHelper {

	/** UI界面 */
	private FindPasswordActivity activity;
	/** 通过手机号找回密码 */
	private FindPassBean bean;

	public FindPassHelper(HeaderInterface head, Activity activity) {
		super(head, activity);
		// The cast throws ClassCastException for any other Activity, so this helper can only be
		// built from the find-password screen.
		this.activity = (FindPasswordActivity) activity;
	}

	/** 设置访问的url */
	@Override
	public String initServerUrl() {
		return Constant.URL + activity.getString(R.string.findpass_url);
	}

	/** 设置相关参数 */
	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> list = new HashMap<String, String>();
		// Both values are read from the activity when the parameters are built, so the screen must
		// fill them before the request starts.
		list.put("telephone", activity.telephone);
		list.put("validateCode", activity.validateCode);
		return list;
	}

	/** 拿到数据 */
	@Override
	public void requestSuccess(Object _obj) {
		bean = (FindPassBean) _obj;

		if (bean != null) {
			// Only a result of "0" counts as success; any other code, including a null result,
			// goes to the message dialog, and a null bean is dropped silently.
			if ("0".equals(bean.getResult())) {// 成功
				activity.findPassComplete(bean);
			} else {
				Utils.showDialog(activity, bean.getMessage());
			}
		}

	}

	/** 解析器 */
	@Override
	public Object initParser() {
		// No parser object is given here; requestSuccess relies on the reply being a FindPassBean,
		// the type getModel creates.
		return null;
	}

	/** 返回javabean */
	@Override
	public Object getModel() {
		// Each call replaces the stored bean with a new empty one.
		bean = new FindPassBean();
		return bean;
	}

}
