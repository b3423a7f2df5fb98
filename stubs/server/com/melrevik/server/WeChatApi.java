/*
 * Stand-in for WeChat's sign-in web API (https://api.weixin.qq.com, outside the app: not rebuilt).
 * The JDK's HTTPS server on 127.0.0.1:443 with a self-signed certificate for api.weixin.qq.com
 * (stubs/server/weixin.p12); the test JVM finds it by that name through stubs/server/weixin.hosts
 * (jdk.net.hosts.file) and trusts it through javax.net.ssl.trustStore, both in pom.xml's argLine.
 * It answers the two paths the app calls, with the keys the app reads:
 * sns/oauth2/access_token: the code the WeChat SDK stand-in hands out now (stub.wx.code) gets a
 * new access_token and the openid made from it; any other code gets errcode 40029.
 * sns/userinfo: a token it gave out, with its openid, gets that openid's nickname (stub.wx.nickname,
 * else the openid) and sex (stub.wx.gender: 男 1, 女 2, else 0; default 男); any other gets 40014.
 * Compiled with the tests only.
 */
package com.melrevik.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WeChatApi {
	private static final String KEYSTORE = "stubs/server/weixin.p12";
	private static final char[] PASSWORD = "weixin-stub".toCharArray();

	private final HttpsServer server;
	/** 发出的 access_token -> openid */
	private final Map<String, String> tokens = new HashMap<>();

	private WeChatApi() throws IOException, GeneralSecurityException {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			keys.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/sns/", this::serve);
	}

	public static WeChatApi start() throws IOException, GeneralSecurityException {
		WeChatApi api = new WeChatApi();
		api.server.start();
		return api;
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			Map<String, String> q = new HashMap<>();
			ShopServer.parseForm(ex.getRequestURI().getRawQuery(), q);
			JsonObject out;
			synchronized (this) {
				switch (ex.getRequestURI().getPath()) {
				case "/sns/oauth2/access_token":
					out = accessToken(q.getOrDefault("code", ""));
					break;
				case "/sns/userinfo":
					out = userInfo(q.getOrDefault("access_token", ""), q.getOrDefault("openid", ""));
					break;
				default:
					ex.sendResponseHeaders(404, -1);
					return;
				}
			}
			byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; encoding=utf-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		} finally {
			ex.close();
		}
	}

	/** 用授权码换 access_token：只认微信 SDK 替身发出的码，openid 与 token 由码而来 */
	private JsonObject accessToken(String code) {
		// Only the code is checked, and the same code gets a fresh token on every call; WeChat
		// also requires appid, secret and grant_type, and rejects a code that has already been
		// used.
		if (code.isEmpty() || !code.equals(System.getProperty("stub.wx.code", ""))) {
			return error(40029, "invalid code");
		}
		String token = "wx-token-" + code + "-" + (tokens.size() + 1);
		tokens.put(token, "wx-openid-" + code);
		// WeChat also returns expires_in, refresh_token and scope in this reply; the stub sends
		// only the token and openid.
		JsonObject o = new JsonObject();
		o.addProperty("access_token", token);
		o.addProperty("openid", tokens.get(token));
		return o;
	}

	/** 用户资料：token 须是发出的、openid 须是它的 */
	private JsonObject userInfo(String token, String openid) {
		if (!openid.equals(tokens.get(token))) {
			return error(40014, "invalid access_token");
		}
		String gender = System.getProperty("stub.wx.gender", "男");
		// The reply holds only nickname and sex; WeChat also returns openid, headimgurl, province,
		// city, country and privilege.
		JsonObject o = new JsonObject();
		o.addProperty("nickname", System.getProperty("stub.wx.nickname", openid));
		o.addProperty("sex", "男".equals(gender) ? 1 : "女".equals(gender) ? 2 : 0);
		return o;
	}

	private static JsonObject error(int code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("errcode", code);
		o.addProperty("errmsg", message);
		return o;
	}
}
