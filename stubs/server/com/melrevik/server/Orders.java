/*
 * Part of the shop server stand-in (see ShopServer): orders, logistics, returns and reviews. Compiled with the tests only.
 */
package com.melrevik.server;

import static com.melrevik.server.ShopServer.amount;
import static com.melrevik.server.ShopServer.fail;
import static com.melrevik.server.ShopServer.find;
import static com.melrevik.server.ShopServer.imageUrl;
import static com.melrevik.server.ShopServer.money;
import static com.melrevik.server.ShopServer.number;
import static com.melrevik.server.ShopServer.ok;
import static com.melrevik.server.ShopServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 订单：种子顶层的 orders（服务器里的一份运行时副本）。一条订单 {orderId, passcode, userId, state, created, payMethod,
 * total, freight, discount, walletPaid, address, items:[{sku, qty, price}], invoice, shipment:{id, company, trackCode,
 * url, steps:[{time, text}]}, returns:[…], reviews:[…]}，缺少的字段按默认值读。state 为订单列表读的状态码（STATES），
 * 订单详情读它的序号加 1；也接受这个序号本身
 */
final class Orders {
	private Orders() {
	}

	/** 订单状态：待付款、待审核、备货中、配送中、已完成、已取消、换货中（列表弹框的第 i 项筛选 STATES[i - 1]） */
	static final List<String> STATES = Arrays.asList("pending_payment", "pending", "processing", "shipping", "complete",
			"canceled", "purchased");
	/** 评论的质量、尺码选项，提交的是序号加 1 */
	private static final String[] QUALITY = { "非常好", "好", "一般", "差" };
	private static final String[] SIZE = { "偏小", "合适", "偏大" };

	static void register(ShopServer s) {
		s.routes.put("orderList/index", r -> list(s, r));
		s.routes.put("orderDetail/index", r -> detail(s, r));
		s.routes.put("cancelOrder/index", r -> change(s, order(s, r.p("userId"), r.p("orderId"), false), "canceled", "订单已取消",
				"当前订单状态不能取消", "pending_payment", "pending"));
		// 确认收货只带订单号
		s.routes.put("completeOrder/index", r -> change(s, order(s, r.p("userId"), r.p("orderId"), true), "complete", "已确认收货",
				"当前订单状态不能确认收货", "shipping"));
		s.routes.put("getTraking/index", r -> tracking(s, r));
		s.routes.put("returnordernew/index", r -> returnable(s, r));
		s.routes.put("changeordernew/index", r -> returnRequest(s, r));
		s.routes.put("mynocommont/index", r -> reviews(s, r, false));
		s.routes.put("myalredycommont/index", r -> reviews(s, r, true));
		s.routes.put("addview/index", r -> addReview(s, r));
	}

	static JsonArray orders(ShopServer s) {
		if (!s.seed.has("orders")) {
			s.seed.add("orders", new JsonArray());
		}
		return s.seed.getAsJsonArray("orders");
	}

	static String state(JsonObject o) {
		int n = number(str(o, "state"), 0);
		return n >= 1 && n <= STATES.size() ? STATES.get(n - 1) : str(o, "state");
	}

	private static String passcode(JsonObject o) {
		String id = str(o, "orderId");
		return o.has("passcode") ? str(o, "passcode") : id.substring(Math.max(0, id.length() - 4));
	}

	/** 支付方式的名称（下单时可能记的是参数名） */
	static String payName(JsonObject o) {
		String m = str(o, "payMethod");
		switch (m) {
		case "alipay":
			return "支付宝";
		case "wxpay_payment":
			return "微信支付";
		case "creditcard":
			return "信用卡支付";
		case "":
		case "cashondelivery":
			return "货到付款";
		case "free":
			return "钱包付款";
		default:
			return m;
		}
	}

	private static JsonArray array(JsonObject o, String key) {
		if (!o.has(key) || !o.get(key).isJsonArray()) {
			o.add(key, new JsonArray());
		}
		return o.getAsJsonArray(key);
	}

	/**
	 * 按订单号找订单："订单号-密码" 时密码要对，只有订单号时要是 userId 的订单（byIdOnly 时不问用户）；用户的订单不给别人看
	 */
	static JsonObject order(ShopServer s, String userId, String ref, boolean byIdOnly) {
		int dash = ref.indexOf('-');
		JsonObject o = find(orders(s), "orderId", dash < 0 ? ref : ref.substring(0, dash));
		if (o == null || dash >= 0 && !ref.substring(dash + 1).equals(passcode(o))
				|| dash < 0 && !byIdOnly && (userId.isEmpty() || !userId.equals(str(o, "userId")))
				|| !userId.isEmpty() && !str(o, "userId").isEmpty() && !userId.equals(str(o, "userId"))) {
			return null;
		}
		return o;
	}

	private static double goods(JsonObject o) {
		double sum = 0;
		for (JsonElement e : array(o, "items")) {
			sum += amount(e.getAsJsonObject(), "price") * e.getAsJsonObject().get("qty").getAsInt();
		}
		return sum;
	}

	static double total(JsonObject o) {
		return o.has("total") ? amount(o, "total") : goods(o) + amount(o, "freight") - amount(o, "discount");
	}

	// ---------------- 订单列表和详情 ----------------

	/** 我的订单：orderStatus 为列表弹框的序号（0 全部），新的在前 */
	private static Object list(ShopServer s, ShopServer.Req r) {
		if (r.p("userId").isEmpty()) {
			return fail("请先登录");
		}
		int status = number(r.p("orderStatus"), 0);
		List<JsonObject> mine = new ArrayList<>();
		for (JsonElement e : orders(s)) {
			JsonObject o = e.getAsJsonObject();
			if (r.p("userId").equals(str(o, "userId")) && (status <= 0 || status > STATES.size() || STATES.get(status - 1).equals(state(o)))) {
				mine.add(o);
			}
		}
		mine.sort((a, b) -> str(b, "created").compareTo(str(a, "created")));
		JsonArray list = new JsonArray();
		for (JsonObject o : mine) {
			JsonObject item = new JsonObject();
			item.addProperty("orderId", str(o, "orderId"));
			item.addProperty("passcode", passcode(o));
			item.addProperty("orderTime", str(o, "created"));
			item.addProperty("orderPrice", money(total(o)));
			item.addProperty("paymentMethod", payName(o));
			item.addProperty("orderStatus", state(o));
			item.addProperty("isSpikeOrder", "0");
			list.add(item);
		}
		JsonObject out = ok("");
		out.add("orderList", list);
		return out;
	}

	/** 已退换的件数 */
	private static int returned(JsonObject o, String sku) {
		int n = 0;
		for (JsonElement e : array(o, "returns")) {
			n += sku.equals(str(e.getAsJsonObject(), "sku")) ? e.getAsJsonObject().get("qty").getAsInt() : 0;
		}
		return n;
	}

	private static boolean reviewed(JsonObject o, String sku) {
		return find(array(o, "reviews"), "sku", sku) != null;
	}

	/** 订单的收货人，按详情页读的字段 */
	static JsonObject receiver(JsonObject o) {
		JsonObject a = o.has("address") && o.get("address").isJsonObject() ? o.getAsJsonObject("address") : new JsonObject();
		JsonObject receiver = new JsonObject();
		receiver.addProperty("receiverName", str(a, "name"));
		receiver.addProperty("provinceName", str(a, "province"));
		receiver.addProperty("cityName", str(a, "city"));
		receiver.addProperty("areaName", str(a, "district"));
		receiver.addProperty("address", str(a, "street"));
		receiver.addProperty("zipCode", str(a, "postcode"));
		receiver.addProperty("mobile", str(a, "mobile"));
		return receiver;
	}

	/** 订单详情：订单信息、收货人、金额和商品；发货后商品按包裹（运单）给出 */
	private static Object detail(ShopServer s, ShopServer.Req r) {
		JsonObject o = order(s, r.p("userId"), r.p("orderId"), false);
		if (o == null) {
			return fail("该订单不存在，请核对订单号");
		}
		boolean complete = "complete".equals(state(o));
		boolean returnable = false;
		JsonArray products = new JsonArray();
		for (JsonElement e : array(o, "items")) {
			JsonObject item = e.getAsJsonObject();
			JsonObject[] found = Cart.sku(s, str(item, "sku"));
			JsonObject p = new JsonObject();
			p.addProperty("productId", found == null ? "" : str(found[0], "id"));
			p.addProperty("sku", str(item, "sku"));
			p.addProperty("productName", found == null ? str(item, "sku") : str(found[0], "name"));
			p.addProperty("colorName", found == null ? "" : str(found[1], "name"));
			p.addProperty("sizeName", found == null ? "" : str(found[2], "size"));
			p.addProperty("quantity", item.get("qty").getAsString());
			p.addProperty("unitPrice", money(amount(item, "price")));
			p.addProperty("discountPrice", money(amount(item, "discount")));
			p.addProperty("isRating", complete && !reviewed(o, str(item, "sku")) ? "1" : "0");
			products.add(p);
			returnable |= complete && returned(o, str(item, "sku")) < item.get("qty").getAsInt();
		}
		JsonObject info = new JsonObject();
		info.addProperty("orderId", str(o, "orderId"));
		info.addProperty("passcode", passcode(o));
		info.addProperty("orderTime", str(o, "created"));
		info.addProperty("orderStatus", String.valueOf(STATES.indexOf(state(o)) + 1));
		info.addProperty("paymentName", payName(o));
		info.addProperty("payUrl", Checkout.payUrl(r, o));
		info.addProperty("relationParentRealNumber", "");
		info.addProperty("isApplyReturnOrder", returnable ? "1" : "0");
		info.addProperty("isHasReturn", array(o, "returns").size() > 0 ? "1" : "0");
		info.addProperty("isSpikeOrder", "0");
		JsonObject summary = new JsonObject();
		summary.addProperty("totalPrice", money(goods(o)));
		summary.addProperty("discountFee", money(amount(o, "discount")));
		summary.addProperty("deliveryFreight", money(amount(o, "freight")));
		summary.addProperty("totalPayablePrice", money(total(o)));
		summary.addProperty("totalPaid", money(amount(o, "walletPaid")));
		summary.addProperty("totalDue", money(total(o) - amount(o, "walletPaid")));
		JsonObject out = ok("");
		out.add("orderInfo", info);
		out.add("receiverInfo", receiver(o));
		out.add("summaryInfo", summary);
		JsonObject ship = o.has("shipment") && o.get("shipment").isJsonObject() ? o.getAsJsonObject("shipment") : null;
		out.addProperty("issend", ship == null ? "0" : "1");
		if (ship == null) {
			out.add("productList", products);
		} else {
			JsonObject pack = new JsonObject();
			pack.addProperty("increment_id", str(ship, "id"));
			pack.addProperty("trackCode", str(ship, "trackCode"));
			pack.addProperty("deliveryName", str(ship, "company"));
			pack.addProperty("deliveryUrl", str(ship, "url"));
			pack.add("productList", products);
			JsonArray packs = new JsonArray();
			packs.add(pack);
			out.add("shipmentInfo", packs);
		}
		return out;
	}

	/** 取消、确认收货：订单在 from 的状态时改为 to */
	private static Object change(ShopServer s, JsonObject o, String to, String done, String refused, String... from) {
		if (o == null) {
			return fail("该订单不存在");
		}
		if (!Arrays.asList(from).contains(state(o))) {
			return fail(refused);
		}
		o.addProperty("state", to);
		return ok(done);
	}

	// ---------------- 物流 ----------------

	/** 物流跟踪：订单的运单和它的记录（早的在前）；未发货的订单没有记录。带着订单的运单号时不问用户 */
	private static Object tracking(ShopServer s, ShopServer.Req r) {
		JsonObject o = order(s, r.p("userId"), r.p("orderId"), !r.p("trackCode").isEmpty());
		if (o == null) {
			return fail("该订单不存在");
		}
		JsonObject ship = o.has("shipment") && o.get("shipment").isJsonObject() ? o.getAsJsonObject("shipment") : new JsonObject();
		if (!r.p("trackCode").isEmpty() && !r.p("trackCode").equals(str(ship, "trackCode"))) {
			return fail("没有找到该运单");
		}
		JsonArray route = new JsonArray();
		for (JsonElement e : array(ship, "steps")) {
			JsonObject step = new JsonObject();
			step.addProperty("scan", str(e.getAsJsonObject(), "text"));
			step.addProperty("datetime", str(e.getAsJsonObject(), "time"));
			route.add(step);
		}
		JsonObject out = ok("");
		out.addProperty("deliveryName", str(ship, "company"));
		out.addProperty("trackCode", str(ship, "trackCode"));
		out.addProperty("deliveryUrl", str(ship, "url"));
		out.add("route", route);
		return out;
	}

	// ---------------- 退换货 ----------------

	/** 可换的尺码：同一颜色有货的 sku */
	private static JsonArray[] sizes(ShopServer s, String sku) {
		JsonArray keys = new JsonArray(), names = new JsonArray();
		JsonObject[] found = Cart.sku(s, sku);
		for (JsonElement e : found == null ? new JsonArray() : found[1].getAsJsonArray("skus")) {
			if (e.getAsJsonObject().get("stock").getAsInt() > 0) {
				keys.add(str(e.getAsJsonObject(), "sku"));
				names.add(str(e.getAsJsonObject(), "size"));
			}
		}
		return new JsonArray[] { keys, names };
	}

	/** 已完成的订单里还能退换的商品，原因取自种子的 returnReasons */
	private static Object returnable(ShopServer s, ShopServer.Req r) {
		JsonObject o = order(s, "", r.p("order_id"), false);
		if (o == null) {
			return fail("该订单不存在");
		}
		if (!"complete".equals(state(o))) {
			return fail("订单完成后才能申请退换货");
		}
		JsonArray keys = new JsonArray(), texts = new JsonArray();
		for (JsonElement e : s.seed.getAsJsonArray("returnReasons")) {
			keys.add(str(e.getAsJsonObject(), "key"));
			texts.add(str(e.getAsJsonObject(), "text"));
		}
		JsonArray products = new JsonArray();
		for (JsonElement e : array(o, "items")) {
			JsonObject item = e.getAsJsonObject();
			int left = item.get("qty").getAsInt() - returned(o, str(item, "sku"));
			JsonObject[] found = Cart.sku(s, str(item, "sku"));
			if (left <= 0 || found == null) {
				continue;
			}
			JsonArray[] sizes = sizes(s, str(item, "sku"));
			JsonObject p = new JsonObject();
			p.addProperty("item_id", str(item, "sku"));
			p.addProperty("name", str(found[0], "name"));
			p.addProperty("size", str(found[2], "size"));
			p.addProperty("color", str(found[1], "name"));
			p.addProperty("qty_return", String.valueOf(left));
			p.add("reasonkey", keys);
			p.add("reasonlists", texts);
			p.add("sizelistkey", sizes[0]);
			p.add("sizelists", sizes[1]);
			p.addProperty("productUrls", imageUrl(r, str(found[1], "rgb"), 120, 140));
			p.addProperty("returnSku", str(item, "sku"));
			p.addProperty("product_id", str(found[0], "id"));
			p.addProperty("shipmentId", o.has("shipment") ? str(o.getAsJsonObject("shipment"), "id") : "");
			products.add(p);
		}
		if (products.size() == 0) {
			return fail("该订单的商品都已申请过退换货");
		}
		JsonObject ship = new JsonObject();
		ship.add("productInfo", products);
		JsonArray ships = new JsonArray();
		ships.add(ship);
		JsonObject out = ok("");
		out.addProperty("isLoggedIn", str(o, "userId").isEmpty() ? "0" : "1");
		out.add("shipmentinfo", ships);
		return out;
	}

	/**
	 * 退换货申请：各字段以 "|" 分隔，一行一件商品；会员的退货要有退款银行卡，换货要选有货的尺码。记在订单的 returns 里，有换货时订单为换货中
	 */
	private static Object returnRequest(ShopServer s, ShopServer.Req r) {
		JsonObject o = order(s, "", r.p("orderId"), false);
		if (o == null || !"complete".equals(state(o))) {
			return fail(o == null ? "该订单不存在" : "订单完成后才能申请退换货");
		}
		String[] methods = r.p("returnMethod").split("\\|"), items = r.p("itemId").split("\\|"), reasons = r.p("reason").split("\\|"),
				qtys = r.p("qtyReturn").split("\\|"), sizes = r.p("size").split("\\|");
		if (r.p("returnMethod").isEmpty() || items.length != methods.length || reasons.length != methods.length
				|| qtys.length != methods.length || sizes.length != methods.length) {
			return fail("请选择退换货商品！");
		}
		JsonArray rows = new JsonArray();
		boolean exchange = false;
		for (int i = 0; i < methods.length; i++) {
			JsonObject item = find(array(o, "items"), "sku", items[i]);
			int qty = number(qtys[i], 0);
			if (item == null || qty < 1 || qty > item.get("qty").getAsInt() - returned(o, items[i])) {
				return fail("退换货的数量不对");
			}
			if (find(s.seed.getAsJsonArray("returnReasons"), "key", reasons[i]) == null) {
				return fail("请选择退换货商品原因！");
			}
			boolean change = "change".equals(methods[i]);
			if (change && !sizes(s, items[i])[0].contains(new com.google.gson.JsonPrimitive(sizes[i]))) {
				return fail("请选择换货的尺码");
			}
			if (!change && !str(o, "userId").isEmpty() && (r.p("bankName").isEmpty() || r.p("bankAccount").isEmpty())) {
				return fail("请选择退款银行卡");
			}
			exchange |= change;
			JsonObject row = new JsonObject();
			row.addProperty("sku", items[i]);
			row.addProperty("method", change ? "change" : "return");
			row.addProperty("qty", qty);
			row.addProperty("reason", reasons[i]);
			row.addProperty("size", change ? sizes[i] : "");
			row.addProperty("bank", change ? "" : r.p("bankName") + " " + r.p("bankAccount") + " " + r.p("bankUsername"));
			row.addProperty("time", now());
			rows.add(row);
		}
		array(o, "returns").addAll(rows);
		if (exchange) {
			o.addProperty("state", "purchased");
		}
		return ok("退换货申请已提交，我们会尽快处理");
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	// ---------------- 评论 ----------------

	/** 待评论（已完成订单里没评过的商品）或已评论的商品，新的订单在前 */
	private static Object reviews(ShopServer s, ShopServer.Req r, boolean done) {
		if (r.p("userId").isEmpty()) {
			return fail("请先登录");
		}
		List<JsonObject> mine = new ArrayList<>();
		for (JsonElement e : orders(s)) {
			if (r.p("userId").equals(str(e.getAsJsonObject(), "userId"))) {
				mine.add(e.getAsJsonObject());
			}
		}
		mine.sort((a, b) -> str(b, "created").compareTo(str(a, "created")));
		JsonArray list = new JsonArray();
		for (JsonObject o : mine) {
			for (JsonElement e : done ? array(o, "reviews") : array(o, "items")) {
				String sku = str(e.getAsJsonObject(), "sku");
				JsonObject[] found = Cart.sku(s, sku);
				if (found == null || !done && (!"complete".equals(state(o)) || reviewed(o, sku))) {
					continue;
				}
				JsonObject c = new JsonObject();
				c.addProperty("productName", str(found[0], "name"));
				c.addProperty("productImage", imageUrl(r, str(found[1], "rgb"), 120, 140));
				if (done) {
					JsonObject v = e.getAsJsonObject();
					c.addProperty("score", str(v, "score"));
					c.addProperty("qualityDesc", QUALITY[v.get("quality").getAsInt() - 1]);
					c.addProperty("sizeDesc", SIZE[v.get("size").getAsInt() - 1]);
					c.addProperty("content", str(v, "content"));
					c.addProperty("reviewTime", str(v, "time"));
				} else {
					c.addProperty("orderId", str(o, "orderId"));
					c.addProperty("productSku", sku);
				}
				list.add(c);
			}
		}
		JsonObject out = ok("");
		out.add("commentList", list);
		return out;
	}

	/** 评论一件已完成订单里的商品：分数 1-5，质量、尺码为选项的序号，内容不能为空，每件商品评一次 */
	private static Object addReview(ShopServer s, ShopServer.Req r) {
		JsonObject o = order(s, r.p("userId"), r.p("orderId"), false);
		if (o == null || find(array(o, "items"), "sku", r.p("productSku")) == null) {
			return fail("没有找到要评论的商品");
		}
		if (!"complete".equals(state(o))) {
			return fail("确认收货后才能评论");
		}
		if (reviewed(o, r.p("productSku"))) {
			return fail("该商品已经评论过了");
		}
		double score;
		try {
			score = Double.parseDouble(r.p("score"));
		} catch (NumberFormatException e) {
			score = 0;
		}
		int quality = number(r.p("qualityDesc"), 0), size = number(r.p("sizeDesc"), 0);
		if (score < 1 || score > 5 || quality < 1 || quality > QUALITY.length || size < 1 || size > SIZE.length) {
			return fail("请为商品打分并选择质量和尺码");
		}
		if (r.p("content").isEmpty()) {
			return fail("评论内容不能为空");
		}
		JsonObject v = new JsonObject();
		v.addProperty("sku", r.p("productSku"));
		v.addProperty("score", String.valueOf(score));
		v.addProperty("quality", quality);
		v.addProperty("size", size);
		v.addProperty("content", r.p("content"));
		v.addProperty("time", now());
		array(o, "reviews").add(v);
		return ok("评论成功，谢谢您的评价");
	}
}
