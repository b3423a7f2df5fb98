/*
 * Part of the shop server stand-in (see ShopServer): product details, pictures, size help. Compiled with the tests only.
 */
package com.melrevik.server;

import static com.melrevik.server.ShopServer.fail;
import static com.melrevik.server.ShopServer.find;
import static com.melrevik.server.ShopServer.imageUrl;
import static com.melrevik.server.ShopServer.ok;
import static com.melrevik.server.ShopServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Set;

final class ProductDetails {
	private ProductDetails() {
	}

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static void register(ShopServer s) {
		// 预约、到货通知的登记：商品（颜色 sku）|手机
		Set<String> spikeBooked = new HashSet<>(), catwalkBooked = new HashSet<>(), notices = new HashSet<>();
		s.routes.put("prodetails/index", r -> details(s, r));
		s.routes.put("product/detail", r -> detailPage(s, r));
		s.routes.put("product/bestmatch", r -> bestMatch(s, r));
		s.routes.put("cartAdd/index", r -> cartAdd(s, r));
		s.routes.put("collect/check", r -> isCollect(s, r));
		s.routes.put("collect/product", r -> collect(s, r));
		s.routes.put("collect/edit", r -> editCollect(s, r));
		s.routes.put("notice/activity", r -> notice(s, r, notices));
		s.routes.put("spike/yuyue", r -> spikeBook(s, r, spikeBooked));
		s.routes.put("catwalk/yuyue", r -> catwalkBook(s, r, catwalkBooked));
		s.routes.put("size/matchPro", r -> sizeMatchPro(s, r));
		s.routes.put("size/match", r -> sizeMatch(s, r));
		s.routes.put("size/info", r -> sizeInfo(s, r));
	}

	// ---------------- 商品详情 ----------------

	/** 商品：商品号，或以 "-"、"_" 接颜色的颜色 sku（推荐、搭配商品用后者） */
	private static JsonObject product(ShopServer s, String id) {
		return find(s.seed.getAsJsonArray("products"), "id", id.split("[-_]")[0]);
	}

	/** 种子 productDetails 里这个商品的详情（图片、材质、尺码表、限时购、走秀、搭配），没有时为空 */
	private static JsonObject extra(ShopServer s, JsonObject p) {
		JsonObject all = s.seed.getAsJsonObject("productDetails");
		return all != null && all.has(str(p, "id")) ? all.getAsJsonObject(str(p, "id")) : new JsonObject();
	}

	/** 列表也显示的版型（pattern）和系列（tag）：种子 listInfo 里这个商品的一项，没有时为空 */
	private static JsonObject listInfo(ShopServer s, JsonObject p) {
		JsonObject all = s.seed.getAsJsonObject("listInfo");
		return all != null && all.has(str(p, "id")) ? all.getAsJsonObject(str(p, "id")) : new JsonObject();
	}

	/** 颜色 sku：尺码 sku 去掉尺码，如 1001-WH */
	static String colorSku(JsonObject color) {
		String sku = str(color.getAsJsonArray("skus").get(0).getAsJsonObject(), "sku");
		return sku.substring(0, sku.lastIndexOf('-'));
	}

	/** 颜色的限时购（price、from、to），没有时为 null */
	private static JsonObject spike(ShopServer s, JsonObject p, JsonObject color) {
		JsonObject spikes = extra(s, p).getAsJsonObject("spikes");
		return spikes != null && spikes.has(str(color, "name")) ? spikes.getAsJsonObject(str(color, "name")) : null;
	}

	private static int stock(JsonObject p) {
		int n = 0;
		for (JsonElement c : p.getAsJsonArray("colors")) {
			n += colorStock(c.getAsJsonObject());
		}
		return n;
	}

	private static int colorStock(JsonObject color) {
		int n = 0;
		for (JsonElement k : color.getAsJsonArray("skus")) {
			n += k.getAsJsonObject().get("stock").getAsInt();
		}
		return n;
	}

	/** 颜色 sku 对应的商品和颜色 */
	private static JsonObject[] colorOf(ShopServer s, String colorSku) {
		JsonObject p = product(s, colorSku);
		for (JsonElement c : p == null ? new JsonArray() : p.getAsJsonArray("colors")) {
			if (colorSku(c.getAsJsonObject()).equals(colorSku)) {
				return new JsonObject[] { p, c.getAsJsonObject() };
			}
		}
		return null;
	}

	private static JsonArray images(ShopServer.Req r, JsonArray colors, int w, int h) {
		JsonArray list = new JsonArray();
		for (JsonElement c : colors) {
			JsonObject img = new JsonObject();
			img.addProperty("image", imageUrl(r, c.getAsString(), w, h));
			list.add(img);
		}
		return list;
	}

	/** 商品详情：每个颜色的图片、价格、尺码和库存、限时购、走秀；同一大类的其他商品作推荐 */
	private static Object details(ShopServer s, ShopServer.Req r) {
		JsonObject p = product(s, r.p("productId"));
		if (p == null) {
			return fail("该商品不存在或已下架");
		}
		JsonObject x = extra(s, p);
		JsonArray skus = new JsonArray();
		for (JsonElement ce : p.getAsJsonArray("colors")) {
			JsonObject c = ce.getAsJsonObject();
			JsonArray pictures = x.has("pictures") && x.getAsJsonObject("pictures").has(str(c, "name"))
					? x.getAsJsonObject("pictures").getAsJsonArray(str(c, "name")) : new JsonArray();
			if (pictures.size() == 0) {
				pictures.add(str(c, "rgb"));
			}
			JsonObject k = new JsonObject();
			k.addProperty("fullName", str(p, "name") + " " + str(c, "name"));
			k.addProperty("colorId", colorSku(c).substring(colorSku(c).indexOf('-') + 1));
			k.addProperty("colorName", str(c, "name"));
			k.addProperty("colorUrl", imageUrl(r, str(c, "rgb"), 40, 40));
			k.addProperty("marketPrice", str(p, "price"));
			k.addProperty("tommyPrice", str(p, "salePrice"));
			JsonObject spike = spike(s, p, c);
			if (spike != null) {
				k.addProperty("isSpike", "1");
				k.addProperty("spikePrice", str(spike, "price"));
				k.addProperty("spikeDesc", "限时抢购 ¥" + str(spike, "price"));
				k.addProperty("spikeFromDate", str(spike, "from"));
				k.addProperty("spikeToDate", str(spike, "to"));
			}
			k.addProperty("tag", str(listInfo(s, p), "tag"));
			k.addProperty("colorSku", colorSku(c));
			if (x.has("catwalk")) {
				k.addProperty("isCatwalk", x.get("catwalk").getAsBoolean() ? "1" : "0");
			}
			k.add("imageSmallList", images(r, pictures, 60, 60));
			k.add("imageSecondList", images(r, pictures, 240, 240));
			k.add("imageBigList", images(r, pictures, 480, 640));
			JsonArray sizes = new JsonArray();
			for (JsonElement se : c.getAsJsonArray("skus")) {
				JsonObject size = new JsonObject();
				size.addProperty("sku", str(se.getAsJsonObject(), "sku"));
				size.addProperty("sizeName", str(se.getAsJsonObject(), "size"));
				size.addProperty("stock", str(se.getAsJsonObject(), "stock"));
				sizes.add(size);
			}
			k.add("sizeList", sizes);
			skus.add(k);
		}
		JsonObject table = sizeTable(s, p);
		JsonObject o = ok("");
		o.addProperty("productId", str(p, "id"));
		o.addProperty("productName", str(p, "name"));
		o.addProperty("freight", str(x, "freight"));
		o.addProperty("component", str(x, "component"));
		o.addProperty("isNoStock", stock(p) == 0 ? "1" : "0");
		o.addProperty("score", str(x, "score"));
		o.addProperty("sizeShow", table != null ? "1" : "0");
		o.addProperty("sizeHelp", table != null ? sizeHtml(str(x, "sizeTable"), table) : "");
		o.addProperty("pattern", str(listInfo(s, p), "pattern"));
		o.addProperty("detailUrl", r.base + "product/detail");
		o.add("skuList", skus);
		o.add("recommendList", recommend(s, r, p));
		return o;
	}

	/** 推荐：同一大类里其他商品的各个颜色，最多两页（六个） */
	private static JsonArray recommend(ShopServer s, ShopServer.Req r, JsonObject p) {
		JsonArray list = new JsonArray();
		String top = topCategory(s, str(p, "category"));
		for (JsonElement e : s.seed.getAsJsonArray("products")) {
			JsonObject o = e.getAsJsonObject();
			if (o == p || !top.equals(topCategory(s, str(o, "category")))) {
				continue;
			}
			for (JsonElement c : o.getAsJsonArray("colors")) {
				if (list.size() == 6) {
					return list;
				}
				JsonObject item = new JsonObject();
				item.addProperty("colorSku", colorSku(c.getAsJsonObject()));
				item.addProperty("imageUrl", imageUrl(r, str(c.getAsJsonObject(), "rgb"), 100, 120));
				list.add(item);
			}
		}
		return list;
	}

	private static String topCategory(ShopServer s, String id) {
		for (JsonElement e : s.seed.getAsJsonArray("categories")) {
			JsonObject c = e.getAsJsonObject();
			if (str(c, "id").equals(id) || find(c.getAsJsonArray("children"), "id", id) != null) {
				return str(c, "id");
			}
		}
		return "";
	}

	/** 商品详情网页：si 为颜色序号 */
	private static Object detailPage(ShopServer s, ShopServer.Req r) {
		JsonObject p = product(s, r.p("productId"));
		if (p == null) {
			return null;
		}
		JsonArray colors = p.getAsJsonArray("colors");
		int si = Math.max(0, Math.min(colors.size() - 1, ShopServer.number(r.p("si"), 0)));
		JsonObject c = colors.get(si).getAsJsonObject();
		JsonObject x = extra(s, p);
		String title = ShopServer.html(str(p, "name"));
		String body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>颜色：" + ShopServer.html(str(c, "name")) + "</p><p>材质：" + ShopServer.html(str(x, "component"))
				+ "</p><img src=\"" + imageUrl(r, str(c, "rgb"), 480, 640) + "\"></body></html>";
		return new ShopServer.Raw("text/html; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	/** 最佳搭配（成功为 "1"）：每个颜色 sku 搭配种子里 matches 商品的第一个有货颜色，sku 为 商品号_颜色；没有搭配时 skuList 为空 */
	private static Object bestMatch(ShopServer s, ShopServer.Req r) {
		JsonObject p = product(s, r.p("productId"));
		JsonObject o = new JsonObject();
		if (p == null) {
			o.addProperty("result", "0");
			o.addProperty("message", "该商品不存在或已下架");
			return o;
		}
		JsonArray upsell = new JsonArray();
		JsonArray matches = extra(s, p).getAsJsonArray("matches");
		for (JsonElement id : matches == null ? new JsonArray() : matches) {
			JsonObject m = product(s, id.getAsString());
			for (JsonElement ce : m == null ? new JsonArray() : m.getAsJsonArray("colors")) {
				JsonObject c = ce.getAsJsonObject();
				if (colorStock(c) == 0) {
					continue;
				}
				JsonObject item = new JsonObject();
				item.addProperty("sku", str(m, "id") + "_" + colorSku(c).substring(colorSku(c).indexOf('-') + 1));
				item.addProperty("name", str(m, "name"));
				item.addProperty("image", imageUrl(r, str(c, "rgb"), 200, 240));
				item.addProperty("productTag", str(listInfo(s, m), "tag"));
				item.addProperty("tommyPrice", str(m, "salePrice"));
				item.addProperty("marketPrice", str(m, "price"));
				upsell.add(item);
				break;
			}
		}
		JsonArray skus = new JsonArray();
		for (JsonElement c : upsell.size() == 0 ? new JsonArray() : p.getAsJsonArray("colors")) {
			JsonObject k = new JsonObject();
			k.addProperty("sku", colorSku(c.getAsJsonObject()));
			k.add("upsellProduct", upsell);
			skus.add(k);
		}
		o.addProperty("result", "1");
		o.addProperty("productId", str(p, "id"));
		o.add("skuList", skus);
		return o;
	}

	// ---------------- 购物车 ----------------

	/**
	 * 加入购物车：按 quoteId、再按 userId 找购物车，都没有时新建；车里同一 sku、同一类型的件数加上本次件数，
	 * 不得超过库存。回复带回购物车的 quoteId
	 */
	private static Object cartAdd(ShopServer s, ShopServer.Req r) {
		String sku = r.p("productSku");
		JsonObject size = null;
		for (JsonElement e : s.seed.getAsJsonArray("products")) {
			for (JsonElement c : e.getAsJsonObject().getAsJsonArray("colors")) {
				size = size != null ? size : find(c.getAsJsonObject().getAsJsonArray("skus"), "sku", sku);
			}
		}
		int num = ShopServer.number(r.p("productNum"), 0);
		if (size == null) {
			return fail("该商品不存在或已下架");
		}
		if (num <= 0) {
			return fail("购买数量不正确");
		}
		JsonObject cart = s.carts.get(r.p("quoteId"));
		for (JsonObject c : s.carts.values()) {
			if (cart == null && !r.p("userId").isEmpty() && r.p("userId").equals(str(c, "userId"))) {
				cart = c;
			}
		}
		// 赠品、换购、专享（productType "1"、"2"、"3"）另成一行，各限 1 件；限时购（"4"）按普通商品
		String type = r.p("productType").isEmpty() || "4".equals(r.p("productType")) ? "0" : r.p("productType");
		JsonObject line = cart == null ? null : Cart.line(cart, sku, type);
		int had = line == null ? 0 : line.get("qty").getAsInt();
		if (had + num > size.get("stock").getAsInt()) {
			return fail("库存不足，该尺码仅剩" + size.get("stock").getAsInt() + "件");
		}
		if (!"0".equals(type) && had + num > 1) {
			return fail("换购、赠品和专享商品每种限购1件");
		}
		if (cart == null) {
			int id = 5001;
			while (s.carts.containsKey(String.valueOf(id))) {
				id++;
			}
			cart = new JsonObject();
			cart.addProperty("quoteId", String.valueOf(id));
			cart.addProperty("userId", r.p("userId"));
			cart.add("items", new JsonArray());
			s.carts.put(String.valueOf(id), cart);
		}
		if (line == null) {
			line = new JsonObject();
			line.addProperty("sku", sku);
			if (!"0".equals(type)) {
				line.addProperty("type", type);
			}
			cart.getAsJsonArray("items").add(line);
		}
		line.addProperty("qty", had + num);
		JsonObject info = new JsonObject();
		info.addProperty("quoteId", str(cart, "quoteId"));
		JsonObject o = ok("加入购物车成功");
		o.add("cartInfo", info);
		return o;
	}

	// ---------------- 收藏（用户的 collects：type 为 product 或 shop） ----------------

	static JsonArray collects(JsonObject user) {
		if (!user.has("collects")) {
			user.add("collects", new JsonArray());
		}
		return user.getAsJsonArray("collects");
	}

	/** 请求里的 type："0" 商品，"1" 门店 */
	private static String collectType(ShopServer.Req r) {
		return "0".equals(r.p("type")) ? "product" : "1".equals(r.p("type")) ? "shop" : null;
	}

	private static JsonObject collected(JsonObject user, String type, String id) {
		for (JsonElement e : collects(user)) {
			if (type.equals(str(e.getAsJsonObject(), "type")) && id.equals(str(e.getAsJsonObject(), "id"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** 是否已收藏：status "1" 已收藏，"0" 未收藏 */
	private static Object isCollect(ShopServer s, ShopServer.Req r) {
		JsonObject user = s.user(r.p("userId"));
		String type = collectType(r);
		if (user == null || type == null) {
			return fail(user == null ? "请先登录" : "收藏类型不正确");
		}
		JsonObject o = new JsonObject();
		o.addProperty("result", "0");
		o.addProperty("status", collected(user, type, r.p("itemId")) != null ? "1" : "0");
		return o;
	}

	/** 收藏商品：记下商品号和颜色 sku，同一商品只记一次 */
	private static Object collect(ShopServer s, ShopServer.Req r) {
		JsonObject user = s.user(r.p("userId"));
		JsonObject p = product(s, r.p("productId"));
		if (user == null || p == null) {
			return fail(user == null ? "请先登录" : "该商品不存在或已下架");
		}
		// 已收藏过（页面不知道时）只记下这次的颜色
		JsonObject item = collected(user, "product", str(p, "id"));
		if (item == null) {
			item = new JsonObject();
			item.addProperty("type", "product");
			item.addProperty("id", str(p, "id"));
			collects(user).add(item);
		}
		item.addProperty("colorSku", r.p("colorSku").isEmpty() ? colorSku(p.getAsJsonArray("colors").get(0).getAsJsonObject()) : r.p("colorSku"));
		return ok("收藏成功");
	}

	/** 取消收藏（商品或门店） */
	private static Object editCollect(ShopServer s, ShopServer.Req r) {
		JsonObject user = s.user(r.p("userId"));
		String type = collectType(r);
		if (user == null || type == null) {
			return fail(user == null ? "请先登录" : "收藏类型不正确");
		}
		JsonObject item = collected(user, type, r.p("itemId"));
		if (item == null) {
			return fail("该收藏不存在");
		}
		collects(user).remove(item);
		return ok("取消收藏成功");
	}

	// ---------------- 通知、预约 ----------------

	/** 活动通知我：登记颜色 sku 和手机（或邮箱），同一商品同一联系方式只登记一次 */
	private static Object notice(ShopServer s, ShopServer.Req r, Set<String> notices) {
		if (colorOf(s, r.p("productId")) == null) {
			return fail("该商品不存在或已下架");
		}
		String contact = r.p("mobile").isEmpty() ? r.p("email").toLowerCase() : r.p("mobile");
		if (contact.isEmpty()) {
			return fail("请填写手机号码");
		}
		if (!notices.add(r.p("productId") + "|" + contact)) {
			return fail("您已登记过该商品的活动通知");
		}
		return ok("登记成功");
	}

	/** 预约未开始的限时购：成功时 status "0"，否则 status "1"、result 为提示 */
	private static Object spikeBook(ShopServer s, ShopServer.Req r, Set<String> booked) {
		JsonObject[] pc = colorOf(s, r.p("sku"));
		JsonObject spike = pc == null ? null : spike(s, pc[0], pc[1]);
		String error = null;
		if (spike == null) {
			error = "该商品没有限时抢购活动";
		} else if (!LocalDateTime.now().isBefore(LocalDateTime.parse(str(spike, "from"), TIME))) {
			error = "抢购已开始，无需预约";
		} else if (!r.p("mobile").matches("1\\d{10}")) {
			error = "手机号码格式不正确";
		} else if (!booked.add(r.p("sku") + "|" + r.p("mobile"))) {
			error = "您已预约过该商品";
		}
		JsonObject o = new JsonObject();
		o.addProperty("status", error == null ? "0" : "1");
		o.addProperty("result", error == null ? "预约成功" : error);
		return o;
	}

	/** 预约走秀预售（无货的走秀商品）的到货提醒 */
	private static Object catwalkBook(ShopServer s, ShopServer.Req r, Set<String> booked) {
		JsonObject[] pc = colorOf(s, r.p("sku"));
		if (pc == null || !extra(s, pc[0]).has("catwalk") || stock(pc[0]) > 0) {
			return fail("该商品不在预售中");
		}
		if (!r.p("mobile").matches("1\\d{10}")) {
			return fail("手机号码格式不正确");
		}
		if (!booked.add(r.p("sku") + "|" + r.p("mobile"))) {
			return fail("您已预约过该商品");
		}
		return ok("预约成功");
	}

	// ---------------- 尺码 ----------------

	private static JsonObject sizeTable(ShopServer s, JsonObject p) {
		String name = str(extra(s, p), "sizeTable");
		JsonObject tables = s.seed.getAsJsonObject("sizeTables");
		return !name.isEmpty() && tables != null && tables.has(name) ? tables.getAsJsonObject(name) : null;
	}

	/** 尺码表网页片段 */
	private static String sizeHtml(String name, JsonObject table) {
		StringBuilder b = new StringBuilder("<h3>" + ShopServer.html(name) + "尺码表</h3><table border=\"1\"><tr><th>尺码</th><th>身高(cm)</th><th>体重(kg)</th></tr>");
		for (JsonElement e : table.getAsJsonArray("rows")) {
			JsonObject row = e.getAsJsonObject();
			b.append("<tr><td>").append(str(row, "size")).append("</td><td>").append(range(row, "height")).append("</td><td>")
					.append(range(row, "weight")).append("</td></tr>");
		}
		return b.append("</table>").toString();
	}

	private static String range(JsonObject row, String key) {
		return row.getAsJsonArray(key).get(0).getAsInt() + "-" + row.getAsJsonArray(key).get(1).getAsInt();
	}

	/** 表里身高、体重都在范围内的第一个尺码；没有时为 null */
	private static String fit(JsonObject table, double height, double weight) {
		for (JsonElement e : table.getAsJsonArray("rows")) {
			JsonObject row = e.getAsJsonObject();
			if (in(row, "height", height) && in(row, "weight", weight)) {
				return str(row, "size");
			}
		}
		return null;
	}

	private static boolean in(JsonObject row, String key, double v) {
		return v >= row.getAsJsonArray(key).get(0).getAsDouble() && v <= row.getAsJsonArray(key).get(1).getAsDouble();
	}

	/** 身高、体重：正数，否则为 null */
	private static double[] measures(ShopServer.Req r) {
		try {
			double h = Double.parseDouble(r.p("height")), w = Double.parseDouble(r.p("weight"));
			return h > 0 && w > 0 ? new double[] { h, w } : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** 商品的尺码助手：按商品的尺码表推荐 */
	private static Object sizeMatchPro(ShopServer s, ShopServer.Req r) {
		JsonObject p = product(s, r.p("productId"));
		JsonObject table = p == null ? null : sizeTable(s, p);
		double[] m = measures(r);
		if (table == null) {
			return fail("该商品暂无尺码表");
		}
		if (m == null) {
			return fail("请输入正确的身高和体重");
		}
		String size = fit(table, m[0], m[1]);
		return size == null ? fail("抱歉，没有适合您身高体重的尺码") : ok("根据您的身高体重，推荐您选择 " + size + " 码");
	}

	/** 账户的尺码助手：按性别的各张尺码表推荐；save 为 "1" 时记在用户的 sizeInfo 上 */
	private static Object sizeMatch(ShopServer s, ShopServer.Req r) {
		double[] m = measures(r);
		if (m == null) {
			return fail("请输入正确的身高和体重");
		}
		JsonArray list = new JsonArray();
		for (String name : s.seed.getAsJsonObject("sizeTables").keySet()) {
			JsonObject table = s.seed.getAsJsonObject("sizeTables").getAsJsonObject(name);
			String size = r.p("sex").equals(str(table, "sex")) ? fit(table, m[0], m[1]) : null;
			if (size != null) {
				JsonObject item = new JsonObject();
				item.addProperty("name", name);
				item.addProperty("size", size);
				list.add(item);
			}
		}
		if (list.size() == 0) {
			return fail("抱歉，没有适合您身材的推荐尺码");
		}
		JsonObject user = s.user(r.p("id"));
		if (user != null && "1".equals(r.p("save"))) {
			JsonObject info = new JsonObject();
			for (String key : new String[] { "sex", "bodyType", "height", "weight", "xw", "yw", "tw", "dw", "jk" }) {
				info.addProperty(key, r.p(key));
			}
			user.add("sizeInfo", info);
		}
		JsonObject o = ok("");
		o.add("list", list);
		return o;
	}

	/** 用户保存的尺码信息；没有保存过时不带 sizeInfo */
	private static Object sizeInfo(ShopServer s, ShopServer.Req r) {
		JsonObject user = s.user(r.p("id"));
		if (user == null) {
			return fail("请先登录");
		}
		JsonObject o = ok("");
		if (user.has("sizeInfo")) {
			o.add("sizeInfo", user.get("sizeInfo"));
		}
		return o;
	}
}
