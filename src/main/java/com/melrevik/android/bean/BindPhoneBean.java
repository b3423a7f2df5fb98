/*
 * Read-only response whose userInfo reuses LoginBean.LoginInfo, so any field added there also
 * appears here.
 */
package com.melrevik.android.bean;

/**
 * 第三方账号绑定手机的返回结果，userInfo 为绑定后的用户信息。
 */
public class BindPhoneBean {
	private String result;
	private String message;
	private LoginBean.LoginInfo userInfo;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public LoginBean.LoginInfo getUserInfo() {
		return userInfo;
	}
}
