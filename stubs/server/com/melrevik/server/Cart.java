/*
 * Part of the shop server stand-in (see ShopServer): the cart, its coupons, gifts and exchange items. Compiled with the tests only.
 */
package com.melrevik.server;

import static com.melrevik.server.ShopServer.active;
import static com.melrevik.server.ShopServer.amount;
import static com.melrevik.server.ShopServer.fail;
import static com.melrevik.server.ShopServer.find;
import static com.melrevik.server.ShopServer.imageUrl;
import static com.melrevik.server.ShopServer.money;
import static com.melrevik.server.ShopServer.number;
import static com.melrevik.server.ShopServer.ok;
import static com.melrevik.server.ShopServer.screen;
import static com.melrevik.server.ShopServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;

/**
 * 购物车：quoteId -> {quoteId, userId, items:[{sku, qty, type}], couponCode, textGifts:[赠品规则 id]}（type 缺省为普通商品 "0"，
 * "1" 赠品，"2" 换购，"3" 专享）。规则（满减、换购、专享、赠品、优惠券门槛）在种子的 cartRules 里；普通商品的金额达到门槛时规则才生效
 */
final class Cart {
	private Cart() {
	}

	static void register(ShopServer s) {
		s.routes.put("cartInfo/index", r -> reply(s, r, cart(s, r), ""));
		s.routes.put("exchangeImage/index", r -> exchangeImage(s, r));
		s.routes.put("cartMod/index", r -> modify(s, r));
		s.routes.put("cartDel/index", r -> delete(s, r));
		s.routes.put("cartTextAdd/index", r -> textGift(s, r, true));
		s.routes.put("cartTextDel/index", r -> textGift(s, r, false));
		s.routes.put("updateCoupon/index", r -> useCoupon(s, r));
		s.routes.put("cancelCoupon/index", r -> cancelCoupon(s, r));
		s.routes.put("exchangeList/index", r -> exchangeList(s, r, "exchanges"));
		s.routes.put("superExch/index", r -> exchangeList(s, r, "superExch"));
	}

	/** 按 quoteId 找购物车，找不到时按 userId 找 */
	static JsonObject cart(ShopServer s, ShopServer.Req r) {
		JsonObject cart = s.carts.get(r.p("quoteId"));
		for (JsonObject c : s.carts.values()) {
			if (cart == null && !r.p("userId").isEmpty() && r.p("userId").equals(str(c, "userId"))) {
				cart = c;
			}
		}
		return cart;
	}

	/** 回复整个购物车（result "0"）；没有购物车或车里没有商品时不带 cartInfo（空购物车） */
	private static JsonObject reply(ShopServer s, ShopServer.Req r, JsonObject cart, String message) {
		JsonObject o = ok(message);
		if (cart != null && cart.getAsJsonArray("items").size() > 0) {
			o.add("cartInfo", info(s, r, cart));
		}
		return o;
	}

	private static JsonObject rules(ShopServer s) {
		return s.seed.getAsJsonObject("cartRules");
	}

	private static String type(JsonObject item) {
		return str(item, "type").isEmpty() ? "0" : str(item, "type");
	}

	/** sku 所在的商品、颜色和 sku；没有时为 null */
	static JsonObject[] sku(ShopServer s, String sku) {
		for (JsonElement pe : s.seed.getAsJsonArray("products")) {
			for (JsonElement ce : pe.getAsJsonObject().getAsJsonArray("colors")) {
				JsonObject found = find(ce.getAsJsonObject().getAsJsonArray("skus"), "sku", sku);
				if (found != null) {
					return new JsonObject[] { pe.getAsJsonObject(), ce.getAsJsonObject(), found };
				}
			}
		}
		return null;
	}

	private static String colorSku(String sku) {
		return sku.substring(0, Math.max(0, sku.lastIndexOf('-')));
	}

	/** 换购、专享、赠品商品所属的规则（规则的 colors 里有它的颜色） */
	private static JsonObject rule(ShopServer s, String type, String sku) {
		String key = "2".equals(type) ? "exchanges" : "3".equals(type) ? "superExch" : "1".equals(type) ? "productGifts" : null;
		if (key == null) {
			return null;
		}
		for (JsonElement e : rules(s).getAsJsonArray(key)) {
			if (e.getAsJsonObject().getAsJsonArray("colors").contains(new JsonPrimitive(colorSku(sku)))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** 件数：不超过库存 */
	private static int count(JsonObject item, JsonObject sku) {
		return Math.min(item.get("qty").getAsInt(), sku.get("stock").getAsInt());
	}

	/** 普通商品的金额（换购、赠品的门槛按它算） */
	private static double base(ShopServer s, JsonObject cart) {
		double base = 0;
		for (JsonElement e : cart.getAsJsonArray("items")) {
			JsonObject[] found = sku(s, str(e.getAsJsonObject(), "sku"));
			if (found != null && "0".equals(type(e.getAsJsonObject()))) {
				base += amount(found[0], "salePrice") * count(e.getAsJsonObject(), found[2]);
			}
		}
		return base;
	}

	/** 满减：活动商品的金额达到门槛时减去 value；返回 {减去的金额, 活动商品的金额} */
	private static double[] reduction(ShopServer s, JsonObject cart, JsonObject rule) {
		double sum = 0;
		for (JsonElement e : cart.getAsJsonArray("items")) {
			JsonObject[] found = sku(s, str(e.getAsJsonObject(), "sku"));
			if (found != null && "0".equals(type(e.getAsJsonObject()))
					&& found[0].getAsJsonArray("promotions").contains(rule.get("promotion"))) {
				sum += amount(found[0], "salePrice") * count(e.getAsJsonObject(), found[2]);
			}
		}
		return new double[] { sum >= amount(rule, "threshold") ? amount(rule, "value") : 0, sum };
	}

	/** 优惠券之前的金额：各行小计减去满减 */
	private static double goods(ShopServer s, JsonObject cart) {
		double total = 0;
		for (JsonElement e : cart.getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject();
			JsonObject[] found = sku(s, str(item, "sku"));
			if (found != null) {
				JsonObject rule = rule(s, type(item), str(item, "sku"));
				total += (rule != null ? amount(rule, "price") : amount(found[0], "salePrice")) * count(item, found[2]);
			}
		}
		for (JsonElement e : rules(s).getAsJsonArray("reductions")) {
			total -= reduction(s, cart, e.getAsJsonObject())[0];
		}
		return total;
	}

	/** 购物车内容：各行、合计、优惠券、提示、可选赠品；不再满足门槛的优惠券和赠品随之取消 */
	static JsonObject info(ShopServer s, ShopServer.Req r, JsonObject cart) {
		double base = base(s, cart);
		boolean member = s.user(str(cart, "userId")) != null;
		JsonArray list = new JsonArray();
		boolean soldOut = false, unmet = false;
		for (JsonElement e : cart.getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject();
			JsonObject[] found = sku(s, str(item, "sku"));
			if (found == null) {
				continue;
			}
			JsonObject p = found[0], c = found[1], k = found[2];
			JsonObject rule = rule(s, type(item), str(k, "sku"));
			int num = count(item, k);
			double price = amount(p, "price"), unit = rule != null ? amount(rule, "price") : amount(p, "salePrice");
			JsonObject line = new JsonObject();
			line.addProperty("productId", str(p, "id"));
			line.addProperty("productSku", str(k, "sku"));
			line.addProperty("colorSku", colorSku(str(k, "sku")));
			line.addProperty("productType", type(item));
			line.addProperty("productName", str(p, "name"));
			line.addProperty("productImage", imageUrl(r, str(c, "rgb"), 240, 300));
			line.addProperty("colorName", str(c, "name"));
			line.addProperty("sizeName", str(k, "size"));
			line.addProperty("productNum", String.valueOf(num));
			line.addProperty("productPrice", money(unit * num));
			line.addProperty("productNewPrice", money(unit));
			line.addProperty("discountMount", money((price - unit) * num));
			list.add(line);
			soldOut |= num == 0;
			unmet |= !"0".equals(type(item)) && (rule == null || base < amount(rule, "threshold") || "3".equals(type(item)) && !member);
		}
		double total = goods(s, cart);
		JsonObject coupon = couponRule(s, str(cart, "couponCode"));
		if (coupon != null && total < amount(coupon, "threshold")) {
			cart.remove("couponCode");
		}
		JsonObject owned = ownedCoupon(s, cart, str(cart, "couponCode"));
		double couponValue = owned == null ? 0 : Math.min(total, amount(owned, "value"));
		JsonObject info = new JsonObject();
		info.addProperty("quoteId", str(cart, "quoteId"));
		info.addProperty("is", soldOut || unmet ? "0" : "1");
		info.addProperty("total", money(total - couponValue));
		info.addProperty("couponCode", owned == null ? "" : str(owned, "id"));
		info.addProperty("couponPrice", owned == null ? "" : str(owned, "value"));
		info.addProperty("notice", soldOut ? "购物车中有已售罄的商品，请先删除后再选择换购商品"
				: unmet ? "购物车中有未满足条件的换购、赠品或专享商品，请先删除" : "");
		info.addProperty("staticNotice", exchangeNotice(s, base));
		info.addProperty("promotionNotice", promotionNotice(s, cart));
		info.addProperty("isActived", member ? "1" : "0");
		info.addProperty("superExchMsg", member ? "会员专享：" + names(rules(s).getAsJsonArray("superExch")) : "");
		// 文字赠品：达到门槛的可选，已选的不再达到门槛时取消
		JsonArray selected = new JsonArray(), texts = new JsonArray();
		JsonArray chosen = cart.has("textGifts") ? cart.getAsJsonArray("textGifts") : new JsonArray();
		for (JsonElement e : rules(s).getAsJsonArray("textGifts")) {
			JsonObject g = e.getAsJsonObject();
			boolean reached = base >= amount(g, "threshold");
			if (!reached) {
				chosen.remove(g.get("id"));
			}
			JsonObject gift = new JsonObject();
			if (chosen.contains(g.get("id"))) {
				gift.addProperty("giftRuleId", str(g, "id"));
				gift.addProperty("giftName", str(g, "name"));
				gift.addProperty("giftImgUrl", imageUrl(r, str(g, "color"), 240, 300));
				gift.addProperty("qty", "1");
				gift.addProperty("canEdit", "no");
				gift.addProperty("canDelete", "yes");
				selected.add(gift);
			} else if (reached) {
				gift.addProperty("textRuleId", str(g, "id"));
				gift.addProperty("giftName", str(g, "name"));
				gift.addProperty("giftImageUrl", imageUrl(r, str(g, "color"), 240, 300));
				texts.add(gift);
			}
		}
		JsonArray products = new JsonArray();
		for (JsonElement e : rules(s).getAsJsonArray("productGifts")) {
			JsonObject g = e.getAsJsonObject();
			if (base >= amount(g, "threshold")) {
				for (JsonElement ce : g.getAsJsonArray("colors")) {
					JsonObject gift = new JsonObject();
					gift.addProperty("colorSku", ce.getAsString());
					gift.addProperty("styleId", ce.getAsString().split("-")[0]);
					gift.addProperty("giftName", str(g, "name"));
					gift.addProperty("giftImageUrl", imageUrl(r, str(g, "color"), 240, 300));
					products.add(gift);
				}
			}
		}
		info.addProperty("giftNotice", texts.size() + products.size() > 0 && selected.size() == 0
				? "您有" + (texts.size() + products.size()) + "件赠品可选，请在购物车中选择" : "");
		info.add("productList", list);
		info.add("selectedTextGifts", selected);
		JsonObject giftList = new JsonObject();
		giftList.add("texts", texts);
		giftList.add("products", products);
		info.add("giftList", giftList);
		return info;
	}

	private static String names(JsonArray rules) {
		StringBuilder b = new StringBuilder();
		for (JsonElement e : rules) {
			b.append(b.length() > 0 ? "，" : "").append(str(e.getAsJsonObject(), "name"));
		}
		return b.toString();
	}

	/** 换购提示：已达到的最高门槛，或离最低门槛还差多少；没有换购规则时为空 */
	private static String exchangeNotice(ShopServer s, double base) {
		JsonObject best = null, next = null;
		for (JsonElement e : rules(s).getAsJsonArray("exchanges")) {
			JsonObject x = e.getAsJsonObject();
			if (base >= amount(x, "threshold") && (best == null || amount(x, "threshold") > amount(best, "threshold"))) {
				best = x;
			} else if (base < amount(x, "threshold") && (next == null || amount(x, "threshold") < amount(next, "threshold"))) {
				next = x;
			}
		}
		return best != null ? "您已满足「" + str(best, "name") + "」，可加价换购商品"
				: next != null ? "再购" + money(amount(next, "threshold") - base) + "元即可「" + str(next, "name") + "」" : "";
	}

	/** 满减提示：购物车里有活动商品时，已减多少或还差多少 */
	private static String promotionNotice(ShopServer s, JsonObject cart) {
		StringBuilder b = new StringBuilder();
		for (JsonElement e : rules(s).getAsJsonArray("reductions")) {
			JsonObject rule = e.getAsJsonObject();
			JsonObject promotion = find(s.seed.getAsJsonArray("promotions"), "id", str(rule, "promotion"));
			double[] r = reduction(s, cart, rule);
			if (promotion == null || !active(promotion) || r[1] == 0) {
				continue;
			}
			b.append(b.length() > 0 ? "\n" : "").append(r[0] > 0 ? "已参加「" + str(promotion, "title") + "」，已减" + money(r[0]) + "元"
					: "「" + str(promotion, "title") + "」的商品再购" + money(amount(rule, "threshold") - r[1]) + "元即可立减" + str(rule, "value") + "元");
		}
		return b.toString();
	}

	/** 购物车换购横幅：进行中的第一个活动的图，按请求头 screenSize 的宽度；没有活动时为空 */
	private static Object exchangeImage(ShopServer s, ShopServer.Req r) {
		int width = screen(r.header("screenSize"), 320, 480)[0];
		JsonObject o = new JsonObject();
		o.addProperty("img_url", "");
		for (JsonElement e : s.seed.getAsJsonArray("promotions")) {
			if (active(e.getAsJsonObject())) {
				o.addProperty("img_url", imageUrl(r, str(e.getAsJsonObject(), "color"), width, width * 100 / 320));
				break;
			}
		}
		return o;
	}

	static JsonObject line(JsonObject cart, String sku, String type) {
		for (JsonElement e : cart.getAsJsonArray("items")) {
			if (sku.equals(str(e.getAsJsonObject(), "sku")) && type.equals(type(e.getAsJsonObject()))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** 改一行：换成另一个颜色尺码（productSku）和件数；件数在 1 和库存之间，换购、赠品、专享各限 1 件 */
	private static Object modify(ShopServer s, ShopServer.Req r) {
		JsonObject cart = cart(s, r);
		String type = r.p("productType").isEmpty() ? "0" : r.p("productType");
		JsonObject item = cart == null ? null : line(cart, r.p("oldSku"), type);
		JsonObject[] found = sku(s, r.p("productSku"));
		int num = number(r.p("productNum"), 0);
		if (item == null || found == null) {
			return fail("该商品不在购物车中");
		}
		if (num < 1) {
			return fail("数量必须大于0");
		}
		if (num > found[2].get("stock").getAsInt()) {
			return fail("库存仅剩" + found[2].get("stock").getAsInt() + "件");
		}
		if (!"0".equals(type) && num > 1) {
			return fail("换购、赠品和专享商品每种限购1件");
		}
		JsonObject same = line(cart, r.p("productSku"), type);
		if (same != null && same != item) {
			cart.getAsJsonArray("items").remove(item);
			item = same;
		}
		item.addProperty("sku", r.p("productSku"));
		item.addProperty("qty", num);
		return reply(s, r, cart, "");
	}

	private static Object delete(ShopServer s, ShopServer.Req r) {
		JsonObject cart = cart(s, r);
		JsonObject item = cart == null ? null : line(cart, r.p("productSku"), r.p("productType").isEmpty() ? "0" : r.p("productType"));
		if (item == null) {
			return fail("该商品不在购物车中");
		}
		cart.getAsJsonArray("items").remove(item);
		return reply(s, r, cart, "");
	}

	/** 选择或取消一件文字赠品：选择时普通商品的金额要达到它的门槛 */
	private static Object textGift(ShopServer s, ShopServer.Req r, boolean add) {
		JsonObject cart = cart(s, r);
		JsonObject gift = find(rules(s).getAsJsonArray("textGifts"), "id", r.p("textRuleId"));
		if (cart == null || gift == null) {
			return fail("该赠品不存在");
		}
		if (!cart.has("textGifts")) {
			cart.add("textGifts", new JsonArray());
		}
		JsonArray chosen = cart.getAsJsonArray("textGifts");
		if (add && base(s, cart) < amount(gift, "threshold")) {
			return fail("购物满" + str(gift, "threshold") + "元才能选择该赠品");
		}
		chosen.remove(gift.get("id"));
		if (add) {
			chosen.add(gift.get("id"));
		}
		return reply(s, r, cart, "");
	}

	private static JsonObject couponRule(ShopServer s, String code) {
		return find(rules(s).getAsJsonArray("coupons"), "id", code);
	}

	/** 购物车用户的这张优惠券；没有时为 null */
	static JsonObject ownedCoupon(ShopServer s, JsonObject cart, String code) {
		JsonObject user = s.user(str(cart, "userId"));
		return user == null ? null : find(user.getAsJsonArray("coupons"), "id", code);
	}

	/** 使用优惠券：用户自己的、未使用、未过期，且优惠前的金额达到它的门槛 */
	private static Object useCoupon(ShopServer s, ShopServer.Req r) {
		JsonObject cart = cart(s, r);
		if (cart == null || cart.getAsJsonArray("items").size() == 0) {
			return fail("购物车中没有商品");
		}
		JsonObject coupon = ownedCoupon(s, cart, r.p("couponCode"));
		JsonObject rule = couponRule(s, r.p("couponCode"));
		if (coupon == null || !r.p("userId").equals(str(cart, "userId"))) {
			return fail("优惠券" + r.p("couponCode") + "不存在");
		}
		if (coupon.get("used").getAsBoolean()) {
			return fail("该优惠券已使用");
		}
		if (str(coupon, "endDate").compareTo(LocalDate.now().toString()) < 0) {
			return fail("该优惠券已过期");
		}
		if (rule != null && goods(s, cart) < amount(rule, "threshold")) {
			return fail("购物满" + str(rule, "threshold") + "元才能使用该优惠券");
		}
		cart.addProperty("couponCode", str(coupon, "id"));
		return reply(s, r, cart, "使用成功");
	}

	/** 取消优惠券：回复的 message 为 "cancelCoupon"（使用优惠券页据此直接关闭） */
	private static Object cancelCoupon(ShopServer s, ShopServer.Req r) {
		JsonObject cart = cart(s, r);
		if (cart == null) {
			return fail("购物车中没有商品");
		}
		if (!r.p("couponCode").isEmpty() && !r.p("couponCode").equals(str(cart, "couponCode"))) {
			return fail("购物车没有使用该优惠券");
		}
		cart.remove("couponCode");
		return reply(s, r, cart, "cancelCoupon");
	}

	/**
	 * 换购（exchanges）或专享（superExch）商品，按规则分组：type "1" 为可以换购，"0" 为普通商品的金额未达到门槛（专享要登录）；
	 * 只列有库存的颜色
	 */
	private static Object exchangeList(ShopServer s, ShopServer.Req r, String key) {
		JsonObject cart = cart(s, r);
		double base = cart == null ? 0 : base(s, cart);
		boolean member = s.user(r.p("userId")) != null;
		JsonArray groups = new JsonArray();
		for (JsonElement e : rules(s).getAsJsonArray(key)) {
			JsonObject rule = e.getAsJsonObject();
			JsonArray products = new JsonArray();
			for (JsonElement ce : rule.getAsJsonArray("colors")) {
				for (JsonElement pe : s.seed.getAsJsonArray("products")) {
					JsonObject p = pe.getAsJsonObject();
					for (JsonElement c : p.getAsJsonArray("colors")) {
						JsonObject color = c.getAsJsonObject();
						boolean stock = false;
						for (JsonElement k : color.getAsJsonArray("skus")) {
							stock |= colorSku(str(k.getAsJsonObject(), "sku")).equals(ce.getAsString())
									&& k.getAsJsonObject().get("stock").getAsInt() > 0;
						}
						if (stock) {
							JsonObject item = new JsonObject();
							item.addProperty("colorSku", ce.getAsString());
							item.addProperty("productName", str(p, "name") + " " + str(color, "name"));
							item.addProperty("productImage", imageUrl(r, str(color, "rgb"), 240, 300));
							item.addProperty("tommyPrice", str(rule, "price"));
							item.addProperty("marketPrice", str(p, "salePrice"));
							products.add(item);
						}
					}
				}
			}
			JsonObject group = new JsonObject();
			group.addProperty("ruleName", str(rule, "name"));
			group.addProperty("type", "superExch".equals(key) ? (member ? "1" : "0") : base >= amount(rule, "threshold") ? "1" : "0");
			group.add("products", products);
			groups.add(group);
		}
		JsonObject o = ok("");
		o.add("exchangeList", groups);
		return o;
	}
}
