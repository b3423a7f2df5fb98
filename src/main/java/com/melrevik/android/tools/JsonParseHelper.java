/*
 * Turns server JSON text into JsonMap and List structures by reading one value with JSONTokener
 * and converting it recursively. Objects become JsonMap, arrays become List, JSON null becomes
 * Java null, and strings, numbers and booleans are kept as they are. Text that is malformed or has
 * the wrong top-level type is logged and gives an empty map or list, never an exception.
 */
package com.melrevik.android.tools;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 把服务器返回的 json 文本转为 JsonMap / List&lt;JsonMap&gt;
 */
public class JsonParseHelper {

	private static final String TAG = "JsonParseHelper";

	/**
	 * json 对象文本转为 JsonMap
	 * 
	 * @return 文本不是 json 对象时返回空的 JsonMap
	 */
	public static JsonMap<String, Object> getJsonMap(String json) {
		try {
			// Null input is treated as empty text, and trimming drops the whitespace around the
			// value. Only the first value is read, so anything after it is ignored.
			Object value = new JSONTokener(json == null ? "" : json.trim()).nextValue();
			if (value instanceof JSONObject) {
				return toJsonMap((JSONObject) value);
			}
		} catch (JSONException e) {
			Log.e(TAG, "not a json object: " + json);
		}
		return new JsonMap<String, Object>();
	}

	/**
	 * json 数组文本转为 JsonMap 列表，数组中不是对象的项跳过
	 * 
	 * @return 文本不是 json 数组时返回空列表
	 */
	public static List<JsonMap<String, Object>> getList_JsonMap(String json) {
		List<JsonMap<String, Object>> list = new ArrayList<JsonMap<String, Object>>();
		try {
			Object value = new JSONTokener(json == null ? "" : json.trim()).nextValue();
			if (value instanceof JSONArray) {
				JSONArray array = (JSONArray) value;
				for (int i = 0; i < array.length(); i++) {
					Object item = array.get(i);
					// Top-level items that are not objects, such as numbers or strings, are
					// dropped: [1, {"a":2}] gives one map.
					if (item instanceof JSONObject) {
						list.add(toJsonMap((JSONObject) item));
					}
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "not a json array: " + json);
		}
		return list;
	}

	private static JsonMap<String, Object> toJsonMap(JSONObject object) throws JSONException {
		JsonMap<String, Object> map = new JsonMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toValue(object.get(key)));
		}
		return map;
	}

	private static Object toValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toJsonMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				// Nested arrays keep every item, whether it is an object or not, unlike the filter
				// on the top-level array above.
				list.add(toValue(array.get(i)));
			}
			return list;
		}
		// Turns JSON null into Java null so that JsonMap readers treat it as absent: getString
		// returns null and getStringNoNull returns an empty string.
		if (value == JSONObject.NULL) {
			return null;
		}
		// Strings, booleans and numbers are stored as org.json returned them; JsonMap.getInt then
		// reads them either as a Number or by parsing the text.
		return value;
	}
}
