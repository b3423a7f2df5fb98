/*
 * Part of the shop server stand-in (see ShopServer): photo posts and sharing. Compiled with the tests only.
 * The posts live in the seed's "posts" (newest last; a new post is added at the end), each with its
 * author, pictures (colours of the seed, or the pictures a user uploaded), admirers and reporters.
 */
package com.melrevik.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

final class Posts {
	/** 头像的颜色，按用户号取 */
	private static final String[] AVATARS = { "e67e22", "2980b9", "8e44ad", "16a085", "c0392b" };

	private Posts() {
	}

	static void register(ShopServer s) {
		JsonArray posts = s.seed.getAsJsonArray("posts");
		/** 用户上传的图片：编号 -> PNG */
		Map<String, byte[]> uploads = new HashMap<>();
		/** 下一条新晒单的编号 */
		int[] next = { 100 };
		s.routes.put("display/getAll", r -> list(s, r, posts, ""));
		s.routes.put("display/getMyList", r -> r.p("userId").isEmpty() ? ShopServer.fail("请先登录")
				: list(s, r, posts, r.p("userId")));
		s.routes.put("display/getone", r -> detail(s, r, posts));
		s.routes.put("admire/index", r -> admire(s, r, posts));
		s.routes.put("display/delOne", r -> delete(s, r, posts));
		s.routes.put("report/index", r -> report(s, r, posts));
		s.routes.put("display/upload", r -> upload(s, r, posts, uploads, next));
		s.routes.put("display/img", r -> uploads.containsKey(r.p("id")) ? new ShopServer.Raw("image/png", uploads.get(r.p("id"))) : null);
	}

	/** 晒单列表，新发布的在前；author 不为空时只列他的晒单 */
	private static Object list(ShopServer s, ShopServer.Req r, JsonArray posts, String author) {
		JsonArray list = new JsonArray();
		for (int i = posts.size() - 1; i >= 0; i--) {
			JsonObject p = posts.get(i).getAsJsonObject();
			if (!author.isEmpty() && !author.equals(ShopServer.str(p, "userId"))) {
				continue;
			}
			JsonObject admire = new JsonObject();
			admire.addProperty("admireNum", String.valueOf(p.getAsJsonArray("admirers").size()));
			JsonObject user = new JsonObject();
			user.addProperty("name", name(s, p));
			user.addProperty("user_img", avatar(r, ShopServer.str(p, "userId")));
			JsonObject item = new JsonObject();
			item.addProperty("displayId", ShopServer.str(p, "displayId"));
			item.addProperty("content", ShopServer.str(p, "content"));
			item.add("imgs", images(r, p));
			item.add("admire", admire);
			item.add("userinfo", user);
			list.add(item);
		}
		JsonObject o = ShopServer.ok("");
		o.add("displayList", list);
		return o;
	}

	/** 一条晒单：发布人、图片、文字、赞数、当前用户是否赞过、是否举报过 */
	private static Object detail(ShopServer s, ShopServer.Req r, JsonArray posts) {
		JsonObject p = ShopServer.find(posts, "displayId", r.p("displayId"));
		if (p == null) {
			return ShopServer.fail("该晒单不存在或已被删除");
		}
		String userId = ShopServer.str(p, "userId");
		JsonObject info = new JsonObject();
		info.addProperty("cId", userId);
		info.addProperty("name", name(s, p));
		info.addProperty("user_img", avatar(r, userId));
		info.addProperty("isVip", p.has("author") ? ShopServer.str(p.getAsJsonObject("author"), "isVip") : "0");
		info.addProperty("content", ShopServer.str(p, "content"));
		info.add("img_url", images(r, p));
		JsonArray admirers = new JsonArray();
		for (JsonElement e : p.getAsJsonArray("admirers")) {
			JsonObject a = new JsonObject();
			a.addProperty("user_img", avatar(r, e.getAsString()));
			admirers.add(a);
		}
		JsonObject admire = new JsonObject();
		admire.addProperty("admireNum", String.valueOf(admirers.size()));
		admire.addProperty("isAdmire", has(p, "admirers", r.p("userId")) ? "1" : "0");
		admire.add("admireList", admirers);
		JsonObject o = ShopServer.ok("");
		o.addProperty("isReport", has(p, "reporters", r.p("userId")) ? "1" : "0");
		o.add("displayInfo", info);
		o.add("admireInfo", admire);
		return o;
	}

	/** 点赞：每人一次，不能赞自己的晒单 */
	private static Object admire(ShopServer s, ShopServer.Req r, JsonArray posts) {
		JsonObject p = ShopServer.find(posts, "displayId", r.p("displayId"));
		String error = check(s, r, p);
		if (error != null) {
			return ShopServer.fail(error);
		}
		if (r.p("userId").equals(ShopServer.str(p, "userId"))) {
			return ShopServer.fail("不能赞自己的晒单");
		}
		if (has(p, "admirers", r.p("userId"))) {
			return ShopServer.fail("您已经赞过了");
		}
		p.getAsJsonArray("admirers").add(r.p("userId"));
		return ShopServer.ok("点赞成功");
	}

	/** 删除晒单：只能删自己的 */
	private static Object delete(ShopServer s, ShopServer.Req r, JsonArray posts) {
		JsonObject p = ShopServer.find(posts, "displayId", r.p("displayId"));
		String error = check(s, r, p);
		if (error != null) {
			return ShopServer.fail(error);
		}
		if (!r.p("userId").equals(ShopServer.str(p, "userId"))) {
			return ShopServer.fail("只能删除自己的晒单");
		}
		posts.remove(p);
		return ShopServer.ok("删除成功");
	}

	/** 举报：要写明原因，每人每条一次 */
	private static Object report(ShopServer s, ShopServer.Req r, JsonArray posts) {
		JsonObject p = ShopServer.find(posts, "displayId", r.p("displayId"));
		String error = check(s, r, p);
		if (error != null) {
			return ShopServer.fail(error);
		}
		if (r.p("content").isEmpty()) {
			return ShopServer.fail("举报内容不能为空");
		}
		if (has(p, "reporters", r.p("userId"))) {
			return ShopServer.fail("您已举报过此晒单");
		}
		p.getAsJsonArray("reporters").add(r.p("userId"));
		JsonObject reason = new JsonObject();
		reason.addProperty("userId", r.p("userId"));
		reason.addProperty("content", r.p("content"));
		reason.addProperty("contact", r.p("contact"));
		p.getAsJsonArray("reports").add(reason);
		return ShopServer.ok("举报成功，我们会尽快处理");
	}

	/** 发布晒单：imgs 为逗号分隔的 Base64 图片，content 为文字 */
	private static Object upload(ShopServer s, ShopServer.Req r, JsonArray posts, Map<String, byte[]> uploads, int[] next) throws IOException {
		if (s.user(r.p("userId")) == null) {
			return ShopServer.fail("请先登录");
		}
		if (r.p("content").isEmpty()) {
			return ShopServer.fail("请填写晒单内容");
		}
		if (r.p("imgs").isEmpty()) {
			return ShopServer.fail("请至少上传一张图片");
		}
		String id = "d" + next[0];
		JsonArray pictures = new JsonArray();
		for (String img : r.p("imgs").split(",")) {
			byte[] png;
			try {
				png = Base64.getMimeDecoder().decode(img);
			} catch (IllegalArgumentException e) {
				png = new byte[0];
			}
			if (ImageIO.read(new ByteArrayInputStream(png)) == null) {
				return ShopServer.fail("图片格式不正确");
			}
			String key = id + "-" + pictures.size();
			uploads.put(key, png);
			pictures.add(key);
		}
		JsonObject p = new JsonObject();
		p.addProperty("displayId", id);
		p.addProperty("userId", r.p("userId"));
		p.addProperty("content", r.p("content"));
		p.addProperty("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		p.add("uploads", pictures);
		p.add("admirers", new JsonArray());
		p.add("reporters", new JsonArray());
		p.add("reports", new JsonArray());
		posts.add(p);
		next[0]++;
		return ShopServer.ok("发布成功");
	}

	/** 点赞、删除、举报的共同条件：已登录的用户，存在的晒单；没有问题时为 null */
	private static String check(ShopServer s, ShopServer.Req r, JsonObject post) {
		if (s.user(r.p("userId")) == null) {
			return "请先登录";
		}
		return post == null ? "该晒单不存在或已被删除" : null;
	}

	private static boolean has(JsonObject post, String key, String userId) {
		return !userId.isEmpty() && post.getAsJsonArray(key).contains(new JsonPrimitive(userId));
	}

	/** 晒单的图片：种子里的颜色，或上传的图片 */
	private static JsonArray images(ShopServer.Req r, JsonObject post) {
		JsonArray out = new JsonArray();
		boolean uploaded = post.has("uploads");
		for (JsonElement e : post.getAsJsonArray(uploaded ? "uploads" : "colors")) {
			JsonObject img = new JsonObject();
			img.addProperty("image", uploaded ? r.base + "display/img?id=" + e.getAsString()
					: ShopServer.imageUrl(r, e.getAsString(), 600, 600));
			out.add(img);
		}
		return out;
	}

	/** 发布人的名字：种子里晒单的作者，或用户的名字，没有时为打码的手机号或会员号 */
	private static String name(ShopServer s, JsonObject post) {
		if (post.has("author")) {
			return ShopServer.str(post.getAsJsonObject("author"), "name");
		}
		JsonObject user = s.user(ShopServer.str(post, "userId"));
		String mobile = user == null ? "" : ShopServer.str(user, "mobile");
		if (user != null && !ShopServer.str(user, "name").isEmpty()) {
			return ShopServer.str(user, "name");
		}
		return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : "会员" + ShopServer.str(post, "userId");
	}

	private static String avatar(ShopServer.Req r, String userId) {
		return ShopServer.imageUrl(r, AVATARS[Math.abs(userId.hashCode()) % AVATARS.length], 80, 80);
	}
}
