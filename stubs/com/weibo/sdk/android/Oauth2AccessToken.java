/*
 * Stand-in for the Sina Weibo SDK's Oauth2AccessToken: a Weibo access token and its expiry
 * time (as AccessTokenKeeper stores and reads it).
 */
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {
	private String token = "";
	/** 过期时刻(毫秒) */
	private long expiresTime;

	public Oauth2AccessToken() {
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}
}
