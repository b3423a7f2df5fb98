/*
 * The third-party login result, where the user data reuses LoginBean.LoginInfo and isFirst is a
 * string flag.
 */
package com.melrevik.android.bean;

/**
 * 第三方登录的结果；result 为 "1" 时已登录。
 */
public class ThirdLoginBean {
	private String result;
	private String message;
	private String isFirst;
	private LoginBean.LoginInfo userInfo;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getIsFirst() {
		return isFirst;
	}

	public LoginBean.LoginInfo getUserInfo() {
		return userInfo;
	}
}
