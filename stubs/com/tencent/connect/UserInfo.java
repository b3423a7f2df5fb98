/*
 * Stand-in for the QQ (Tencent open) SDK's UserInfo: the profile of the signed-in QQ user.
 * With a valid session it answers the JSON of get_simple_userinfo ({"ret":0,"nickname":...,
 * "gender":"男"|"女"}) from the system properties stub.qq.nickname (default: the openid) and
 * stub.qq.gender (default 男); without one it answers an error. The answer comes on the main
 * thread.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		final boolean valid = token.isSessionValid();
		final String openId = token.getOpenId();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!valid) {
					listener.onError(new UiError(100030, "session invalid", "用户未登录"));
					return;
				}
				JSONObject info = new JSONObject();
				try {
					info.put("ret", 0);
					info.put("msg", "");
					info.put("nickname", System.getProperty("stub.qq.nickname", openId));
					info.put("gender", System.getProperty("stub.qq.gender", "男"));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				listener.onComplete(info);
			}
		});
	}
}
