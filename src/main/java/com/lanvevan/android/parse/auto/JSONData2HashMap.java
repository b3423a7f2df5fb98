/*
 * Converts a JSON reply, given as a string or as a UTF-8 stream, into plain Java structures: text
 * starting with "[" becomes an Object[], and any other text becomes a HashMap<String, Object>. The
 * stream overload only reads the text and hands it to the string overload. Both branches pass each
 * element through the private recursive helper. That helper turns nested arrays into Object[],
 * nested objects into HashMaps, and every other value into its String form. JSON errors are
 * printed, not thrown.
 */
package com.lanvevan.android.parse.auto;

import com.lanvevan.android.tools.ykLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 服务器返回的数据解析成HashMap、数组等数据结构实现类
 */
public class JSONData2HashMap implements IJSONData2HashMap{

	/**
	 * @category 对JSON字符串进行解析
	 * @param jsonStr  服务器返回的json字符串
	 */
	public Object parse(String jsonStr) {
		// Null or empty input is logged and gives null, so callers must check the result before
		// using it.
		if (jsonStr == null || "".equals(jsonStr)) {
			//无数据返回
			ykLog.e("error", "json字符串为空");
			return null;
		}
		Object obj = null;
		// Only the first character picks the shape, so text with whitespace before the bracket is
		// parsed as an object.
		if (jsonStr.startsWith("[")) {
			//数组
			try {
				JSONArray array = new JSONArray(jsonStr);
				// The array is sized from the parsed length, so "[1,{\"a\":2}]" gives a
				// two-element array holding "1" and a map {a="2"}.
				obj = new Object[array.length()];
				for (int i = 0; i < array.length(); i++) {
					((Object[])obj)[i] = decompile(array.get(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			//HashMap
			HashMap<String, Object> parameters = new HashMap<String, Object>();
			try{
				JSONObject json = new JSONObject(jsonStr);
				Iterator<?> it = json.keys();
				while (it.hasNext()) {
					String key = (String)it.next();
					Object value = json.get(key);
					parameters.put(key, decompile(value));
				}
			}catch(JSONException e){
				// A reply that is not JSON gives null, as the array branch does.
				e.printStackTrace();
				return null;
			}
			obj = parameters;
		}
		return obj;
	}
	
	/**
	 * @category 对InputStream流中读取的数据进行解析并转化成HashMap
	 * @param is InputStream流 
	 */
	public Object parse(InputStream is) {
		try {
			// Lines are joined with no separator, which changes nothing when JSON line breaks fall
			// only between tokens.
			BufferedReader bis = new BufferedReader(new InputStreamReader(new BufferedInputStream(is), "UTF-8"));
			StringBuffer result = new StringBuffer();
			String line = "";
			while((line = bis.readLine()) != null){
				result.append(line);
			}
			bis.close();
			return parse(result.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @category 提取json数据
	 * @param object
	 */
	private Object decompile(Object object) {
		// Arrays and objects recurse, and every other value becomes its String.valueOf text, so 3
		// becomes "3" and true becomes "true".
		if (object instanceof JSONArray) {
			Object[] objects = new Object[((JSONArray)object).length()];
			for (int i = 0; i < objects.length; i++) {
				try {
					objects[i] = decompile(((JSONArray)object).get(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return objects;
		} else if (object instanceof JSONObject) {
			// Key order from the JSON is not kept, since HashMap has no order.
			HashMap<String, Object> parameters = new HashMap<String, Object>();
			try {
				Iterator<?> it = ((JSONObject)object).keys();
				while (it.hasNext()) {
					String key = (String)it.next();
					Object value = ((JSONObject)object).get(key);
					parameters.put(key, decompile(value));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return parameters;
		} else {
			return String.valueOf(object);
		}
	}
}
