/*
 * Extends HashMap with typed readers that never throw on a missing or wrongly typed field. Strings
 * come back as null or empty, numbers fall back to a default, and objects and object arrays fall
 * back to empty containers.
 */
package com.melrevik.android.tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 服务器返回的一个 json 对象：键为字段名，值为字符串、数字、布尔、JsonMap（对象）或 List（数组）。
 * 由 JsonParseHelper 生成。
 */
public class JsonMap<K, V> extends HashMap<K, V> {

	private static final long serialVersionUID = 1L;

	/**
	 * 字段值的字符串形式
	 * 
	 * @return 没有该字段或值为 null 时返回 null
	 */
	public String getString(K key) {
		Object value = get(key);
		return value == null ? null : value.toString();
	}

	/**
	 * 字段值的字符串形式，没有该字段或值为 null 时返回空字符串
	 */
	public String getStringNoNull(K key) {
		String value = getString(key);
		return value == null ? "" : value;
	}

	/**
	 * 字段值转为整数，没有该字段或不是数字时返回 defaultValue
	 */
	public int getInt(K key, int defaultValue) {
		Object value = get(key);
		if (value instanceof Number) {
			// Fractions are truncated, so 3.9 gives 3.
			return ((Number) value).intValue();
		}
		if (value != null) {
			try {
				// Numeric text is parsed as a double first, so "12.7" gives 12 and " 5 " gives 5;
				// "abc" falls through to the default.
				return (int) Double.parseDouble(value.toString().trim());
			} catch (NumberFormatException e) {
				// 不是数字
			}
		}
		return defaultValue;
	}

	/**
	 * 对象字段
	 * 
	 * @return 没有该字段或不是对象时返回空的 JsonMap
	 */
	@SuppressWarnings("unchecked")
	public JsonMap<String, Object> getJsonMap(K key) {
		Object value = get(key);
		if (value instanceof JsonMap) {
			return (JsonMap<String, Object>) value;
		}
		// A new empty map is returned each time, so writing into it does not change this map.
		return new JsonMap<String, Object>();
	}

	/**
	 * 对象数组字段，数组中不是对象的项跳过
	 * 
	 * @return 没有该字段或不是数组时返回空列表
	 */
	@SuppressWarnings("unchecked")
	public List<JsonMap<String, Object>> getList_JsonMap(K key) {
		List<JsonMap<String, Object>> list = new ArrayList<JsonMap<String, Object>>();
		Object value = get(key);
		// Returns a new list, so changing it leaves the stored array unchanged.
		if (value instanceof List) {
			for (Object item : (List<Object>) value) {
				// Items that are not objects are dropped: [{a:1}, "x", {b:2}] gives two maps.
				if (item instanceof JsonMap) {
					list.add((JsonMap<String, Object>) item);
				}
			}
		}
		return list;
	}
}
