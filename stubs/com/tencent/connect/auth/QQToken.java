/*
 * Stand-in for the QQ (Tencent open) SDK's QQToken: the app id and the session (access token,
 * its expiry, openid) of a QQ sign-in.
 */
package com.tencent.connect.auth;

public class QQToken {
	private final String appId;
	private String accessToken;
	private String openId;
	/** 过期时刻(毫秒)，0 表示无会话 */
	private long expireTime;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getOpenId() {
		return openId;
	}

	public void setAccessToken(String token, String expiresIn) {
		accessToken = token;
		expireTime = token == null ? 0 : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public boolean isSessionValid() {
		return accessToken != null && openId != null && System.currentTimeMillis() < expireTime;
	}
}
