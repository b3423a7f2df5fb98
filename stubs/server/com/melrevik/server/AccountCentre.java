/*
 * Part of the shop server stand-in (see ShopServer): the account centre, profile, VIP card, badges, check-in records, coupons, wallet. Compiled with the tests only.
 */
package com.melrevik.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

import javax.imageio.ImageIO;

final class AccountCentre {
	private AccountCentre() {
	}

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static void register(ShopServer s) {
		s.routes.put("myaccount/index", r -> account(s, r));
		s.routes.put("face/index", r -> face(s, r));
		s.routes.put("face/upload", r -> faceUpload(s, r));
		s.routes.put("face/show", r -> faceShow(s, r));
		s.routes.put("mobile/vip", r -> mobileVip(s, r));
		s.routes.put("qrcode/pic", r -> qrcodePic(s, r));
		s.routes.put("qrcode/show", AccountCentre::qrcodeShow);
		s.routes.put("badge/have", r -> badges(s, r, true));
		s.routes.put("badge/list", r -> badges(s, r, false));
		s.routes.put("basicinfo/save", r -> basicInfo(s, r));
		s.routes.put("sign/mylist", r -> checkins(s, r));
		s.routes.put("coupon/mylist", r -> coupons(s, r));
		s.routes.put("wallet/index", r -> wallet(s, r));
		s.routes.put("wallet/check", r -> walletCheck(s, r));
		s.routes.put("withdraw/request", r -> withdraw(s, r));
		s.routes.put("withdraw/list", r -> withdrawList(s, r));
	}

	/** 请求的 userId 对应的种子用户，没有时为 null */
	private static JsonObject user(ShopServer s, ShopServer.Req r) {
		return s.user(r.p("userId"));
	}

	/** 个人中心：用户资料（手机、邮箱、姓名、性别、生日、等级） */
	private static Object account(ShopServer s, ShopServer.Req r) {
		JsonObject u = user(s, r);
		if (u == null) {
			return ShopServer.fail("用户不存在，请重新登录");
		}
		JsonObject info = new JsonObject();
		info.addProperty("userId", ShopServer.str(u, "userId"));
		info.addProperty("userLevel", ShopServer.str(u, "userLevel"));
		for (String key : new String[] { "email", "lastname", "sex", "birthday" }) {
			info.addProperty(key, ShopServer.str(u, key));
		}
		info.addProperty("telephone", ShopServer.str(u, "mobile"));
		JsonObject o = ShopServer.ok("");
		o.add("userinfo", info);
		return o;
	}

	/** 用户头像的地址：上传过的头像，否则按用户的颜色画一张 */
	private static Object face(ShopServer s, ShopServer.Req r) {
		JsonObject u = user(s, r);
		if (u == null) {
			return ShopServer.fail("用户不存在");
		}
		JsonObject o = ShopServer.ok("");
		o.addProperty("img_url", faceUrl(r, u));
		return o;
	}

	private static String faceUrl(ShopServer.Req r, JsonObject u) {
		return u.has("photo") ? r.base + "face/show?userId=" + ShopServer.str(u, "userId") + "&v=" + ShopServer.str(u, "photoVersion")
				: ShopServer.imageUrl(r, ShopServer.str(u, "faceColor").isEmpty() ? "9e9e9e" : ShopServer.str(u, "faceColor"), 160, 160);
	}

	/** 上传头像：img 为 base64 的图片，须能读出为图片 */
	private static Object faceUpload(ShopServer s, ShopServer.Req r) throws IOException {
		JsonObject u = user(s, r);
		if (u == null) {
			return ShopServer.fail("用户不存在");
		}
		byte[] png;
		try {
			png = Base64.getMimeDecoder().decode(r.p("img"));
		} catch (IllegalArgumentException e) {
			png = new byte[0];
		}
		BufferedImage img = png.length == 0 ? null : ImageIO.read(new java.io.ByteArrayInputStream(png));
		if (img == null) {
			return ShopServer.fail("头像图片无法识别，请重新选择");
		}
		u.addProperty("photo", Base64.getEncoder().encodeToString(png));
		u.addProperty("photoVersion", ShopServer.number(ShopServer.str(u, "photoVersion"), 0) + 1);
		JsonObject o = ShopServer.ok("头像修改成功");
		o.addProperty("img_url", faceUrl(r, u));
		return o;
	}

	private static Object faceShow(ShopServer s, ShopServer.Req r) {
		JsonObject u = user(s, r);
		return u == null || !u.has("photo") ? null
				: new ShopServer.Raw("image/png", Base64.getDecoder().decode(ShopServer.str(u, "photo")));
	}

	/** 二维码VIP卡：VIP 卡绑定的手机号与请求的手机号相同时有效 */
	private static Object mobileVip(ShopServer s, ShopServer.Req r) {
		JsonObject u = user(s, r);
		if (u == null) {
			return ShopServer.fail("用户不存在，请重新登录");
		}
		JsonObject card = u.has("vipCard") ? u.getAsJsonObject("vipCard") : null;
		JsonObject o = ShopServer.ok("");
		boolean valid = card != null && ShopServer.str(card, "mobile").equals(r.p("telephone"));
		o.addProperty("isVip", valid ? "yes" : "no");
		o.addProperty("status", card != null && !valid ? "1" : "0");
		o.addProperty("reason", card == null ? "您还不是VIP会员，在门店单笔消费满1000元即可获得二维码VIP卡。" : "");
		o.addProperty("qrcodePic", valid ? qrUrl(r, card) : "");
		return o;
	}

	private static Object qrcodePic(ShopServer s, ShopServer.Req r) {
		JsonObject u = user(s, r);
		JsonObject card = u != null && u.has("vipCard") ? u.getAsJsonObject("vipCard") : null;
		if (card == null || !ShopServer.str(card, "mobile").equals(r.p("telephone"))) {
			return ShopServer.fail("您的二维码VIP卡已失效");
		}
		JsonObject o = ShopServer.ok("");
		o.addProperty("qrcodePic", qrUrl(r, card));
		return o;
	}

	private static String qrUrl(ShopServer.Req r, JsonObject card) {
		return r.base + "qrcode/show?no=" + ShopServer.str(card, "memberNo");
	}

	/** 会员号的二维码（zxing 编码） */
	private static Object qrcodeShow(ShopServer.Req r) throws IOException {
		if (r.p("no").isEmpty()) {
			return null;
		}
		BitMatrix m;
		try {
			m = new QRCodeWriter().encode(r.p("no"), BarcodeFormat.QR_CODE, 300, 300);
		} catch (WriterException e) {
			return null;
		}
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < m.getWidth(); x++) {
			for (int y = 0; y < m.getHeight(); y++) {
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new ShopServer.Raw("image/png", out.toByteArray());
	}

	/**
	 * 勋章：have 为 true 时只回用户得到的（个人中心），否则回该类（type 0 任务、1 荣誉）的全部，
	 * 已得到的 state 为 "1"、getTime 为获得日期，未得到的为 "0"、getTime 为有效期
	 */
	private static Object badges(ShopServer s, ShopServer.Req r, boolean have) {
		JsonObject u = user(s, r);
		if (u == null) {
			return ShopServer.fail("用户不存在，请重新登录");
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : s.seed.getAsJsonArray("badges")) {
			JsonObject b = e.getAsJsonObject();
			JsonObject got = u.has("badges") ? ShopServer.find(u.getAsJsonArray("badges"), "id", ShopServer.str(b, "id")) : null;
			if (have ? got == null : !ShopServer.str(b, "type").equals(r.p("type"))) {
				continue;
			}
			JsonObject m = new JsonObject();
			m.addProperty("title", ShopServer.str(b, "title"));
			m.addProperty("content", ShopServer.str(b, "content"));
			m.addProperty("state", got != null ? "1" : "0");
			m.addProperty("getTime", got != null ? ShopServer.str(got, "time") : ShopServer.str(b, "valid"));
			m.addProperty("defaultImageUrl", ShopServer.imageUrl(r, "bdbdbd", 120, 120));
			m.addProperty("selectImageUrl", ShopServer.imageUrl(r, ShopServer.str(b, "color"), 120, 120));
			list.add(m);
		}
		JsonObject o = ShopServer.ok("");
		o.add("medalInfo", list);
		return o;
	}

	/** 保存个人资料；手机号已被别的用户使用时不能保存 */
	private static Object basicInfo(ShopServer s, ShopServer.Req r) {
		JsonObject u = user(s, r);
		if (u == null) {
			return ShopServer.fail("用户不存在，请重新登录");
		}
		if (r.p("lastname").isEmpty()) {
			return ShopServer.fail("昵称不能为空");
		}
		for (JsonElement e : s.seed.getAsJsonArray("users")) {
			if (e.getAsJsonObject() != u && r.p("telephone").equals(ShopServer.str(e.getAsJsonObject(), "mobile"))) {
				return ShopServer.fail("该手机号已被其他账户使用");
			}
		}
		if (!r.p("birthday").isEmpty() && r.p("birthday").compareTo(LocalDate.now().toString()) > 0) {
			return ShopServer.fail("生日不能大于当前日期");
		}
		for (String key : new String[] { "email", "lastname", "sex", "birthday" }) {
			u.addProperty(key, r.p(key));
		}
		u.addProperty("mobile", r.p("telephone"));
		return ShopServer.ok("修改成功");
	}

	/** 签到记录：用户在门店的签到，新的在前；门店取自种子的 stores */
	private static Object checkins(ShopServer s, ShopServer.Req r) {
		JsonObject u = user(s, r);
		if (u == null) {
			return ShopServer.fail("用户不存在，请重新登录");
		}
		JsonArray list = new JsonArray();
		for (JsonObject c : byTime(u.has("checkins") ? u.getAsJsonArray("checkins") : new JsonArray(), "time")) {
			JsonObject store = s.seed.has("stores") ? ShopServer.find(s.seed.getAsJsonArray("stores"), "id", ShopServer.str(c, "storeId")) : null;
			JsonObject item = new JsonObject();
			item.addProperty("name", store != null ? ShopServer.str(store, "name") : "门店 " + ShopServer.str(c, "storeId"));
			item.addProperty("content", store != null ? ShopServer.str(store, "address") : "");
			item.addProperty("time", ShopServer.str(c, "time"));
			item.addProperty("imageUrl", "");
			list.add(item);
		}
		JsonArray sorted = new JsonArray();
		for (int i = list.size() - 1; i >= 0; i--) {
			sorted.add(list.get(i));
		}
		JsonObject o = ShopServer.ok("");
		o.add("signList", sorted);
		return o;
	}

	/**
	 * 我的优惠券，按页：couponState 0 未使用、1 已使用、2 已过期（未使用的在前）；
	 * 看过列表后优惠券不再算新的（红点）
	 */
	private static Object coupons(ShopServer s, ShopServer.Req r) {
		JsonObject u = user(s, r);
		if (u == null) {
			return ShopServer.fail("用户不存在，请重新登录");
		}
		String today = LocalDate.now().toString();
		JsonArray all = new JsonArray();
		for (int state = 0; state <= 2; state++) {
			for (JsonElement e : u.getAsJsonArray("coupons")) {
				JsonObject c = e.getAsJsonObject();
				boolean used = c.get("used").getAsBoolean();
				int st = used ? 1 : ShopServer.str(c, "endDate").compareTo(today) < 0 ? 2 : 0;
				if (st != state) {
					continue;
				}
				c.addProperty("isNew", false);
				JsonObject item = new JsonObject();
				item.addProperty("couponId", ShopServer.str(c, "id"));
				item.addProperty("couponType", ShopServer.str(c, "type").isEmpty() ? "by_fixed" : ShopServer.str(c, "type"));
				item.addProperty("couponPrice", ShopServer.str(c, "value"));
				item.addProperty("couponTime", "有效期至" + ShopServer.str(c, "endDate"));
				item.addProperty("couponInstruction", ShopServer.str(c, "name"));
				item.addProperty("couponCondition", ShopServer.str(c, "condition"));
				item.addProperty("couponState", String.valueOf(st));
				all.add(item);
			}
		}
		JsonObject o = ShopServer.ok("");
		o.addProperty("totalCount", String.valueOf(all.size()));
		o.add("couponList", page(all, r));
		return o;
	}

	/** 按时间（yyyy-MM-dd HH:mm:ss）从早到晚 */
	private static java.util.List<JsonObject> byTime(JsonArray list, String key) {
		java.util.List<JsonObject> out = new java.util.ArrayList<>();
		for (JsonElement e : list) {
			out.add(e.getAsJsonObject());
		}
		out.sort(java.util.Comparator.comparing(o -> ShopServer.str(o, key)));
		return out;
	}

	/** 第 pageIndex 页（从 1 起），每页 pageSize 条 */
	private static JsonArray page(JsonArray all, ShopServer.Req r) {
		int size = Math.max(1, ShopServer.number(r.p("pageSize"), 10));
		int from = (Math.max(1, ShopServer.number(r.p("pageIndex"), 1)) - 1) * size;
		JsonArray out = new JsonArray();
		for (int i = from; i < Math.min(all.size(), from + size); i++) {
			out.add(all.get(i));
		}
		return out;
	}

	private static double balance(JsonObject u) {
		double sum = 0;
		for (JsonElement e : u.getAsJsonArray("wallet")) {
			sum += Double.parseDouble(ShopServer.str(e.getAsJsonObject(), "amount"));
		}
		return sum;
	}

	private static double withdrawn(JsonObject u) {
		double sum = 0;
		for (JsonElement e : u.has("withdrawals") ? u.getAsJsonArray("withdrawals") : new JsonArray()) {
			sum += Double.parseDouble(ShopServer.str(e.getAsJsonObject(), "amount"));
		}
		return sum;
	}

	/**
	 * 我的钱包：余额（各条记录之和）、已提现、累计（两者之和），记录按页、新的在前，每条带交易后的余额；
	 * 看过第一页后记录不再算新的（红点）
	 */
	private static Object wallet(ShopServer s, ShopServer.Req r) {
		JsonObject u = user(s, r);
		if (u == null) {
			return ShopServer.fail("用户不存在，请重新登录");
		}
		JsonArray records = new JsonArray();
		double after = 0;
		for (JsonObject w : byTime(u.getAsJsonArray("wallet"), "time")) {
			after += Double.parseDouble(ShopServer.str(w, "amount"));
			JsonObject item = new JsonObject();
			item.addProperty("delta", ShopServer.str(w, "amount"));
			item.addProperty("amount", ShopServer.money(after));
			item.addProperty("info", ShopServer.str(w, "info"));
			item.addProperty("update_date", ShopServer.str(w, "time"));
			records.add(item);
			if (ShopServer.number(r.p("pageIndex"), 1) == 1) {
				w.addProperty("isNew", false);
			}
		}
		JsonArray newest = new JsonArray();
		for (int i = records.size() - 1; i >= 0; i--) {
			newest.add(records.get(i));
		}
		JsonObject o = ShopServer.ok("");
		o.addProperty("amount_total", plain(balance(u) + withdrawn(u)));
		o.addProperty("cb_amount", plain(balance(u)));
		o.addProperty("withdraw_amount", plain(withdrawn(u)));
		o.addProperty("totalCount", String.valueOf(records.size()));
		o.add("history_list", page(newest, r));
		return o;
	}

	/** 金额不带多余的 0（钱包页以 "0" 认出没有余额） */
	private static String plain(double v) {
		return new java.math.BigDecimal(ShopServer.money(v)).stripTrailingZeros().toPlainString();
	}

	/** 提现前核对登录密码 */
	private static Object walletCheck(ShopServer s, ShopServer.Req r) {
		JsonObject u = user(s, r);
		if (u == null) {
			return ShopServer.fail("用户不存在，请重新登录");
		}
		return ShopServer.str(u, "password").equals(r.p("password")) ? ShopServer.ok("") : ShopServer.fail("登录密码不正确");
	}

	/** 提现申请：金额不能为空、不能大于余额；余额减去提现金额，记下一条申请中的提现 */
	private static Object withdraw(ShopServer s, ShopServer.Req r) {
		JsonObject u = user(s, r);
		if (u == null || !ShopServer.str(u, "password").equals(r.p("password"))) {
			return ShopServer.fail("登录密码不正确");
		}
		double amount;
		try {
			amount = Double.parseDouble(r.p("withdrawAmount"));
		} catch (NumberFormatException e) {
			return ShopServer.fail("请输入提现金额");
		}
		if (amount <= 0) {
			return ShopServer.fail("提现金额必须大于0");
		}
		if (amount > balance(u) + 0.001) {
			return ShopServer.fail("提现金额不能大于钱包余额");
		}
		for (String key : new String[] { "bankType", "bankAddress", "bankAccount", "bankReceiver" }) {
			if (r.p(key).isEmpty()) {
				return ShopServer.fail("请填写完整的银行信息");
			}
		}
		String now = LocalDateTime.now().format(TIME);
		JsonObject entry = new JsonObject();
		entry.addProperty("id", "w" + (u.getAsJsonArray("wallet").size() + 1));
		entry.addProperty("amount", ShopServer.money(-amount));
		entry.addProperty("info", "提现到" + r.p("bankType"));
		entry.addProperty("time", now);
		entry.addProperty("isNew", false);
		u.getAsJsonArray("wallet").add(entry);
		JsonObject w = new JsonObject();
		w.addProperty("amount", ShopServer.money(amount));
		for (String key : new String[] { "bankType", "bankAddress", "bankReceiver" }) {
			w.addProperty(key, r.p(key));
		}
		String account = r.p("bankAccount");
		w.addProperty("bankAccount", account.length() > 4 ? "**** " + account.substring(account.length() - 4) : account);
		w.addProperty("date", now);
		w.addProperty("status", "申请中");
		if (!u.has("withdrawals")) {
			u.add("withdrawals", new JsonArray());
		}
		u.getAsJsonArray("withdrawals").add(w);
		return ShopServer.ok("提现申请已提交，我们将在3个工作日内处理");
	}

	/** 提现记录，新的在前，按页 */
	private static Object withdrawList(ShopServer s, ShopServer.Req r) {
		JsonObject u = user(s, r);
		if (u == null) {
			return ShopServer.fail("用户不存在，请重新登录");
		}
		java.util.List<JsonObject> all = byTime(u.has("withdrawals") ? u.getAsJsonArray("withdrawals") : new JsonArray(), "date");
		JsonArray newest = new JsonArray();
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject item = new JsonObject();
			for (String key : new String[] { "amount", "bankType", "bankAccount", "bankAddress", "date", "status" }) {
				item.addProperty(key, ShopServer.str(all.get(i), key));
			}
			newest.add(item);
		}
		JsonObject o = new JsonObject();
		o.addProperty("result", "0");
		o.addProperty("totalCount", String.valueOf(all.size()));
		o.add("history_list", page(newest, r));
		return o;
	}
}
