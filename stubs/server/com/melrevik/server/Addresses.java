/*
 * Part of the shop server stand-in (see ShopServer): addresses and invoices. Compiled with the tests only.
 * A user's addresses are the field "addresses" of the seed user; invoices are the field "invoice" of
 * the seed's top-level "orders".
 */
package com.melrevik.server;

import static com.melrevik.server.ShopServer.fail;
import static com.melrevik.server.ShopServer.find;
import static com.melrevik.server.ShopServer.number;
import static com.melrevik.server.ShopServer.money;
import static com.melrevik.server.ShopServer.ok;
import static com.melrevik.server.ShopServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class Addresses {
	/** 地址的字段，请求参数和回复同名（详情里省市区名称为 provinceName、cityName、areaName） */
	private static final String[] FIELDS = { "receiverName", "provinceId", "cityId", "areaId", "address", "zipCode", "mobile", "phone" };
	/** 地址列表一项的字段 */
	private static final String[] LISTED = { "addressId", "receiverName", "province", "city", "area", "address", "zipCode", "mobile", "phone", "isDefault" };
	/** 付款后、未取消的订单可以申请发票 */
	private static final Set<String> INVOICEABLE = Set.of("pending", "processing", "shipping", "complete");

	private Addresses() {
	}

	static void register(ShopServer s) {
		s.routes.put("myAddress/index", r -> myAddress(s, r));
		s.routes.put("addressDetails/index", r -> addressDetails(s, r));
		s.routes.put("addressModify/index", r -> addressModify(s, r));
		s.routes.put("addressDel/index", r -> addressDel(s, r));
		s.routes.put("setDefault/index", r -> setDefault(s, r));
		s.routes.put("applyList/index", r -> invoiceList(s, r, false));
		s.routes.put("appliedInvoice/index", r -> invoiceList(s, r, true));
		s.routes.put("applyInvoice/index", r -> applyInvoice(s, r, null));
		s.routes.put("newApplyInvoice/index", r -> applyInvoice(s, r, s.user(r.p("userId"))));
	}

	private static JsonArray addresses(JsonObject user) {
		if (!user.has("addresses")) {
			user.add("addresses", new JsonArray());
		}
		return user.getAsJsonArray("addresses");
	}

	// ---------------- 收货地址 ----------------

	/** 收货地址列表（分页），count 为总数 */
	private static Object myAddress(ShopServer s, ShopServer.Req r) {
		JsonObject user = s.user(r.p("userId"));
		if (user == null) {
			return fail("请先登录");
		}
		JsonArray all = addresses(user);
		int size = Math.max(1, number(r.p("pageSize"), 10)), from = (Math.max(1, number(r.p("pageIndex"), 1)) - 1) * size;
		JsonArray page = new JsonArray();
		for (int i = from; i < Math.min(all.size(), from + size); i++) {
			JsonObject item = new JsonObject();
			for (String f : LISTED) {
				item.addProperty(f, str(all.get(i).getAsJsonObject(), f));
			}
			page.add(item);
		}
		JsonObject o = ok("");
		o.addProperty("count", String.valueOf(all.size()));
		o.add("addressList", page);
		return o;
	}

	/** 一个地址的详情 */
	private static Object addressDetails(ShopServer s, ShopServer.Req r) {
		JsonObject user = s.user(r.p("userId"));
		JsonObject a = user == null ? null : find(addresses(user), "addressId", r.p("addressId"));
		if (a == null) {
			return fail("该地址不存在");
		}
		JsonObject info = new JsonObject();
		for (String f : FIELDS) {
			info.addProperty(f, str(a, f));
		}
		info.addProperty("provinceName", str(a, "province"));
		info.addProperty("cityName", str(a, "city"));
		info.addProperty("areaName", str(a, "area"));
		info.addProperty("isDefault", str(a, "isDefault"));
		JsonObject o = ok("");
		o.add("addressInfo", info);
		return o;
	}

	/**
	 * 新增（addressId 为空）或修改地址：收件人、地区、详细地址、邮编必填，手机和电话至少一个，手机 11 位。
	 * 设为默认时其他地址取消默认；用户的第一个地址总是默认地址
	 */
	private static Object addressModify(ShopServer s, ShopServer.Req r) {
		JsonObject user = s.user(r.p("userId"));
		if (user == null) {
			return fail("请先登录");
		}
		JsonArray list = addresses(user);
		JsonObject a = r.p("addressId").isEmpty() ? new JsonObject() : find(list, "addressId", r.p("addressId"));
		if (a == null) {
			return fail("该地址不存在");
		}
		if (r.p("receiverName").isEmpty() || r.p("provinceId").isEmpty() || r.p("address").isEmpty() || r.p("zipCode").isEmpty()) {
			return fail("请填写完整的收货地址");
		}
		if (r.p("mobile").isEmpty() && r.p("phone").isEmpty()) {
			return fail("手机号与电话不能都为空");
		}
		if (!r.p("mobile").isEmpty() && !r.p("mobile").matches("1\\d{10}")) {
			return fail("手机号格式不正确");
		}
		if (!a.has("addressId")) {
			int next = 1;
			for (JsonElement e : list) {
				next = Math.max(next, number(str(e.getAsJsonObject(), "addressId"), 0) + 1);
			}
			a.addProperty("addressId", String.valueOf(next));
			a.addProperty("isDefault", "0");
			a.addProperty("email", "");
			list.add(a);
		}
		for (String f : FIELDS) {
			a.addProperty(f, r.p(f));
		}
		a.addProperty("province", r.p("provinceName"));
		a.addProperty("city", r.p("cityName"));
		a.addProperty("area", r.p("areaName"));
		if ("1".equals(r.p("isDefault")) || list.size() == 1) {
			makeDefault(list, a);
		}
		JsonObject o = ok("保存成功");
		o.addProperty("addressId", str(a, "addressId"));
		return o;
	}

	/** 删除地址；默认地址不能删除 */
	private static Object addressDel(ShopServer s, ShopServer.Req r) {
		JsonObject user = s.user(r.p("userId"));
		JsonObject a = user == null ? null : find(addresses(user), "addressId", r.p("addressId"));
		if (a == null) {
			return fail("该地址不存在");
		}
		if ("1".equals(str(a, "isDefault"))) {
			return fail("默认地址不能删除");
		}
		addresses(user).remove(a);
		return ok("删除成功");
	}

	/** 设为默认地址 */
	private static Object setDefault(ShopServer s, ShopServer.Req r) {
		JsonObject user = s.user(r.p("userId"));
		JsonObject a = user == null ? null : find(addresses(user), "addressId", r.p("addressId"));
		if (a == null) {
			return fail("该地址不存在");
		}
		makeDefault(addresses(user), a);
		return ok("已设为默认地址");
	}

	private static void makeDefault(JsonArray list, JsonObject a) {
		for (JsonElement e : list) {
			e.getAsJsonObject().addProperty("isDefault", e == a ? "1" : "0");
		}
	}

	// ---------------- 发票 ----------------

	/** 用户的订单：可申请发票的（applied 为 false），或已申请的（status 为发票状态） */
	private static Object invoiceList(ShopServer s, ShopServer.Req r, boolean applied) {
		if (s.user(r.p("userId")) == null) {
			return fail("请先登录");
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : Orders.orders(s)) {
			JsonObject order = e.getAsJsonObject();
			if (!r.p("userId").equals(str(order, "userId")) || (applied ? !hasInvoice(order) : !invoiceable(order))) {
				continue;
			}
			JsonObject item = new JsonObject();
			item.addProperty("orderId", str(order, "orderId"));
			item.addProperty("orderTime", str(order, "created"));
			item.addProperty("orderPrice", "¥" + money(Orders.total(order)));
			item.addProperty("payment", Orders.payName(order));
			if (applied) {
				item.addProperty("status", str(order.getAsJsonObject("invoice"), "state"));
			}
			list.add(item);
		}
		JsonObject o = ok("");
		o.add("orderList", list);
		return o;
	}

	/**
	 * 申请发票。登录用户（user 不为空）为自己的一个或多个订单（orderId 以逗号分隔）申请，寄到默认收货地址
	 * （isDefaultAddress 为 "1"）或所填地址；游客凭订单号申请，填邮箱、地址、邮编和收件人
	 */
	private static Object applyInvoice(ShopServer s, ShopServer.Req r, JsonObject user) {
		if (user == null && !r.p("userId").isEmpty()) {
			return fail("请先登录");
		}
		if (r.p("title").isEmpty()) {
			return fail("发票抬头不能为空");
		}
		List<JsonObject> chosen = new ArrayList<>();
		for (String id : r.p("orderId").split(",")) {
			JsonObject order = Orders.order(s, user == null ? "" : str(user, "userId"), id.trim(), user == null);
			if (order == null) {
				return fail("订单" + id.trim() + "不存在");
			}
			if (hasInvoice(order)) {
				return fail("订单" + id.trim() + "已申请过发票");
			}
			if (!invoiceable(order)) {
				return fail("订单" + id.trim() + "未付款或已取消，不能申请发票");
			}
			chosen.add(order);
		}
		JsonObject mailTo = new JsonObject();
		if (user != null && "1".equals(r.p("isDefaultAddress"))) {
			mailTo = find(addresses(user), "isDefault", "1");
			if (mailTo == null) {
				return fail("您还没有默认收货地址，请填写邮寄地址");
			}
		} else {
			for (String f : new String[] { "provinceId", "cityId", "areaId", "address", "zipCode", "receiverName", "email" }) {
				mailTo.addProperty(f, r.p(f));
			}
			if (r.p("provinceId").isEmpty() || r.p("address").isEmpty()) {
				return fail("请填写邮寄城市和地址");
			}
			if (user == null && (r.p("zipCode").isEmpty() || r.p("receiverName").isEmpty() || !r.p("email").contains("@"))) {
				return fail("请填写邮箱、邮政编码和收件人");
			}
		}
		for (JsonObject order : chosen) {
			JsonObject invoice = new JsonObject();
			invoice.addProperty("title", r.p("title"));
			invoice.addProperty("content", r.p("content"));
			invoice.addProperty("state", "申请中");
			invoice.addProperty("applied", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
			invoice.add("mailTo", mailTo.deepCopy());
			order.add("invoice", invoice);
		}
		return ok("发票申请成功");
	}

	private static boolean hasInvoice(JsonObject order) {
		return order.has("invoice") && order.get("invoice").isJsonObject();
	}

	private static boolean invoiceable(JsonObject order) {
		return INVOICEABLE.contains(Orders.state(order)) && !hasInvoice(order);
	}
}
