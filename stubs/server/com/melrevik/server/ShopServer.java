/*
 * Stand-in for the shop's own backend (the real server can't be had). A small HTTP server on
 * 127.0.0.1 that answers the paths the app calls, each reply computed from the request and the
 * server's state; the catalogue comes from stubs/server/seed.json. Compiled with the tests only.
 */
package com.melrevik.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ShopServer {
	private final java.util.concurrent.atomic.AtomicInteger served = new java.util.concurrent.atomic.AtomicInteger();

	/** 接口处理：返回 JsonObject（JSON 回复）或 Raw（图片、网页、安装包） */
	interface Handler {
		Object handle(Req r) throws IOException;
	}

	/** 一次请求：路径、参数（查询串和 POST 表单）、请求头、本服务器的地址（取自 Host） */
	static class Req {
		String path;
		final Map<String, String> params = new HashMap<>();
		HttpExchange ex;
		String base;

		String p(String key) {
			String v = params.get(key);
			return v == null ? "" : v.trim();
		}

		String header(String key) {
			String v = ex.getRequestHeaders().getFirst(key);
			return v == null ? "" : v.trim();
		}
	}

	static class Raw {
		final String type;
		final byte[] body;

		Raw(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	private final HttpServer server;
	final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	final Map<String, Handler> routes = new HashMap<>();
	/** 目录数据（种子文件），也是服务器状态的一部分 */
	final JsonObject seed;
	/** 已订阅的邮箱 */
	private final Set<String> subscribers = new HashSet<>();
	/** 已经提示过启动消息的设备 */
	private final Set<String> hinted = new HashSet<>();
	/** 推送绑定：channelId 或 userId -> 手机、邮箱 */
	private final Map<String, JsonObject> pushBinds = new HashMap<>();
	/** 购物车：quoteId -> 购物车（userId、商品 sku 和件数），起初取自种子 */
	final Map<String, JsonObject> carts = new HashMap<>();
	/** 仅供测试：信用卡付款网页的表单提交是否答复为已付款（起初未付款，如同其他支付的替身） */
	public boolean cardPaid;
	/** 仅供测试：欢迎页是否有推广图（起初有） */
	public boolean welcomePicture = true;

	private ShopServer(int port) throws IOException {
		seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
				StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement e : seed.getAsJsonArray("carts")) {
			carts.put(str(e.getAsJsonObject(), "quoteId"), e.getAsJsonObject().deepCopy());
		}
		// 启动
		routes.put("welcome/background", this::welcomeBackground);
		routes.put("version/check", this::versionCheck);
		routes.put("download/", this::download);
		// 首页
		routes.put("home/index", this::home);
		routes.put("home/navigation", this::navigation);
		routes.put("start/index", this::startHint);
		routes.put("coupon/redpoint", this::couponRedPoint);
		routes.put("push/bind", this::pushBind);
		routes.put("topic/category", this::categoryTopic);
		routes.put("promotion/recommend", this::promotion);
		// 分类
		routes.put("newCategory/index/", this::categories);
		// 更多
		routes.put("subscribe/email", this::emailSubscribe);
		routes.put("brand/story", this::brandStory);
		// 回复里指向的图片和网页
		routes.put("img/show", this::image);
		routes.put("page/show", this::page);
		// 各部分的接口，各在自己的文件里
		Catalog.register(this);
		ProductDetails.register(this);
		Cart.register(this);
		Accounts.register(this);
		AccountCentre.register(this);
		Addresses.register(this);
		Stores.register(this);
		Posts.register(this);
		Checkout.register(this);
		Orders.register(this);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
	}

	public static ShopServer start(int port) throws IOException {
		ShopServer s = new ShopServer(port);
		s.server.start();
		return s;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** 已答复的请求数，驱动据此判断请求是否都已答复 */
	public int requests() {
		return served.get();
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			Req r = new Req();
			r.ex = ex;
			r.path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			r.base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
			parseForm(ex.getRequestURI().getRawQuery(), r.params);
			try (InputStream in = ex.getRequestBody()) {
				parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), r.params);
			}
			Handler h = routes.get(r.path);
			if (h == null) {
				// 以 / 结尾的路由接收其下的所有文件，如 download/
				h = routes.get(r.path.substring(0, r.path.lastIndexOf('/') + 1));
			}
			Object out = null;
			if (h != null) {
				synchronized (this) {
					out = h.handle(r);
				}
			}
			if (out == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			Raw raw = out instanceof Raw ? (Raw) out
					: new Raw("application/json; charset=UTF-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
			ex.getResponseHeaders().set("Content-Type", raw.type);
			ex.getResponseHeaders().set("Cache-Control", "no-cache");
			ex.sendResponseHeaders(200, raw.body.length);
			ex.getResponseBody().write(raw.body);
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
			served.incrementAndGet();
		}
	}

	static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	// ---------------- 启动 ----------------

	/** 欢迎页推广图：按客户端屏幕尺寸（"宽*高"）生成 */
	private Object welcomeBackground(Req r) {
		JsonObject w = seed.getAsJsonObject("welcome");
		int[] size = screen(r.p("screen"), 480, 800);
		JsonObject img = new JsonObject();
		img.addProperty("imageUrl", welcomePicture ? imageUrl(r, str(w, "color"), size[0], size[1]) : "");
		img.addProperty("bgcolor", str(w, "bgcolor"));
		JsonObject o = ok("");
		o.add("imageList", img);
		return o;
	}

	/** 版本检测：请求头 clientVersion 与种子里的当前版本、最低版本比较 */
	private Object versionCheck(Req r) {
		String client = r.header("clientVersion");
		if (client.isEmpty()) {
			return fail("无法识别客户端版本");
		}
		JsonObject v = seed.getAsJsonObject("version");
		boolean need = compareVersion(client, str(v, "current")) < 0;
		JsonObject info = new JsonObject();
		info.addProperty("isNeedUpdate", need ? "1" : "0");
		info.addProperty("updateType", need && compareVersion(client, str(v, "minimum")) < 0 ? "1" : "0");
		info.addProperty("updateMessage", need ? str(v, "message") : "当前已是最新版本");
		info.addProperty("updateURL", need ? r.base + "download/" + str(v, "file") : "");
		JsonObject o = ok("");
		o.add("updateInfo", info);
		return o;
	}

	/** 新版本安装包：一个只含版本号的小 zip，只提供种子里的当前版本 */
	private Object download(Req r) throws IOException {
		JsonObject v = seed.getAsJsonObject("version");
		if (!r.path.equals("download/" + str(v, "file"))) {
			return null;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(str(v, "current").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return new Raw("application/vnd.android.package-archive", bytes.toByteArray());
	}

	// ---------------- 首页 ----------------

	/** 首页：进行中的活动（画廊）和专题块，图片与坐标按请求头 screenSize 的宽度换算 */
	private Object home(Req r) {
		int width = screen(r.header("screenSize"), 320, 480)[0];
		JsonArray promotions = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("promotions")) {
			JsonObject p = e.getAsJsonObject();
			if (!active(p)) {
				continue;
			}
			JsonObject item = new JsonObject();
			String image = imageUrl(r, str(p, "color"), width, width * 238 / 320);
			String page = str(p, "page").isEmpty() ? "" : pageUrl(r, str(p, "page"));
			item.addProperty("proId", str(p, "id"));
			item.addProperty("proUrl", image);
			item.addProperty("title", str(p, "title"));
			item.addProperty("usepage", str(p, "usepage"));
			item.addProperty("pageurl", page);
			item.addProperty("promotionType", str(p, "type"));
			item.addProperty("promotionInfo", str(p, "info"));
			item.addProperty("shareContent", str(p, "title") + " " + str(p, "info"));
			item.addProperty("shareImageUrl", image);
			item.addProperty("shareUrl", page);
			promotions.add(item);
		}
		JsonObject o = ok("");
		o.add("promotionList", promotions);
		o.add("topicList", blocks(r, seed.getAsJsonArray("homeTopics"), width));
		return o;
	}

	/** 首页中部导航：新品、热销专题，特惠页和推荐有礼页，进行中的快报 */
	private Object navigation(Req r) {
		JsonArray news = new JsonArray();
		JsonArray hots = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("topics")) {
			JsonObject t = e.getAsJsonObject();
			JsonArray into = "new".equals(str(t, "kind")) ? news : "hot".equals(str(t, "kind")) ? hots : null;
			if (into != null) {
				JsonObject item = new JsonObject();
				item.addProperty("topicId", str(t, "id"));
				item.addProperty("topicName", str(t, "name"));
				item.addProperty("type", str(t, "type"));
				item.addProperty("cid", str(t, "cid"));
				item.addProperty("pageurl", "");
				into.add(item);
			}
		}
		JsonArray anns = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("notes")) {
			JsonObject n = e.getAsJsonObject();
			if (active(n)) {
				JsonObject item = new JsonObject();
				item.addProperty("annId", str(n, "id"));
				item.addProperty("status", "1");
				item.addProperty("annName", str(n, "name"));
				item.addProperty("pageurl", str(n, "page").isEmpty() ? "" : pageUrl(r, str(n, "page")));
				anns.add(item);
			}
		}
		JsonObject o = ok("");
		o.addProperty("url", pageUrl(r, "sale"));
		o.addProperty("shareUrl", pageUrl(r, "share"));
		o.addProperty("isshareUrl", pageUrl(r, "invite"));
		o.add("topicList", news);
		o.add("hoticList", hots);
		o.add("annList", anns);
		return o;
	}

	/** 启动提示：活动期内每台设备（请求头 udid、mac）只提示一次 */
	private Object startHint(Req r) {
		JsonObject hint = seed.getAsJsonObject("startHint");
		String device = r.header("udid") + "|" + r.header("mac");
		boolean show = hint != null && active(hint) && hinted.add(device);
		return ok(show ? str(hint, "message") : "");
	}

	/** 优惠券、钱包红点：用户有未使用、未过期的新优惠券 / 新的钱包记录时为 "1"（回复不带 message） */
	private Object couponRedPoint(Req r) {
		JsonObject user = user(r.p("userId"));
		JsonObject o = new JsonObject();
		if (user == null) {
			o.addProperty("result", "1");
			return o;
		}
		boolean red = false;
		for (JsonElement e : user.getAsJsonArray("coupons")) {
			JsonObject c = e.getAsJsonObject();
			red |= c.get("isNew").getAsBoolean() && !c.get("used").getAsBoolean()
					&& str(c, "endDate").compareTo(LocalDate.now().toString()) >= 0;
		}
		boolean wallet = false;
		for (JsonElement e : user.getAsJsonArray("wallet")) {
			wallet |= e.getAsJsonObject().get("isNew").getAsBoolean();
		}
		o.addProperty("result", "0");
		o.addProperty("isRed", red ? "1" : "0");
		o.addProperty("wallet", wallet ? "1" : "0");
		return o;
	}

	/** 推送绑定：记下推送标识对应的手机和邮箱 */
	private Object pushBind(Req r) {
		String key = r.p("channelId").isEmpty() ? r.p("userId") : r.p("channelId");
		if (key.isEmpty()) {
			return fail("缺少推送标识");
		}
		JsonObject bind = new JsonObject();
		bind.addProperty("userId", r.p("userId"));
		bind.addProperty("telephone", r.p("telephone"));
		bind.addProperty("email", r.p("email"));
		pushBinds.put(key, bind);
		return ok("绑定成功");
	}

	/** 二级大图分类：专题的大图块；专题对应的分类存在时显示"分类"按钮 */
	private Object categoryTopic(Req r) {
		JsonObject t = find(seed.getAsJsonArray("topics"), "id", r.p("topicId"));
		if (t == null || !t.has("blocks")) {
			return fail("该专题不存在");
		}
		JsonObject o = ok("");
		o.addProperty("isShow", findCategory(str(t, "cid")) != null ? "1" : "0");
		o.add("topicList", blocks(r, t.getAsJsonArray("blocks"), screen(r.header("screenSize"), 320, 480)[0]));
		return o;
	}

	/** 活动推荐：有在售商品的推荐组；活动有在售商品时可看全部活动商品 */
	private Object promotion(Req r) {
		JsonObject p = find(seed.getAsJsonArray("promotions"), "id", r.p("promotionId"));
		if (p == null || !active(p)) {
			return fail("该活动不存在或已结束");
		}
		int width = screen(r.header("screenSize"), 320, 480)[0];
		JsonArray groups = new JsonArray();
		for (JsonElement e : p.getAsJsonArray("groups")) {
			JsonObject g = e.getAsJsonObject();
			if (inStock("groups", str(g, "id"))) {
				JsonObject item = new JsonObject();
				item.addProperty("id", str(g, "id"));
				item.addProperty("title", str(g, "title"));
				item.addProperty("imageUrl", imageUrl(r, str(g, "color"), width, width * 140 / 320));
				groups.add(item);
			}
		}
		JsonObject o = ok("");
		o.addProperty("hasAllProduct", inStock("promotions", str(p, "id")) ? "1" : "0");
		o.add("proRecommendList", groups);
		return o;
	}

	// ---------------- 分类 ----------------

	/** 商品分类：一级分类和它的二级分类；分类里有商品属于进行中的活动时 isActivity 为 "1" */
	private Object categories(Req r) {
		JsonArray list = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("categories")) {
			JsonObject c = e.getAsJsonObject();
			JsonArray subs = new JsonArray();
			Set<String> ids = new HashSet<>();
			ids.add(str(c, "id"));
			for (JsonElement ce : c.getAsJsonArray("children")) {
				JsonObject sub = new JsonObject();
				sub.addProperty("cid", str(ce.getAsJsonObject(), "id"));
				sub.addProperty("name", str(ce.getAsJsonObject(), "name"));
				subs.add(sub);
				ids.add(str(ce.getAsJsonObject(), "id"));
			}
			boolean activity = false;
			for (JsonElement pe : seed.getAsJsonArray("products")) {
				JsonObject p = pe.getAsJsonObject();
				if (ids.contains(str(p, "category"))) {
					for (JsonElement id : p.getAsJsonArray("promotions")) {
						JsonObject promotion = find(seed.getAsJsonArray("promotions"), "id", id.getAsString());
						activity |= promotion != null && active(promotion);
					}
				}
			}
			JsonObject item = new JsonObject();
			item.addProperty("cid", str(c, "id"));
			item.addProperty("name", str(c, "name"));
			item.addProperty("isActivity", activity ? "1" : "0");
			item.add("subCategory", subs);
			list.add(item);
		}
		JsonObject o = ok("");
		o.add("category", list);
		return o;
	}

	// ---------------- 更多 ----------------

	/** 邮件订阅：检查格式，记下邮箱，重复订阅时提示 */
	private Object emailSubscribe(Req r) {
		String email = r.p("email").toLowerCase();
		if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
			return fail("邮箱格式不正确");
		}
		if (!subscribers.add(email)) {
			return fail("该邮箱已订阅");
		}
		return ok("订阅成功");
	}

	/** 品牌故事：每一项一个网页地址 */
	private Object brandStory(Req r) {
		JsonArray info = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("brandStory")) {
			JsonObject item = new JsonObject();
			item.addProperty("brandUrl", pageUrl(r, e.getAsString()));
			info.add(item);
		}
		JsonObject o = ok("");
		o.add("brandInfo", info);
		return o;
	}

	// ---------------- 图片和网页 ----------------

	/** 纯色 PNG：c 为颜色 RRGGBB，w、h 为尺寸 */
	private Object image(Req r) throws IOException {
		int w = Math.max(1, Math.min(2000, number(r.p("w"), 100)));
		int h = Math.max(1, Math.min(2000, number(r.p("h"), 100)));
		Color color;
		try {
			color = new Color(Integer.parseInt(r.p("c"), 16));
		} catch (NumberFormatException e) {
			return null;
		}
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new Raw("image/png", out.toByteArray());
	}

	/** 种子里的网页（活动页、快报、品牌故事） */
	private Object page(Req r) {
		JsonObject pages = seed.getAsJsonObject("pages");
		if (!pages.has(r.p("id"))) {
			return null;
		}
		JsonObject pg = pages.getAsJsonObject(r.p("id"));
		String title = html(str(pg, "title"));
		String body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1><p>" + html(str(pg, "body")) + "</p></body></html>";
		return new Raw("text/html; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	// ---------------- 工具 ----------------

	/** 专题块（首页和二级大图共用）：adFrame 以 320 宽为设计稿，按屏幕宽度换算成像素 */
	JsonArray blocks(Req r, JsonArray blocks, int width) {
		double k = width / 320.0;
		JsonArray out = new JsonArray();
		for (JsonElement e : blocks) {
			JsonObject b = e.getAsJsonObject();
			JsonArray ads = new JsonArray();
			for (JsonElement be : b.getAsJsonArray("banners")) {
				JsonObject bn = be.getAsJsonObject();
				String[] f = str(bn, "frame").split(",");
				int w = (int) Math.round(Double.parseDouble(f[2]) * k);
				int h = (int) Math.round(Double.parseDouble(f[3]) * k);
				JsonObject t = find(seed.getAsJsonArray("topics"), "id", str(bn, "topic"));
				String page = str(bn, "page").isEmpty() ? "" : pageUrl(r, str(bn, "page"));
				String image = bn.has("color") ? imageUrl(r, str(bn, "color"), w, h) : "";
				JsonObject ad = new JsonObject();
				ad.addProperty("adFrame", Math.round(Double.parseDouble(f[0]) * k) + "," + Math.round(Double.parseDouble(f[1]) * k)
						+ "," + w + "," + h);
				ad.addProperty("topicName", t != null ? str(t, "name") : str(bn, "title"));
				ad.addProperty("topicUrl", image);
				ad.addProperty("pageurl", page);
				ad.addProperty("topicId", t != null ? str(t, "id") : "");
				ad.addProperty("style", "");
				ad.addProperty("type", t != null ? str(t, "type") : "");
				ad.addProperty("usepage", bn.has("logo") ? "2" : page.isEmpty() ? "0" : "1");
				ad.addProperty("cid", t != null ? str(t, "cid") : "");
				ad.addProperty("shareContent", t != null ? str(t, "name") : str(bn, "title"));
				ad.addProperty("shareImageUrl", image);
				ad.addProperty("shareUrl", page);
				ads.add(ad);
			}
			JsonObject layout = new JsonObject();
			layout.addProperty("type", "1");
			layout.add("layoutAdList", ads);
			JsonObject block = new JsonObject();
			block.addProperty("name", str(b, "name"));
			block.add("layoutList", layout);
			out.add(block);
		}
		return out;
	}

	/** 是否有在售（库存大于 0）的商品属于这个活动或推荐组 */
	boolean inStock(String listKey, String id) {
		for (JsonElement e : seed.getAsJsonArray("products")) {
			JsonObject p = e.getAsJsonObject();
			if (!p.getAsJsonArray(listKey).contains(new JsonPrimitive(id))) {
				continue;
			}
			for (JsonElement c : p.getAsJsonArray("colors")) {
				for (JsonElement s : c.getAsJsonObject().getAsJsonArray("skus")) {
					if (s.getAsJsonObject().get("stock").getAsInt() > 0) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** 种子 users 里的用户（账号、资料、优惠券、钱包、地址、收藏……都记在这个对象上），没有时为 null */
	JsonObject user(String userId) {
		return find(seed.getAsJsonArray("users"), "userId", userId);
	}

	JsonObject findCategory(String id) {
		for (JsonElement e : seed.getAsJsonArray("categories")) {
			JsonObject c = e.getAsJsonObject();
			if (str(c, "id").equals(id)) {
				return c;
			}
			JsonObject child = find(c.getAsJsonArray("children"), "id", id);
			if (child != null) {
				return child;
			}
		}
		return null;
	}

	static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			if (!value.isEmpty() && value.equals(str(e.getAsJsonObject(), key))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** start、end（yyyy-MM-dd）之间为进行中 */
	static boolean active(JsonObject o) {
		String today = LocalDate.now().toString();
		return (str(o, "start").isEmpty() || str(o, "start").compareTo(today) <= 0)
				&& (str(o, "end").isEmpty() || str(o, "end").compareTo(today) >= 0);
	}

	static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? number(x[i], 0) : 0, i < y.length ? number(y[i], 0) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	/** "宽*高" 的屏幕尺寸，不能识别时用默认值 */
	static int[] screen(String s, int w, int h) {
		String[] p = s.split("\\*");
		return p.length == 2 && number(p[0], 0) > 0 && number(p[1], 0) > 0
				? new int[] { number(p[0], 0), number(p[1], 0) } : new int[] { w, h };
	}

	static int number(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** 记成字符串的金额，没有时为 0 */
	static double amount(JsonObject o, String key) {
		return str(o, key).isEmpty() ? 0 : Double.parseDouble(str(o, key));
	}

	static String money(double v) {
		return String.format(java.util.Locale.ROOT, "%.2f", v);
	}

	static String imageUrl(Req r, String color, int w, int h) {
		return r.base + "img/show?c=" + color + "&w=" + w + "&h=" + h;
	}

	static String pageUrl(Req r, String id) {
		return r.base + "page/show?id=" + URLEncoder.encode(id, StandardCharsets.UTF_8);
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
	}

	static JsonObject ok(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("result", "0");
		o.addProperty("message", message);
		return o;
	}

	static JsonObject fail(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("result", "1");
		o.addProperty("message", message);
		return o;
	}
}
