/*
 * Part of the shop server stand-in (see ShopServer): categories, product lists, filter, add-on items and search. Compiled with the tests only.
 */
package com.melrevik.server;

import static com.melrevik.server.ShopServer.fail;
import static com.melrevik.server.ShopServer.find;
import static com.melrevik.server.ShopServer.imageUrl;
import static com.melrevik.server.ShopServer.number;
import static com.melrevik.server.ShopServer.ok;
import static com.melrevik.server.ShopServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class Catalog {
	/** 新品：上架日期在目录里最新商品的这么多天以内 */
	private static final int NEW_DAYS = 90;
	/** 热销：销量排前的这么多件 */
	private static final int HOT_COUNT = 10;
	/** 热门搜索词的条数 */
	private static final int HOT_KEYS = 9;

	private Catalog() {
	}

	static void register(ShopServer s) {
		s.routes.put("product/classify", r -> classify(s, r));
		s.routes.put("product/list", r -> list(s, r));
		s.routes.put("product/together", r -> together(s, r));
		s.routes.put("order/ticker", r -> ticker(s));
		s.routes.put("search/hotkey", r -> hotKeys(s, r));
	}

	// ---------------- 分类 ----------------

	/** 分类树：cid 为空时是全部一级分类，否则是该分类的下级分类；每个分类带它的下级 */
	private static Object classify(ShopServer s, ShopServer.Req r) {
		JsonArray level;
		if (r.p("cid").isEmpty()) {
			level = s.seed.getAsJsonArray("categories");
		} else {
			JsonObject c = s.findCategory(r.p("cid"));
			if (c == null) {
				return fail("该分类不存在");
			}
			level = c.has("children") ? c.getAsJsonArray("children") : new JsonArray();
		}
		JsonObject o = ok("");
		o.add("category", tree(r, level));
		return o;
	}

	private static JsonArray tree(ShopServer.Req r, JsonArray level) {
		JsonArray out = new JsonArray();
		for (JsonElement e : level) {
			JsonObject c = e.getAsJsonObject();
			JsonObject item = new JsonObject();
			item.addProperty("cid", str(c, "id"));
			item.addProperty("name", str(c, "name"));
			item.addProperty("catIcon", imageUrl(r, "5d6d7e", 56, 56));
			item.add("subCategory", tree(r, c.has("children") ? c.getAsJsonArray("children") : new JsonArray()));
			out.add(item);
		}
		return out;
	}

	// ---------------- 商品列表 ----------------

	/**
	 * 商品列表：先按来源（分类、专题、活动、推荐组、关键字）选出商品，据此给出筛选项；再按色系、尺码、版型、
	 * 价格筛选，排序，分页。每件商品列出符合色系、尺码条件的颜色。搜索的关键字计入热门搜索
	 */
	private static Object list(ShopServer s, ShopServer.Req r) {
		Predicate<JsonObject> source = source(s, r);
		if (source == null) {
			return fail("该专题不存在或活动已结束");
		}
		if (!r.p("keyword").isEmpty() && number(r.p("pageIndex"), 1) <= 1) {
			countSearch(s, r.p("keyword"));
		}
		List<JsonObject> base = new ArrayList<>();
		for (JsonElement e : s.seed.getAsJsonArray("products")) {
			if (source.test(e.getAsJsonObject())) {
				base.add(e.getAsJsonObject());
			}
		}
		Set<String> series = choices(r.p("colorSeries")), sizes = choices(r.p("size")), patterns = choices(r.p("pattern"));
		double min = price(r.p("priceMin"), 0), max = price(r.p("priceMax"), Double.MAX_VALUE);
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject p : base) {
			double sale = Double.parseDouble(str(p, "salePrice"));
			if (sale >= min && sale <= max && (patterns.isEmpty() || patterns.contains(info(s, p, "pattern")))
					&& !colors(s, p, series, sizes).isEmpty()) {
				hits.add(p);
			}
		}
		sort(s, hits, r.p("sortBy"), r.p("sortOrder"));
		JsonObject o = page(s, r, hits, series, sizes, number(r.p("pageSize"), 20));
		o.add("filter", filter(s, base));
		return o;
	}

	/** 列表的来源条件；专题、活动不存在或活动已结束时为 null */
	private static Predicate<JsonObject> source(ShopServer s, ShopServer.Req r) {
		Predicate<JsonObject> all = p -> true;
		if (!r.p("categoryId").isEmpty()) {
			all = all.and(inCategory(s, r.p("categoryId")));
		}
		for (String topicId : new String[] { r.p("topicId"), r.p("subjectId") }) {
			if (!topicId.isEmpty()) {
				Predicate<JsonObject> topic = topic(s, topicId);
				if (topic == null) {
					return null;
				}
				all = all.and(topic);
			}
		}
		for (String promotionId : new String[] { r.p("promotionId"), r.p("prefrenceId") }) {
			if (!promotionId.isEmpty()) {
				JsonObject promotion = find(s.seed.getAsJsonArray("promotions"), "id", promotionId);
				if (promotion == null || !ShopServer.active(promotion)) {
					return null;
				}
				all = all.and(listed("promotions", promotionId));
			}
		}
		if (!r.p("proTopicId").isEmpty()) {
			all = all.and(listed("groups", r.p("proTopicId")));
		}
		String keyword = r.p("keyword").toLowerCase();
		return keyword.isEmpty() ? all : all.and(p -> str(p, "name").toLowerCase().contains(keyword));
	}

	/** 专题：对应分类的商品，或新品、热销；活动的 id 也可作专题（活动的全部商品） */
	private static Predicate<JsonObject> topic(ShopServer s, String id) {
		JsonObject t = find(s.seed.getAsJsonArray("topics"), "id", id);
		if (t == null) {
			JsonObject promotion = find(s.seed.getAsJsonArray("promotions"), "id", id);
			return promotion != null && ShopServer.active(promotion) ? listed("promotions", id) : null;
		}
		if (!str(t, "cid").isEmpty()) {
			return inCategory(s, str(t, "cid"));
		}
		List<JsonObject> all = new ArrayList<>();
		for (JsonElement e : s.seed.getAsJsonArray("products")) {
			all.add(e.getAsJsonObject());
		}
		if ("new".equals(str(t, "kind"))) {
			String newest = all.stream().map(p -> info(s, p, "date")).max(String::compareTo).orElse("");
			String since = newest.isEmpty() ? "" : LocalDate.parse(newest).minusDays(NEW_DAYS).toString();
			return p -> info(s, p, "date").compareTo(since) >= 0;
		}
		if ("hot".equals(str(t, "kind"))) {
			all.sort(Comparator.comparingInt((JsonObject p) -> sales(s, p)).reversed());
			List<JsonObject> hot = all.subList(0, Math.min(HOT_COUNT, all.size()));
			return hot::contains;
		}
		return p -> false;
	}

	/** 属于该分类或它的下级分类 */
	private static Predicate<JsonObject> inCategory(ShopServer s, String id) {
		Set<String> ids = new LinkedHashSet<>();
		ids.add(id);
		JsonObject c = s.findCategory(id);
		if (c != null && c.has("children")) {
			for (JsonElement e : c.getAsJsonArray("children")) {
				ids.add(str(e.getAsJsonObject(), "id"));
			}
		}
		return p -> ids.contains(str(p, "category"));
	}

	private static Predicate<JsonObject> listed(String key, String id) {
		return p -> p.getAsJsonArray(key).contains(new JsonPrimitive(id));
	}

	/** 筛选项用 | 分隔 */
	private static Set<String> choices(String s) {
		Set<String> set = new LinkedHashSet<>(Arrays.asList(s.split("\\|")));
		set.remove("");
		return set;
	}

	private static double price(String s, double def) {
		try {
			return s.isEmpty() ? def : Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** 商品里符合色系、所选尺码有货的颜色 */
	private static List<JsonObject> colors(ShopServer s, JsonObject p, Set<String> series, Set<String> sizes) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement ce : p.getAsJsonArray("colors")) {
			JsonObject c = ce.getAsJsonObject();
			boolean size = sizes.isEmpty();
			for (JsonElement se : c.getAsJsonArray("skus")) {
				size |= sizes.contains(str(se.getAsJsonObject(), "size")) && se.getAsJsonObject().get("stock").getAsInt() > 0;
			}
			if (size && (series.isEmpty() || series.contains(series(s, str(c, "name"))))) {
				out.add(c);
			}
		}
		return out;
	}

	/** 颜色所属的色系 */
	private static String series(ShopServer s, String color) {
		for (String name : s.seed.getAsJsonObject("colorSeries").keySet()) {
			if (s.seed.getAsJsonObject("colorSeries").getAsJsonArray(name).contains(new JsonPrimitive(color))) {
				return name;
			}
		}
		return "";
	}

	/** 商品的列表信息（版型、标签、销量、上架日期、APP 专享）：商品自己的字段，或种子 listInfo 里的 */
	private static String info(ShopServer s, JsonObject p, String key) {
		if (p.has(key)) {
			return str(p, key);
		}
		JsonObject info = s.seed.getAsJsonObject("listInfo").getAsJsonObject(str(p, "id"));
		return info == null ? "" : str(info, key);
	}

	private static int sales(ShopServer s, JsonObject p) {
		return number(info(s, p, "sales"), 0);
	}

	/** 排序：price（sortOrder asc/desc）、volume 销量、addTime 新品、appExclusive APP 专享在前；其余为目录顺序 */
	private static void sort(ShopServer s, List<JsonObject> list, String sortBy, String sortOrder) {
		Comparator<JsonObject> by;
		switch (sortBy) {
		case "price":
			by = Comparator.comparingDouble(p -> Double.parseDouble(str(p, "salePrice")));
			by = "desc".equals(sortOrder) ? by.reversed() : by;
			break;
		case "volume":
			by = Comparator.comparingInt((JsonObject p) -> sales(s, p)).reversed();
			break;
		case "addTime":
			by = Comparator.comparing((JsonObject p) -> info(s, p, "date")).reversed();
			break;
		case "appExclusive":
			by = Comparator.comparing((JsonObject p) -> !"true".equals(info(s, p, "appOnly")));
			break;
		default:
			return;
		}
		list.sort(by);
	}

	/** 第 pageIndex 页（从 1 起）的商品和总数；每件商品一个颜色一项 */
	private static JsonObject page(ShopServer s, ShopServer.Req r, List<JsonObject> hits, Set<String> series, Set<String> sizes,
			int size) {
		size = Math.max(1, size);
		int from = Math.min(hits.size(), Math.max(0, number(r.p("pageIndex"), 1) - 1) * size);
		JsonArray products = new JsonArray();
		for (JsonObject p : hits.subList(from, Math.min(from + size, hits.size()))) {
			JsonArray skus = new JsonArray();
			for (JsonObject c : colors(s, p, series, sizes)) {
				JsonObject sku = new JsonObject();
				sku.addProperty("fullName", str(p, "name") + " " + str(c, "name"));
				sku.addProperty("colorName", str(c, "name"));
				sku.addProperty("colorUrl", imageUrl(r, str(c, "rgb"), 24, 24));
				sku.addProperty("imageUrl", imageUrl(r, str(c, "rgb"), 240, 300));
				sku.addProperty("tag", info(s, p, "tag"));
				sku.addProperty("pattern", info(s, p, "pattern"));
				sku.addProperty("salePrice", str(p, "salePrice"));
				sku.addProperty("marketPrice", str(p, "price"));
				skus.add(sku);
			}
			JsonObject item = new JsonObject();
			item.addProperty("productId", str(p, "id"));
			item.addProperty("productName", str(p, "name"));
			item.add("skuList", skus);
			products.add(item);
		}
		JsonObject o = ok("");
		o.addProperty("totalCount", String.valueOf(hits.size()));
		o.add("productList", products);
		return o;
	}

	/** 筛选项：来源商品里有的色系、尺码、版型；没有一件有货的为不可选（subType "0"） */
	private static JsonObject filter(ShopServer s, List<JsonObject> base) {
		Map<String, Boolean> series = new LinkedHashMap<>(), sizes = new LinkedHashMap<>(), patterns = new LinkedHashMap<>();
		for (JsonObject p : base) {
			for (JsonElement ce : p.getAsJsonArray("colors")) {
				JsonObject c = ce.getAsJsonObject();
				for (JsonElement se : c.getAsJsonArray("skus")) {
					boolean stock = se.getAsJsonObject().get("stock").getAsInt() > 0;
					offer(series, series(s, str(c, "name")), stock);
					offer(sizes, str(se.getAsJsonObject(), "size"), stock);
					offer(patterns, info(s, p, "pattern"), stock);
				}
			}
		}
		List<String> sizeOrder = new ArrayList<>();
		s.seed.getAsJsonArray("sizeOrder").forEach(e -> sizeOrder.add(e.getAsString()));
		JsonObject f = new JsonObject();
		f.add("colorSeries", options(series, new ArrayList<>(s.seed.getAsJsonObject("colorSeries").keySet())));
		f.add("sizes", options(sizes, sizeOrder));
		f.add("patternList", options(patterns, new ArrayList<>(patterns.keySet())));
		return f;
	}

	/** 记下一个筛选项，有一件有货即为可选 */
	private static void offer(Map<String, Boolean> options, String name, boolean stock) {
		if (!name.isEmpty()) {
			options.merge(name, stock, Boolean::logicalOr);
		}
	}

	/** 筛选项按 order 排列 */
	private static JsonArray options(Map<String, Boolean> options, List<String> order) {
		List<String> names = new ArrayList<>(options.keySet());
		names.sort(Comparator.comparingInt(order::indexOf));
		JsonArray out = new JsonArray();
		for (String name : names) {
			JsonObject o = new JsonObject();
			o.addProperty("subName", name);
			o.addProperty("subType", options.get(name) ? "1" : "0");
			out.add(o);
		}
		return out;
	}

	// ---------------- 凑单 ----------------

	/** 凑单商品：有货、售价不超过购物车交来的金额（price）的商品，便宜的在前，每页 20 件 */
	private static Object together(ShopServer s, ShopServer.Req r) {
		double amount = price(r.p("price"), -1);
		if (amount < 0) {
			return fail("缺少凑单金额");
		}
		List<JsonObject> hits = new ArrayList<>();
		for (JsonElement e : s.seed.getAsJsonArray("products")) {
			JsonObject p = e.getAsJsonObject();
			if (Double.parseDouble(str(p, "salePrice")) <= amount && inStock(p)) {
				hits.add(p);
			}
		}
		sort(s, hits, "price", "asc");
		JsonObject o = page(s, r, hits, Set.of(), Set.of(), 20);
		o.add("filter", filter(s, hits));
		return o;
	}

	private static boolean inStock(JsonObject p) {
		for (JsonElement c : p.getAsJsonArray("colors")) {
			for (JsonElement sku : c.getAsJsonObject().getAsJsonArray("skus")) {
				if (sku.getAsJsonObject().get("stock").getAsInt() > 0) {
					return true;
				}
			}
		}
		return false;
	}

	// ---------------- 订单滚动提示 ----------------

	/** 最新的购物车（quoteId 最大、有商品）：它的 quoteId 和提示文字；没有时两者为空（回复不带 message） */
	private static Object ticker(ShopServer s) {
		JsonObject latest = null;
		for (JsonObject cart : s.carts.values()) {
			if (cart.getAsJsonArray("items").size() > 0
					&& (latest == null || number(str(cart, "quoteId"), 0) > number(str(latest, "quoteId"), 0))) {
				latest = cart;
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("result", "0");
		o.addProperty("quoteId", latest == null ? "" : str(latest, "quoteId"));
		o.addProperty("site", latest == null ? "" : "刚刚有顾客把「" + lastItemName(s, latest) + "」加入了购物车");
		return o;
	}

	/** 购物车里最后加入的商品的名称（sku 的前段是商品 id） */
	private static String lastItemName(ShopServer s, JsonObject cart) {
		JsonArray items = cart.getAsJsonArray("items");
		String sku = str(items.get(items.size() - 1).getAsJsonObject(), "sku");
		JsonObject p = find(s.seed.getAsJsonArray("products"), "id", sku.split("-")[0]);
		return p == null ? sku : str(p, "name");
	}

	// ---------------- 热门搜索 ----------------

	/** 热门搜索词：keyType "0" 商品、"1" 店铺，按搜索次数从多到少 */
	private static Object hotKeys(ShopServer s, ShopServer.Req r) {
		JsonObject all = s.seed.getAsJsonObject("hotKeys");
		if (!all.has(r.p("keyType"))) {
			return fail("搜索类别不正确");
		}
		List<JsonObject> keys = new ArrayList<>();
		all.getAsJsonArray(r.p("keyType")).forEach(e -> keys.add(e.getAsJsonObject()));
		keys.sort(Comparator.comparingInt((JsonObject k) -> k.get("count").getAsInt()).reversed());
		JsonArray list = new JsonArray();
		for (JsonObject k : keys.subList(0, Math.min(HOT_KEYS, keys.size()))) {
			JsonObject item = new JsonObject();
			item.addProperty("keyName", str(k, "key"));
			list.add(item);
		}
		JsonObject o = ok("");
		o.add("keyList", list);
		return o;
	}

	/** 商品搜索（第一页的请求）计入热门搜索词 */
	private static void countSearch(ShopServer s, String keyword) {
		JsonArray keys = s.seed.getAsJsonObject("hotKeys").getAsJsonArray("0");
		JsonObject k = find(keys, "key", keyword);
		if (k == null) {
			k = new JsonObject();
			k.addProperty("key", keyword);
			k.addProperty("count", 0);
			keys.add(k);
		}
		k.addProperty("count", k.get("count").getAsInt() + 1);
	}
}
