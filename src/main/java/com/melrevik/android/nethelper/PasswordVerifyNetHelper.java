/*
 * Verifies a wallet payment password for SettlementCentreActivity. initParameter sends the
 * logged-in user's id and the password given through setPassword to Constant.URL joined with a
 * string resource. The result arrives as a CommonBean and is handed unchecked to the activity's
 * responseData, which decides how to handle success or failure. isShowDialog is overridden to
 * return false.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.SettlementCentreActivity;
import com.melrevik.android.bean.CommonBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.common.LoginState;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

/**
 * <p>类说明：(用户钱包支付密码验证接口)</p>
 */
public class PasswordVerifyNetHelper extends ConnectNetHelper{
	/**
	 * The password is null until setPassword is called, so set it before each request.
	 */
	private String password;
	private SettlementCentreActivity activity;

	public PasswordVerifyNetHelper(HeaderInterface headerInterface,
			Activity activity) {
		super(headerInterface, activity);
		// Any activity other than SettlementCentreActivity throws ClassCastException here.
		this.activity = (SettlementCentreActivity) activity;
	}

	@Override
	public String initServerUrl() {
		return Constant.URL + this.activity.getString(R.string.walletCheck_url);
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("userId", LoginState.getUserId(this.activity));
		hashMap.put("password", password);
		return hashMap;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public void requestSuccess(Object model) {
		this.activity.responseData((CommonBean) model);
	}

	@Override
	public Object getModel() {
		return new CommonBean();
	}
	
	@Override
	public boolean isShowDialog() {
		return false;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}

}
