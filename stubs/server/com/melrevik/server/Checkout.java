/*
 * Part of the shop server stand-in (see ShopServer): checkout, orders made from a cart, payment (the Alipay
 * order string and its notification, WeChat's prepay ids, the card payment page) and sharing an order.
 * Compiled with the tests only.
 */
package com.melrevik.server;

import static com.melrevik.server.ShopServer.amount;
import static com.melrevik.server.ShopServer.fail;
import static com.melrevik.server.ShopServer.find;
import static com.melrevik.server.ShopServer.html;
import static com.melrevik.server.ShopServer.money;
import static com.melrevik.server.ShopServer.ok;
import static com.melrevik.server.ShopServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * 结算和订单：金额取自购物车（Cart.info：各行小计、满减、优惠券后的合计），加上所选配送方式的运费；钱包余额为用户 wallet
 * 记录之和。订单放在种子 orders 的运行时副本里：{orderId, passcode, userId, state, created, payMethod, total, paid,
 * shipping, discount, subtotal, address{name, mobile, province, city, district, street, postcode}, items[{sku, qty,
 * price, ...}], invoice, ...}；state 为 app 的订单状态：1 待支付，2 待审核，3 备货中，4 配送中，5 已完成，6 已取消
 */
final class Checkout {
	private Checkout() {
	}

	static void register(ShopServer s) {
		s.routes.put("checkout/index", r -> checkout(s, r));
		s.routes.put("submitOrder/index", r -> submit(s, r));
		s.routes.put("makeorder/index", r -> order(s, r));
		s.routes.put("makeordercancel/index", r -> cancel(s, r));
		s.routes.put("changePayMethod/index", r -> changePayMethod(s, r));
		s.routes.put("alipaysign/index", r -> alipaySign(s, r));
		s.routes.put("alipay/notify", r -> alipayNotify(s, r));
		s.routes.put("wxpayId/index", r -> wxpayId(s, r));
		s.routes.put("pay/page", r -> payPage(s, r));
		s.routes.put("dshare/index", r -> share(s, r));
	}

	private static JsonObject rules(ShopServer s) {
		return s.seed.getAsJsonObject("checkoutRules");
	}

	/** 整数金额不带小数（下单页按整数读商品金额和运费） */
	private static String yuan(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : money(v);
	}

	/** 钱包余额：用户钱包记录之和 */
	private static double balance(JsonObject user) {
		double sum = 0;
		if (user != null && user.has("wallet")) {
			for (JsonElement e : user.getAsJsonArray("wallet")) {
				sum += amount(e.getAsJsonObject(), "amount");
			}
		}
		return sum;
	}

	/** 所选配送方式（没有或不认识时为第一种）和它对本单的运费 */
	private static JsonObject shipping(ShopServer s, String value) {
		JsonArray methods = rules(s).getAsJsonArray("shippingMethods");
		JsonObject m = find(methods, "value", value);
		return m != null ? m : methods.get(0).getAsJsonObject();
	}

	private static double fee(JsonObject method, double goods) {
		return !str(method, "freeFrom").isEmpty() && goods >= amount(method, "freeFrom") ? 0 : amount(method, "fee");
	}

	/** 收货地址：登录用户按 addressId 取自己的地址（没有 addressId 时取默认地址），未登录时取请求里填写的各项；不全时为 null */
	private static JsonObject address(ShopServer s, ShopServer.Req r) {
		JsonObject a = new JsonObject();
		if ("1".equals(r.p("type"))) {
			JsonObject user = s.user(r.p("userId"));
			JsonObject saved = user == null || !user.has("addresses") ? null
					: r.p("addressId").isEmpty() ? find(user.getAsJsonArray("addresses"), "isDefault", "1")
					: find(user.getAsJsonArray("addresses"), "addressId", r.p("addressId"));
			if (saved == null) {
				return null;
			}
			a.addProperty("name", str(saved, "receiverName"));
			a.addProperty("mobile", str(saved, "mobile"));
			a.addProperty("province", str(saved, "province"));
			a.addProperty("city", str(saved, "city"));
			a.addProperty("district", str(saved, "area"));
			a.addProperty("street", str(saved, "address"));
			a.addProperty("postcode", str(saved, "zipCode"));
		} else {
			a.addProperty("name", r.p("shippingName"));
			a.addProperty("mobile", r.p("mobile"));
			// 未登录时只有省市区的编号，城市名在提交订单时的 site 里
			a.addProperty("province", "");
			a.addProperty("city", r.p("site"));
			a.addProperty("district", "");
			a.addProperty("street", r.p("addressDetail"));
			a.addProperty("postcode", r.p("postCode"));
		}
		return str(a, "name").isEmpty() || str(a, "mobile").isEmpty() || str(a, "street").isEmpty() ? null : a;
	}

	/** 结算的内容：购物车（Cart.info）、地址、配送方式和各项金额；不能结算时为失败的回复 */
	private static JsonObject settle(ShopServer s, ShopServer.Req r) {
		JsonObject cart = Cart.cart(s, r);
		if (cart == null || cart.getAsJsonArray("items").size() == 0 || "1".equals(r.p("type")) && !r.p("userId").equals(str(cart, "userId"))) {
			return fail("购物车中没有商品");
		}
		JsonObject info = Cart.info(s, r, cart);
		if (!"1".equals(str(info, "is"))) {
			return fail(str(info, "notice").isEmpty() ? "购物车中有不能结算的商品" : str(info, "notice"));
		}
		JsonObject address = address(s, r);
		if (address == null) {
			return fail("请填写收货地址");
		}
		double subtotal = 0;
		for (JsonElement e : info.getAsJsonArray("productList")) {
			subtotal += amount(e.getAsJsonObject(), "productPrice");
		}
		double goods = amount(info, "total");
		JsonObject method = shipping(s, r.p("shippingMethod"));
		JsonObject o = ok("");
		o.add("cart", cart);
		o.add("info", info);
		o.add("address", address);
		o.add("method", method);
		o.addProperty("subtotal", subtotal);
		o.addProperty("discount", subtotal - goods);
		o.addProperty("shipping", fee(method, goods));
		o.addProperty("total", goods + fee(method, goods));
		return o;
	}

	/** 结算页：商品、各项金额、钱包余额和配送方式（所选的在前） */
	private static Object checkout(ShopServer s, ShopServer.Req r) {
		JsonObject settle = settle(s, r);
		if (!"0".equals(str(settle, "result"))) {
			return settle;
		}
		JsonArray products = new JsonArray();
		for (JsonElement e : settle.getAsJsonObject("info").getAsJsonArray("productList")) {
			JsonObject line = e.getAsJsonObject(), p = new JsonObject();
			for (String key : new String[] { "productId", "productType", "productName", "productImage", "colorName", "sizeName", "productNum" }) {
				p.addProperty(key, str(line, key));
			}
			p.addProperty("productPrice", str(line, "productNewPrice"));
			products.add(p);
		}
		double goods = amount(settle.getAsJsonObject("info"), "total");
		JsonArray methods = new JsonArray();
		methods.add(shippingMethod(settle.getAsJsonObject("method"), goods));
		for (JsonElement e : rules(s).getAsJsonArray("shippingMethods")) {
			if (!e.equals(settle.get("method"))) {
				methods.add(shippingMethod(e.getAsJsonObject(), goods));
			}
		}
		JsonObject info = new JsonObject();
		info.addProperty("subtotal", money(amount(settle, "subtotal")));
		info.addProperty("shippingAmount", money(amount(settle, "shipping")));
		info.addProperty("discountTotal", money(amount(settle, "discount")));
		info.addProperty("total", money(amount(settle, "total")));
		info.addProperty("customer_balance_amount", "1".equals(r.p("type")) ? money(balance(s.user(r.p("userId")))) : "");
		info.add("shippingMethods", methods);
		info.add("productList", products);
		JsonObject o = ok("");
		o.add("checkoutInfo", info);
		return o;
	}

	private static JsonObject shippingMethod(JsonObject m, double goods) {
		JsonObject o = new JsonObject();
		o.addProperty("name", str(m, "name"));
		o.addProperty("value", str(m, "value"));
		o.addProperty("text", str(m, "text") + "（运费¥" + money(fee(m, goods)) + "）");
		return o;
	}

	private static String paymentName(ShopServer s, String payType) {
		return str(rules(s).getAsJsonObject("payments"), payType);
	}

	/** 订单号：日期加序号；付款码：四位数 */
	private static String newOrderId(ShopServer s) {
		return LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%05d", s.seed.getAsJsonArray("orders").size() + 1);
	}

	/**
	 * 提交订单：从购物车生成订单，扣除钱包（use_customer_balance 为 "1" 时）、用掉优惠券、清空购物车；payType "free" 要钱包付清。
	 * 钱包付清的订单为备货中，货到付款为待审核，其余为待支付
	 */
	private static Object submit(ShopServer s, ShopServer.Req r) {
		JsonObject settle = settle(s, r);
		String payType = r.p("payType");
		if (!"0".equals(str(settle, "result"))) {
			return settle;
		}
		if (paymentName(s, payType).isEmpty()) {
			return fail("请选择支付方式");
		}
		JsonObject user = "1".equals(r.p("type")) ? s.user(r.p("userId")) : null;
		double total = amount(settle, "total");
		double paid = user != null && "1".equals(r.p("use_customer_balance")) ? Math.max(0, Math.min(balance(user), total)) : 0;
		if ("free".equals(payType) != (paid == total)) {
			return fail("free".equals(payType) ? "钱包余额不足，请选择其他支付方式" : "订单已由钱包付清");
		}
		JsonObject cart = settle.getAsJsonObject("cart"), info = settle.getAsJsonObject("info");
		JsonObject order = new JsonObject();
		String orderId = newOrderId(s);
		order.addProperty("orderId", orderId);
		order.addProperty("passcode", String.valueOf(1000 + Math.abs(orderId.hashCode()) % 9000));
		order.addProperty("userId", user == null ? "" : str(user, "userId"));
		order.addProperty("quoteId", str(cart, "quoteId"));
		order.addProperty("state", "free".equals(payType) ? "3" : "cashondelivery".equals(payType) ? "2" : "1");
		order.addProperty("created", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		order.addProperty("payMethod", payType);
		order.addProperty("subtotal", money(amount(settle, "subtotal")));
		order.addProperty("discount", money(amount(settle, "discount")));
		order.addProperty("shipping", money(amount(settle, "shipping")));
		order.addProperty("total", money(total));
		order.addProperty("paid", money(paid));
		order.addProperty("shippingMethod", str(settle.getAsJsonObject("method"), "value"));
		for (String key : new String[] { "sendTime", "comment", "giftWrap", "giftOrder", "nickname", "giftMessage", "ordersource" }) {
			order.addProperty(key, r.p(key));
		}
		order.addProperty("couponCode", str(info, "couponCode"));
		order.add("address", settle.get("address"));
		JsonArray items = new JsonArray();
		for (JsonElement e : info.getAsJsonArray("productList")) {
			JsonObject line = e.getAsJsonObject(), item = new JsonObject();
			item.addProperty("sku", str(line, "productSku"));
			item.addProperty("qty", Integer.parseInt(str(line, "productNum")));
			item.addProperty("price", str(line, "productNewPrice"));
			item.addProperty("discount", str(line, "discountMount"));
			for (String key : new String[] { "productId", "productType", "productName", "colorName", "sizeName" }) {
				item.addProperty(key, str(line, key));
			}
			items.add(item);
		}
		order.add("items", items);
		order.add("invoice", null);
		s.seed.getAsJsonArray("orders").add(order);
		if (paid > 0) {
			wallet(user, -paid, orderId);
		}
		JsonObject coupon = Cart.ownedCoupon(s, cart, str(info, "couponCode"));
		if (coupon != null) {
			coupon.addProperty("used", true);
		}
		cart.add("items", new JsonArray());
		cart.remove("couponCode");
		cart.remove("textGifts");
		JsonObject o = ok("订单提交成功");
		o.addProperty("orderId", orderId);
		o.addProperty("orderPrice", money(total));
		o.addProperty("summyAmount", money(total - paid));
		o.addProperty("payUrl", payUrl(r, order));
		return o;
	}

	/** 钱包记录：付款为负，退回为正 */
	private static void wallet(JsonObject user, double amount, String orderId) {
		JsonObject w = new JsonObject();
		w.addProperty("id", "w" + orderId + (amount < 0 ? "p" : "r"));
		w.addProperty("amount", money(amount));
		w.addProperty("isNew", false);
		w.addProperty("orderId", orderId);
		user.getAsJsonArray("wallet").add(w);
	}

	/** 订单状态的编号（详情页读的 1 待支付 … 7 换货中），订单里记的是编号或列表的状态码 */
	private static String state(JsonObject order) {
		return String.valueOf(Orders.STATES.indexOf(Orders.state(order)) + 1);
	}

	/** 在线付款（货到付款、钱包付清以外）的订单的付款页 */
	static String payUrl(ShopServer.Req r, JsonObject order) {
		return "1".equals(state(order)) ? r.base + "pay/page?orderId=" + str(order, "orderId") : "";
	}

	/** 用户的订单：订单号可带 "-付款码"；未登录下的单 userId 为空 */
	private static JsonObject findOrder(ShopServer s, ShopServer.Req r) {
		JsonObject order = find(s.seed.getAsJsonArray("orders"), "orderId", r.p("orderId").split("-")[0]);
		return order != null && r.p("userId").equals(str(order, "userId")) ? order : null;
	}

	private static double due(JsonObject order) {
		return amount(order, "total") - amount(order, "paid");
	}

	/** 下单成功页、支付结果页：订单、收货人、金额和商品 */
	private static Object order(ShopServer s, ShopServer.Req r) {
		JsonObject order = findOrder(s, r);
		if (order == null) {
			return fail("该订单不存在");
		}
		JsonObject info = new JsonObject();
		info.addProperty("orderId", str(order, "orderId"));
		info.addProperty("passcode", str(order, "passcode"));
		info.addProperty("orderTime", str(order, "created"));
		info.addProperty("orderStatus", state(order));
		info.addProperty("paymentName", paymentName(s, str(order, "payMethod")));
		info.addProperty("payUrl", payUrl(r, order));
		JsonObject summary = new JsonObject();
		summary.addProperty("totalPrice", yuan(amount(order, "subtotal")));
		summary.addProperty("discountFee", yuan(amount(order, "discount")));
		summary.addProperty("deliveryFreight", yuan(amount(order, "shipping")));
		summary.addProperty("totalPayablePrice", yuan(amount(order, "total")));
		summary.addProperty("totalPaid", yuan(amount(order, "paid")));
		summary.addProperty("totalDue", yuan(due(order)));
		JsonArray products = new JsonArray();
		for (JsonElement e : order.getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject(), p = new JsonObject();
			p.addProperty("productId", str(item, "productId"));
			p.addProperty("sku", str(item, "sku"));
			p.addProperty("productName", str(item, "productName"));
			p.addProperty("colorName", str(item, "colorName"));
			p.addProperty("sizeName", str(item, "sizeName"));
			p.addProperty("quantity", str(item, "qty"));
			p.addProperty("unitPrice", yuan(amount(item, "price")));
			p.addProperty("discountPrice", yuan(amount(item, "discount")));
			products.add(p);
		}
		JsonObject o = ok("");
		o.add("orderInfo", info);
		o.add("receiverInfo", Orders.receiver(order));
		o.add("summaryInfo", summary);
		o.add("productList", products);
		return o;
	}

	/** 取消订单：待支付、待审核的订单可以取消，钱包付过的退回钱包 */
	private static Object cancel(ShopServer s, ShopServer.Req r) {
		JsonObject order = findOrder(s, r);
		if (order == null) {
			return fail("该订单不存在");
		}
		if (!"1".equals(state(order)) && !"2".equals(state(order))) {
			return fail("该订单不能取消");
		}
		order.addProperty("state", "6");
		if (amount(order, "paid") > 0) {
			wallet(s.user(str(order, "userId")), amount(order, "paid"), str(order, "orderId"));
			order.addProperty("paid", money(0));
		}
		return ok("取消订单成功");
	}

	/** 修改支付方式：setCod 改为货到付款（待审核），setOnlinePay 改为 method 的在线付款（待支付）；只限未付款的订单 */
	private static Object changePayMethod(ShopServer s, ShopServer.Req r) {
		JsonObject order = findOrder(s, r);
		boolean cod = "setCod".equals(r.p("type"));
		if (order == null) {
			return fail("该订单不存在");
		}
		if (!"1".equals(state(order)) && !"2".equals(state(order))) {
			return fail("该订单不能修改支付方式");
		}
		if (!cod && ("free".equals(r.p("method")) || "cashondelivery".equals(r.p("method")) || paymentName(s, r.p("method")).isEmpty())) {
			return fail("请选择支付方式");
		}
		order.addProperty("payMethod", cod ? "cashondelivery" : r.p("method"));
		order.addProperty("state", cod ? "2" : "1");
		JsonObject o = ok("支付方式修改成功");
		o.addProperty("payUrl", payUrl(r, order));
		return o;
	}

	/** 待支付、在线付款的订单（orderId 可带付款码，不看用户）；不能付款时为 null */
	private static JsonObject payable(ShopServer s, String orderId, String payType) {
		JsonObject order = find(s.seed.getAsJsonArray("orders"), "orderId", orderId.split("-")[0]);
		return order != null && "1".equals(state(order)) && payType.equals(str(order, "payMethod")) ? order : null;
	}

	private static void markPaid(JsonObject order) {
		order.addProperty("paid", str(order, "total"));
		order.addProperty("state", "3");
	}

	/** 支付宝订单串：未配置商户密钥，所以不带签名（sign） */
	private static Object alipaySign(ShopServer s, ShopServer.Req r) {
		JsonObject order = payable(s, r.p("orderId"), "alipay");
		if (order == null) {
			return fail("该订单不能用支付宝付款");
		}
		String subject = str(order.getAsJsonArray("items").get(0).getAsJsonObject(), "productName")
				+ (order.getAsJsonArray("items").size() > 1 ? "等" + order.getAsJsonArray("items").size() + "件商品" : "");
		JsonObject o = ok("");
		// Alipay's mobile payment expects this string to carry the merchant's partner and
		// seller_id along with sign and sign_type. Here partner and seller_id are always empty and
		// no signature fields are added.
		o.addProperty("returnstr", "partner=\"\"&seller_id=\"\"&out_trade_no=\"" + str(order, "orderId") + "\"&subject=\"" + subject
				+ "\"&body=\"" + subject + "\"&total_fee=\"" + money(due(order)) + "\"&notify_url=\"" + r.base + "alipay/notify\""
				+ "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"&return_url=\"m.alipay.com\"");
		return o;
	}

	/** 支付宝的付款通知：付款成功、金额等于待付金额时订单为已付款（备货中） */
	private static Object alipayNotify(ShopServer s, ShopServer.Req r) {
		JsonObject order = payable(s, r.p("out_trade_no"), "alipay");
		// Alipay's payment notifications carry sign and sign_type alongside the trade fields. This
		// stub reads only out_trade_no, trade_status and total_fee. A notification counts as paid
		// when total_fee equals the due amount formatted by money, for example "99.00" for a due
		// of 99.
		boolean paid = order != null && "TRADE_SUCCESS".equals(r.p("trade_status")) && money(due(order)).equals(r.p("total_fee"));
		if (paid) {
			markPaid(order);
		}
		return new ShopServer.Raw("text/plain", (paid ? "success" : "fail").getBytes(StandardCharsets.UTF_8));
	}

	/** 微信支付的预支付单：sign 为各参数的 MD5（没有商户密钥） */
	private static Object wxpayId(ShopServer s, ShopServer.Req r) {
		JsonObject order = payable(s, r.p("orderId"), "wxpay_payment");
		if (order == null) {
			return fail("该订单不能用微信支付");
		}
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		// In WeChat Pay a prepay id is returned by its unified order interface. Here it is built
		// locally from the order id and the current second, so two calls for the same order within
		// one second give the same id and nonce.
		String prepay = "wx" + str(order, "orderId") + timestamp;
		String nonce = md5(prepay).substring(0, 16);
		JsonObject wx = new JsonObject();
		wx.addProperty("appid", "");
		wx.addProperty("partnerid", "");
		wx.addProperty("prepayid", prepay);
		wx.addProperty("packageValue", "Sign=WXPay");
		wx.addProperty("noncestr", nonce);
		wx.addProperty("timestamp", timestamp);
		// WeChat Pay's app-payment signature covers appid and partnerid too, and appends the
		// merchant key before hashing. Here both ids are sent empty and are left out of the signed
		// string, which holds only noncestr, package, prepayid and timestamp in that order.
		wx.addProperty("sign", md5("noncestr=" + nonce + "&package=Sign=WXPay&prepayid=" + prepay + "&timestamp=" + timestamp).toUpperCase());
		JsonObject o = ok("");
		o.add("wxInfo", wx);
		return o;
	}

	private static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 信用卡付款网页：显示待付金额；表单提交（confirm=1）只在测试自己设了 cardPaid 时付款，否则订单仍待支付 */
	private static Object payPage(ShopServer s, ShopServer.Req r) {
		JsonObject order = payable(s, r.p("orderId"), "creditcard");
		String body;
		if (order == null) {
			body = "<p>该订单不能用信用卡付款</p>";
		} else if ("1".equals(r.p("confirm")) && s.cardPaid) {
			body = "<p>付款成功：¥" + money(due(order)) + "</p>";
			markPaid(order);
		} else if ("1".equals(r.p("confirm"))) {
			body = "<p>付款未成功：银行没有答复，订单仍待支付（¥" + money(due(order)) + "）</p>";
		} else {
			body = "<p>订单号：" + html(str(order, "orderId")) + "</p><p>待付金额：¥" + money(due(order)) + "</p><form method=\"post\" action=\"" + r.base + "pay/page?orderId="
					+ html(str(order, "orderId")) + "\"><input name=\"card\" placeholder=\"卡号\"><input type=\"hidden\" name=\"confirm\" value=\"1\">"
					+ "<button type=\"submit\">确认付款</button></form>";
		}
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>信用卡付款</title></head><body>" + body + "</body></html>";
		return new ShopServer.Raw("text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}

	/** 分享订单：每个订单记一次 */
	private static Object share(ShopServer s, ShopServer.Req r) {
		JsonObject order = findOrder(s, r);
		if (order == null) {
			return fail("该订单不存在");
		}
		if (order.has("shared")) {
			return fail("该订单已分享过");
		}
		order.addProperty("shared", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		return ok("分享成功");
	}
}
