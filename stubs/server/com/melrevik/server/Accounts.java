/*
 * Part of the shop server stand-in (see ShopServer): sign-in, registration, passwords, phone binding, third-party sign-in. Compiled with the tests only.
 * The SMS codes it makes are sent nowhere: each is kept for its number, printed as a log line
 * "SMS code for <mobile>: <code>" and readable through smsCode (what the phone would show).
 */
package com.melrevik.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class Accounts {
	private Accounts() {
	}

	/** 每个服务器的短信状态 */
	private static final class Sms {
		/** 手机号 -> 最近发出的验证码 */
		final Map<String, String> codes = new HashMap<>();
		/** 验证码已校验通过、可注册或绑定的手机号 */
		final Set<String> verified = new HashSet<>();
		/** 已通过找回密码校验、可重置密码的用户 */
		final Set<String> resettable = new HashSet<>();
	}

	private static final Map<ShopServer, Sms> STATES = Collections.synchronizedMap(new WeakHashMap<>());
	private static final SecureRandom RANDOM = new SecureRandom();

	/** 服务器最近发给这个手机号的短信验证码（手机上看到的），没有时为 null */
	public static String smsCode(ShopServer s, String mobile) {
		synchronized (s) {
			return STATES.get(s).codes.get(mobile);
		}
	}

	static void register(ShopServer s) {
		Sms sms = new Sms();
		STATES.put(s, sms);
		s.routes.put("login/index", r -> login(s, r));
		s.routes.put("checkMobile/index", r -> {
			if (!r.p("mobile").matches("1[3-9]\\d{9}")) {
				return ShopServer.fail("手机格式不正确");
			}
			return byMobile(s, r.p("mobile")) != null ? ShopServer.fail("此手机号码已注册") : ShopServer.ok("");
		});
		// 注册、绑定信息页的验证码：任何格式正确的手机号
		s.routes.put("sendcms/index", r -> send(sms, r.p("telephone"), true));
		// 找回密码、绑定已有手机号的验证码：只发给已注册的手机号
		s.routes.put("sms/index", r -> send(sms, r.p("telephone"), byMobile(s, r.p("telephone")) != null));
		s.routes.put("message/index", r -> send(sms, r.p("telephone"), byMobile(s, r.p("telephone")) != null));
		s.routes.put("checkCode/index", r -> check(sms, r));
		s.routes.put("checkMes/index", r -> check(sms, r));
		s.routes.put("regist/index", r -> regist(s, sms, r));
		s.routes.put("findpass/index", r -> {
			JsonObject user = byMobile(s, r.p("telephone"));
			if (user == null) {
				return ShopServer.fail("该手机号码未注册");
			}
			if (!check(sms, r).get("result").getAsString().equals("0")) {
				return ShopServer.fail("验证码错误");
			}
			sms.verified.remove(r.p("telephone"));
			sms.resettable.add(ShopServer.str(user, "userId"));
			JsonObject o = ShopServer.ok("");
			o.addProperty("userId", ShopServer.str(user, "userId"));
			return o;
		});
		s.routes.put("resetpass/index", r -> {
			if (!sms.resettable.contains(r.p("userId"))) {
				return ShopServer.fail("请先验证手机号");
			}
			if (r.p("password").isEmpty()) {
				return ShopServer.fail("密码不能为空");
			}
			sms.resettable.remove(r.p("userId"));
			s.user(r.p("userId")).addProperty("password", r.p("password"));
			return ShopServer.ok("重置密码成功");
		});
		s.routes.put("bindingMobile/index", r -> {
			JsonObject user = byMobile(s, r.p("mobile"));
			if (user == null || !sms.verified.remove(r.p("mobile"))) {
				return ShopServer.fail("请先验证手机号");
			}
			if (r.p("openid").isEmpty() || byThirdId(s, r.p("relevanceNo"), r.p("openid")) != null) {
				return ShopServer.fail("该第三方账号无效或已绑定");
			}
			addThirdId(user, r.p("relevanceNo"), r.p("openid"));
			JsonObject o = ShopServer.ok("绑定成功，下次可直接用" + ("qq".equals(r.p("relevanceNo")) ? "QQ" : "微信") + "登录");
			o.add("userInfo", signIn(s, user, r.p("quoteId")));
			return o;
		});
		s.routes.put("thirdlogin/index", r -> {
			JsonObject o = new JsonObject();
			JsonObject user = byThirdId(s, r.p("relevanceNo"), r.p("openid"));
			if (r.p("openid").isEmpty() || !r.p("relevanceNo").matches("qq|wx")) {
				o.addProperty("result", "2");
				o.addProperty("message", "授权失败，请重新登录");
			} else if (user == null) {
				// 第一次用这个第三方账号登录：先绑定手机
				o.addProperty("result", "0");
				o.addProperty("message", "请绑定手机号");
			} else {
				o.addProperty("result", "1");
				o.addProperty("message", "");
				o.addProperty("isFirst", firstLogin(user));
				o.add("userInfo", signIn(s, user, r.p("quoteId")));
			}
			return o;
		});
	}

	/** 登录：用户名为手机号或邮箱 */
	private static Object login(ShopServer s, ShopServer.Req r) {
		String name = r.p("username");
		JsonObject user = byMobile(s, name);
		for (JsonElement e : s.seed.getAsJsonArray("users")) {
			if (user == null && !name.isEmpty() && name.equalsIgnoreCase(ShopServer.str(e.getAsJsonObject(), "email"))) {
				user = e.getAsJsonObject();
			}
		}
		if (user == null) {
			return ShopServer.fail("该用户不存在");
		}
		if (!r.params.getOrDefault("password", "").equals(ShopServer.str(user, "password"))) {
			return ShopServer.fail("密码错误");
		}
		JsonObject o = ShopServer.ok("登录成功");
		o.addProperty("isFirst", firstLogin(user));
		o.add("loginInfo", signIn(s, user, r.p("quoteId")));
		return o;
	}

	/** 发验证码：随机六位，记在服务器上，打印一行日志（代替发到手机上的短信） */
	private static Object send(Sms sms, String mobile, boolean registeredOk) {
		if (!mobile.matches("1[3-9]\\d{9}")) {
			return ShopServer.fail("手机格式不正确");
		}
		if (!registeredOk) {
			return ShopServer.fail("该手机号码未注册");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		sms.codes.put(mobile, code);
		sms.verified.remove(mobile);
		System.out.println("SMS code for " + mobile + ": " + code);
		return ShopServer.ok("验证码已发送");
	}

	/** 校验验证码；通过后这个手机号可以注册或绑定，验证码用过即失效 */
	private static JsonObject check(Sms sms, ShopServer.Req r) {
		String mobile = r.p("telephone");
		if (r.p("validateCode").isEmpty() || !r.p("validateCode").equals(sms.codes.get(mobile))) {
			return ShopServer.fail("验证码错误");
		}
		sms.codes.remove(mobile);
		sms.verified.add(mobile);
		return ShopServer.ok("");
	}

	/** 注册（也用于第三方账号绑定新手机）：手机号须先通过验证码校验 */
	private static Object regist(ShopServer s, Sms sms, ShopServer.Req r) {
		String mobile = r.p("telephone");
		if (!mobile.matches("1[3-9]\\d{9}")) {
			return ShopServer.fail("手机格式不正确");
		}
		if (byMobile(s, mobile) != null) {
			return ShopServer.fail("此手机号码已注册");
		}
		if (!sms.verified.contains(mobile)) {
			return ShopServer.fail("请先获取并填写短信验证码");
		}
		if (r.p("password").isEmpty()) {
			return ShopServer.fail("密码不能为空");
		}
		if (!r.p("openid").isEmpty() && byThirdId(s, r.p("relevanceNo"), r.p("openid")) != null) {
			return ShopServer.fail("该第三方账号已绑定其他手机");
		}
		sms.verified.remove(mobile);
		JsonArray users = s.seed.getAsJsonArray("users");
		int id = 0;
		for (JsonElement e : users) {
			id = Math.max(id, ShopServer.number(ShopServer.str(e.getAsJsonObject(), "userId"), 0));
		}
		JsonObject user = new JsonObject();
		user.addProperty("userId", String.valueOf(id + 1));
		user.addProperty("mobile", mobile);
		user.addProperty("password", r.params.get("password"));
		// 只用手机注册的账号没有邮箱，记一个站内地址（账户中心不显示它）
		user.addProperty("email", mobile + "@app.shop.example");
		user.addProperty("name", r.p("lastname"));
		user.addProperty("gender", r.p("gender"));
		user.addProperty("userLevel", "1");
		JsonArray coupons = new JsonArray();
		JsonObject coupon = new JsonObject();
		coupon.addProperty("id", "cp-new-" + (id + 1));
		coupon.addProperty("name", "新人礼券");
		coupon.addProperty("value", "50");
		coupon.addProperty("endDate", java.time.LocalDate.now().plusMonths(3).toString());
		coupon.addProperty("used", false);
		coupon.addProperty("isNew", true);
		coupons.add(coupon);
		user.add("coupons", coupons);
		user.add("wallet", new JsonArray());
		users.add(user);
		if (!r.p("openid").isEmpty()) {
			addThirdId(user, r.p("relevanceNo"), r.p("openid"));
		}
		JsonObject info = signIn(s, user, r.p("quoteId"));
		info.remove("quoteId");
		info.remove("changeQuote");
		info.remove("itemsQty");
		JsonObject o = ShopServer.ok("注册成功");
		o.add("registerInfo", info);
		return o;
	}

	/**
	 * 登录后的用户信息；请求带来的游客购物车归入用户的购物车（用户原有商品时 changeQuote 为 "1"，
	 * 结算前要回购物车看一下）
	 */
	private static JsonObject signIn(ShopServer s, JsonObject user, String quoteId) {
		String userId = ShopServer.str(user, "userId");
		JsonObject cart = null;
		for (JsonObject c : s.carts.values()) {
			if (userId.equals(ShopServer.str(c, "userId"))) {
				cart = c;
			}
		}
		JsonObject guest = s.carts.get(quoteId);
		boolean changed = false;
		if (guest != null && ShopServer.str(guest, "userId").isEmpty()) {
			if (cart == null) {
				guest.addProperty("userId", userId);
				cart = guest;
			} else {
				changed = cart.getAsJsonArray("items").size() > 0 && guest.getAsJsonArray("items").size() > 0;
				for (JsonElement e : guest.getAsJsonArray("items")) {
					JsonObject item = e.getAsJsonObject();
					JsonObject same = ShopServer.find(cart.getAsJsonArray("items"), "sku", ShopServer.str(item, "sku"));
					if (same == null) {
						cart.getAsJsonArray("items").add(item);
					} else {
						same.addProperty("qty", same.get("qty").getAsInt() + item.get("qty").getAsInt());
					}
				}
				s.carts.remove(quoteId);
			}
		}
		int qty = 0;
		for (JsonElement e : cart == null ? new JsonArray() : cart.getAsJsonArray("items")) {
			qty += e.getAsJsonObject().get("qty").getAsInt();
		}
		JsonObject info = new JsonObject();
		info.addProperty("userId", userId);
		info.addProperty("userLevel", ShopServer.str(user, "userLevel"));
		info.addProperty("quoteId", cart == null ? "" : ShopServer.str(cart, "quoteId"));
		info.addProperty("changeQuote", changed ? "1" : "0");
		info.addProperty("telephone", ShopServer.str(user, "mobile"));
		info.addProperty("email", ShopServer.str(user, "email"));
		info.addProperty("itemsQty", String.valueOf(qty));
		return info;
	}

	/** 用户第一次登录时为 "1"（登录后提示去看优惠券） */
	private static String firstLogin(JsonObject user) {
		int logins = ShopServer.number(ShopServer.str(user, "logins"), 0);
		user.addProperty("logins", logins + 1);
		return logins == 0 ? "1" : "0";
	}

	private static void addThirdId(JsonObject user, String type, String openid) {
		if (!user.has("thirdIds")) {
			user.add("thirdIds", new JsonArray());
		}
		JsonObject id = new JsonObject();
		id.addProperty("type", type);
		id.addProperty("openid", openid);
		user.getAsJsonArray("thirdIds").add(id);
	}

	private static JsonObject byThirdId(ShopServer s, String type, String openid) {
		for (JsonElement e : s.seed.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			if (u.has("thirdIds") && !openid.isEmpty()) {
				JsonObject id = ShopServer.find(u.getAsJsonArray("thirdIds"), "openid", openid);
				if (id != null && type.equals(ShopServer.str(id, "type"))) {
					return u;
				}
			}
		}
		return null;
	}

	private static JsonObject byMobile(ShopServer s, String mobile) {
		return ShopServer.find(s.seed.getAsJsonArray("users"), "mobile", mobile);
	}
}
