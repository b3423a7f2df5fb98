/*
 * Part of the shop server stand-in (see ShopServer): favourites, the store finder, store details, check-ins. Compiled with the tests only.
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

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class Stores {
	/** 城市中心离定位点在这个距离（公里）以内时，算作定位到该城市 */
	private static final double CITY_RADIUS_KM = 100;

	private Stores() {
	}

	static void register(ShopServer s) {
		s.routes.put("collect/list", r -> collectList(s, r));
		s.routes.put("collect/delete", r -> collectDelete(s, r));
		s.routes.put("collect/store", r -> collectStore(s, r));
		s.routes.put("store/home", r -> storeHome(s, r));
		s.routes.put("store/search", r -> storeSearch(s, r));
		s.routes.put("city/list", r -> cityList(s, r));
		s.routes.put("store/details", r -> storeDetails(s, r));
		s.routes.put("sign/scan", r -> signScan(s, r));
		s.routes.put("sign/index", r -> sign(s, r));
	}

	// ---------------- 收藏 ----------------

	/** 我的收藏：type "0" 商品（另带推荐的未收藏商品），"1" 店铺；按 pageIndex、pageSize 分页 */
	private static Object collectList(ShopServer s, ShopServer.Req r) {
		JsonObject user = s.user(r.p("userId"));
		if (user == null) {
			return fail("请先登录");
		}
		boolean products = !"1".equals(r.p("type"));
		List<JsonObject> kept = new ArrayList<>();
		for (JsonElement e : ProductDetails.collects(user)) {
			if (str(e.getAsJsonObject(), "type").equals(products ? "product" : "shop")) {
				kept.add(e.getAsJsonObject());
			}
		}
		int size = Math.max(1, number(r.p("pageSize"), 10));
		int from = Math.max(0, number(r.p("pageIndex"), 1) - 1) * size;
		JsonArray list = new JsonArray();
		for (JsonObject c : kept.subList(Math.min(from, kept.size()), Math.min(from + size, kept.size()))) {
			JsonObject item = new JsonObject();
			if (products) {
				JsonObject p = find(s.seed.getAsJsonArray("products"), "id", str(c, "id"));
				if (p == null) {
					continue;
				}
				JsonObject color = p.getAsJsonArray("colors").get(0).getAsJsonObject();
				String colorSku = str(c, "colorSku").isEmpty() ? ProductDetails.colorSku(color) : str(c, "colorSku");
				item.addProperty("productId", str(p, "id"));
				item.addProperty("colorSku", colorSku);
				item.addProperty("productName", str(p, "name"));
				item.addProperty("productState", soldOut(p) ? "已售罄" : "");
				item.addProperty("salePrice", str(p, "salePrice"));
				item.addProperty("marketPrice", str(p, "price"));
				item.addProperty("mainImage", imageUrl(r, str(color, "rgb"), 240, 300));
			} else {
				JsonObject st = find(s.seed.getAsJsonArray("stores"), "id", str(c, "id"));
				if (st == null) {
					continue;
				}
				item.addProperty("storeId", str(st, "id"));
				item.addProperty("storeName", str(st, "name"));
				item.addProperty("storeAddress", str(st, "address"));
			}
			list.add(item);
		}
		JsonObject o = ok("");
		o.addProperty("totalCount", String.valueOf(kept.size()));
		o.add("favoriteList", list);
		if (products) {
			JsonArray recommend = new JsonArray();
			for (JsonElement e : s.seed.getAsJsonArray("products")) {
				JsonObject p = e.getAsJsonObject();
				if (byId(kept, str(p, "id")) == null && !soldOut(p)) {
					JsonObject color = p.getAsJsonArray("colors").get(0).getAsJsonObject();
					JsonObject item = new JsonObject();
					item.addProperty("colorSku", ProductDetails.colorSku(color));
					item.addProperty("imageUrl", imageUrl(r, str(color, "rgb"), 240, 300));
					recommend.add(item);
				}
			}
			o.add("recommendList", recommend);
		}
		return o;
	}

	/** 从收藏夹删除一件：type "0" 商品，"1" 店铺，itemId 为商品或店铺 id */
	private static Object collectDelete(ShopServer s, ShopServer.Req r) {
		JsonObject user = s.user(r.p("userId"));
		if (user == null) {
			return fail("请先登录");
		}
		String type = "1".equals(r.p("type")) ? "shop" : "product";
		JsonArray collects = ProductDetails.collects(user);
		for (int i = 0; i < collects.size(); i++) {
			JsonObject c = collects.get(i).getAsJsonObject();
			if (str(c, "type").equals(type) && str(c, "id").equals(r.p("itemId"))) {
				collects.remove(i);
				return ok("删除成功");
			}
		}
		return fail("该收藏已不存在");
	}

	/** 收藏店铺 */
	private static Object collectStore(ShopServer s, ShopServer.Req r) {
		JsonObject user = s.user(r.p("userId"));
		if (user == null) {
			return fail("请先登录");
		}
		if (find(s.seed.getAsJsonArray("stores"), "id", r.p("storeId")) == null) {
			return fail("该店铺不存在");
		}
		JsonArray collects = ProductDetails.collects(user);
		for (JsonElement e : collects) {
			if ("shop".equals(str(e.getAsJsonObject(), "type")) && r.p("storeId").equals(str(e.getAsJsonObject(), "id"))) {
				return fail("您已收藏过该店铺");
			}
		}
		JsonObject c = new JsonObject();
		c.addProperty("type", "shop");
		c.addProperty("id", r.p("storeId"));
		collects.add(c);
		return ok("收藏成功");
	}

	// ---------------- 门店 ----------------

	/**
	 * 门店首页：cityId 的城市的店铺（没有城市时为全部店铺）。type "1" 按人气；其余按与请求中的点
	 * （latitude、longitude）的距离由近到远，没有点时按种子顺序
	 */
	private static Object storeHome(ShopServer s, ShopServer.Req r) {
		List<JsonObject> stores = new ArrayList<>();
		for (JsonElement e : s.seed.getAsJsonArray("stores")) {
			if (r.p("cityId").isEmpty() || r.p("cityId").equals(str(e.getAsJsonObject(), "city"))) {
				stores.add(e.getAsJsonObject());
			}
		}
		if ("1".equals(r.p("type"))) {
			stores.sort(Comparator.comparingInt((JsonObject st) -> st.get("popularity").getAsInt()).reversed());
			return storeList(r, stores, false);
		}
		return storeList(r, stores, true);
	}

	/** 店铺搜索：名称或地址含关键字的店铺，有点时由近到远 */
	private static Object storeSearch(ShopServer s, ShopServer.Req r) {
		String word = r.p("keyword");
		List<JsonObject> stores = new ArrayList<>();
		for (JsonElement e : s.seed.getAsJsonArray("stores")) {
			JsonObject st = e.getAsJsonObject();
			if (!word.isEmpty() && (str(st, "name").contains(word) || str(st, "address").contains(word))) {
				stores.add(st);
			}
		}
		return storeList(r, stores, true);
	}

	/** 店铺列表的回复：有点时带距离（公里），byDistance 时由近到远 */
	private static JsonObject storeList(ShopServer.Req r, List<JsonObject> stores, boolean byDistance) {
		double[] point = point(r);
		if (point != null && byDistance) {
			stores.sort(Comparator.comparingDouble(st -> distance(point, st)));
		}
		JsonArray list = new JsonArray();
		for (JsonObject st : stores) {
			JsonObject item = new JsonObject();
			item.addProperty("storeId", str(st, "id"));
			item.addProperty("storeName", str(st, "name"));
			item.addProperty("storeState", str(st, "state"));
			item.addProperty("distance", point == null ? "" : String.format(Locale.ROOT, "%.2f", distance(point, st)));
			item.addProperty("latitude", str(st, "lat"));
			item.addProperty("longitude", str(st, "lng"));
			list.add(item);
		}
		JsonObject o = ok("");
		o.addProperty("totalCount", String.valueOf(list.size()));
		o.add("storeInfoList", list);
		return o;
	}

	/** 城市列表：定位点所在的城市（最近的城市中心，CITY_RADIUS_KM 以内），热门城市，全部城市及拼音首字母 */
	private static Object cityList(ShopServer s, ShopServer.Req r) {
		double[] point = point(r);
		JsonObject current = new JsonObject();
		current.addProperty("cityId", "");
		current.addProperty("cityName", "");
		double nearest = CITY_RADIUS_KM;
		JsonArray hot = new JsonArray();
		JsonArray all = new JsonArray();
		for (JsonElement e : s.seed.getAsJsonArray("cities")) {
			JsonObject c = e.getAsJsonObject();
			JsonObject city = new JsonObject();
			city.addProperty("cityId", str(c, "id"));
			city.addProperty("cityName", str(c, "name"));
			if (c.get("hot").getAsBoolean()) {
				hot.add(city.deepCopy());
			}
			if (point != null && distance(point, c) <= nearest) {
				nearest = distance(point, c);
				current = city.deepCopy();
			}
			city.addProperty("type", str(c, "type"));
			all.add(city);
		}
		JsonObject o = ok("");
		o.add("currentCity", current);
		o.add("hotCity", hot);
		o.add("cityList", all);
		return o;
	}

	/** 店铺详情；codeRule 为店铺二维码里的签到文字 */
	private static Object storeDetails(ShopServer s, ShopServer.Req r) {
		JsonObject st = find(s.seed.getAsJsonArray("stores"), "id", r.p("storeId"));
		if (st == null) {
			return fail("该店铺不存在");
		}
		JsonObject info = new JsonObject();
		info.addProperty("storeId", str(st, "id"));
		info.addProperty("storeName", str(st, "name"));
		info.addProperty("latitude", str(st, "lat"));
		info.addProperty("longitude", str(st, "lng"));
		info.addProperty("storeState", str(st, "state"));
		info.addProperty("address", str(st, "address"));
		info.addProperty("tel", str(st, "tel"));
		info.addProperty("time", str(st, "time"));
		info.addProperty("activityContent", str(st, "activity"));
		JsonObject o = ok("");
		o.addProperty("codeRule", str(st, "signCode"));
		o.addProperty("shareContent", str(st, "name") + " " + str(st, "address"));
		o.addProperty("shareImageUrl", imageUrl(r, "00174f", 300, 300));
		o.add("storeInfo", info);
		return o;
	}

	// ---------------- 签到 ----------------

	/** 扫出的二维码文字是哪家店铺的签到码 */
	private static Object signScan(ShopServer s, ShopServer.Req r) {
		JsonObject st = find(s.seed.getAsJsonArray("stores"), "signCode", r.p("signContent"));
		if (st == null) {
			return fail("这不是门店的签到二维码");
		}
		JsonObject o = ok("");
		o.addProperty("storeId", str(st, "id"));
		o.addProperty("storeName", str(st, "name"));
		return o;
	}

	/** 在店铺签到，记入用户的 checkins；同一店铺一天只能签到一次 */
	private static Object sign(ShopServer s, ShopServer.Req r) {
		JsonObject user = s.user(r.p("userId"));
		if (user == null) {
			return fail("请先登录");
		}
		if (find(s.seed.getAsJsonArray("stores"), "id", r.p("signStoreId")) == null) {
			return fail("该店铺不存在");
		}
		String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		if (!user.has("checkins")) {
			user.add("checkins", new JsonArray());
		}
		for (JsonElement e : user.getAsJsonArray("checkins")) {
			JsonObject c = e.getAsJsonObject();
			if (str(c, "storeId").equals(r.p("signStoreId")) && str(c, "time").startsWith(now.substring(0, 10))) {
				return fail("您今天已在本店签到过了，明天再来吧");
			}
		}
		JsonObject c = new JsonObject();
		c.addProperty("storeId", r.p("signStoreId"));
		c.addProperty("time", now);
		user.getAsJsonArray("checkins").add(c);
		return ok("");
	}

	// ---------------- 工具 ----------------

	private static JsonObject byId(List<JsonObject> list, String id) {
		for (JsonObject o : list) {
			if (str(o, "id").equals(id)) {
				return o;
			}
		}
		return null;
	}

	private static boolean soldOut(JsonObject product) {
		for (JsonElement c : product.getAsJsonArray("colors")) {
			for (JsonElement sku : c.getAsJsonObject().getAsJsonArray("skus")) {
				if (sku.getAsJsonObject().get("stock").getAsInt() > 0) {
					return false;
				}
			}
		}
		return true;
	}

	/** 请求中的点（纬度、经度）；没有或不是数字时为 null */
	private static double[] point(ShopServer.Req r) {
		try {
			double lat = Double.parseDouble(r.p("latitude")), lng = Double.parseDouble(r.p("longitude"));
			return lat == 0 && lng == 0 ? null : new double[] { lat, lng };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** 点到店铺或城市（lat、lng）的球面距离，公里 */
	private static double distance(double[] point, JsonObject place) {
		double lat1 = Math.toRadians(point[0]), lat2 = Math.toRadians(place.get("lat").getAsDouble());
		double dLat = lat2 - lat1, dLng = Math.toRadians(place.get("lng").getAsDouble() - point[1]);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
