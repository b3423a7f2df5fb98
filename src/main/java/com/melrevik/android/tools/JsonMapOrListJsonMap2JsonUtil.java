/*
 * Serializes request parameters with org.json: a single map becomes an object text, a list of maps
 * becomes an array text, and null input becomes an empty string.
 */
package com.melrevik.android.tools;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 请求参数转为 json 文本：JsonMap 转 json 对象，JsonMap 列表转 json 数组。
 * 值中的 Map 与 List 转为嵌套的对象与数组。
 */
public class JsonMapOrListJsonMap2JsonUtil<T extends Map<String, ?>> {

	/**
	 * map 转 json 对象文本，map 为 null 时返回空字符串
	 */
	public String map2Json(T map) {
		if (map == null) {
			return "";
		}
		return new JSONObject(map).toString();
	}

	/**
	 * map 列表转 json 数组文本，列表为 null 时返回空字符串
	 */
	public String listJsonMap2Json(List<T> list) {
		if (list == null) {
			return "";
		}
		// Each map becomes its own JSONObject, and the array keeps the list's order.
		JSONArray array = new JSONArray();
		for (T map : list) {
			array.put(new JSONObject(map));
		}
		return array.toString();
	}
}
