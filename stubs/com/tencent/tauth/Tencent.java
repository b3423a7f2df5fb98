/*
 * Stand-in for the QQ (Tencent open) SDK's Tencent: QQ sign-in. There is no QQ on the host, so
 * the user is taken to cancel the sign-in, unless the system property stub.qq.openid names the
 * QQ identity that signed in; then login answers onComplete with the JSON the QQ SDK gives
 * ({"ret":0,"openid":...,"access_token":...,"expires_in":...}). The token is
 * stub.qq.token if set, else derived from the openid. The answer comes on the main thread.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
	/** 会话有效期(秒) */
	private static final String EXPIRES_IN = "7776000";
	private static final Map<String, Tencent> instances = new HashMap<String, Tencent>();

	private final QQToken qqToken;

	private Tencent(String appId) {
		qqToken = new QQToken(appId);
	}

	/** 同一 appId 返回同一实例 */
	public static synchronized Tencent createInstance(String appId, Context context) {
		Tencent tencent = instances.get(appId);
		if (tencent == null) {
			tencent = new Tencent(appId);
			instances.put(appId, tencent);
		}
		return tencent;
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		final String openId = System.getProperty("stub.qq.openid", "");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (openId.length() == 0) {
					listener.onCancel();
					return;
				}
				JSONObject values = new JSONObject();
				try {
					values.put("ret", 0);
					values.put("openid", openId);
					values.put("access_token", System.getProperty("stub.qq.token", "qq-token-" + openId));
					values.put("expires_in", EXPIRES_IN);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				listener.onComplete(values);
			}
		});
		return 0;
	}

	public void logout(Context context) {
		qqToken.setAccessToken(null, null);
		qqToken.setOpenId(null);
	}

	public boolean isSessionValid() {
		return qqToken.isSessionValid();
	}

	public void setAccessToken(String token, String expiresIn) {
		qqToken.setAccessToken(token, expiresIn);
	}

	public void setOpenId(String openId) {
		qqToken.setOpenId(openId);
	}

	public QQToken getQQToken() {
		return qqToken;
	}
}
