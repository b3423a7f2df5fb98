/*
 * Reads the saved Weibo authorization from private SharedPreferences and rebuilds an
 * Oauth2AccessToken from the stored token and expiry time.
 */
package com.melrevik.android.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * 新浪微博授权信息（access token 与过期时间）的保存位置
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_EXPIRES_TIME = "expiresTime";

	/**
	 * 读取保存的授权信息，没有保存过时 token 为空字符串
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken(pref.getString(KEY_TOKEN, ""));
		// A missing expiry reads as 0, so on first use the token is empty and its expiry time is
		// 0.
		token.setExpiresTime(pref.getLong(KEY_EXPIRES_TIME, 0));
		return token;
	}
}
