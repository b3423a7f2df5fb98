/*
 * Renders parsed data (strings, booleans, maps and Object[] arrays, nested to any depth) as
 * readable text appended to a StringBuffer the caller supplies. It recurses into maps and arrays,
 * and nested containers are labelled with their key. Each map key is also printed to standard
 * output.
 */
package com.lanvevan.android.parse.auto;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @category 打印XML-RPC解析后的数据集合
 */
public final class XmlRpcDataPrinting {
	
	/**
	 * @category 解析XML-RPC数据
	 * @param StringBuffer buff 保存解析后的数据
	 * @param Object result  数组、Map或者String类型的数据
	 * @param String key  Map类型中所用到的key
	 */
	public static void decompile(StringBuffer buff, Object result, String key) {
		if (result instanceof String) {
			//String类型
			buff.append((String)result);
		} else if (result instanceof Map) {
			//Map类型（类似于java.util.HashMap)
			if (key != null && !"".equals(key)) {
				buff.append("[" + key + " ]== Data is Map:[").append("\n");
			} else {
				buff.append("Data is Map:[").append("\n");
			}
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map_a = (HashMap<String, Object>)result;
			Iterator<Map.Entry<String, Object>> entries = map_a.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String, Object> entry = entries.next();
				System.out.println("key: " + entry.getKey());
				//Map或数组递归调用
				if (entry.getValue() instanceof Map||entry.getValue() instanceof Object[]) {
					decompile(buff, entry.getValue(), entry.getKey().toString());
				} else {
					buff.append("[")
						.append(entry.getKey())
						.append("]").append(" == ")
						.append(entry.getValue()).append("\n");
				}
			}
			buff.append("]").append("\n");
		} else if (result instanceof Boolean) {
			//Boolean类型
			buff.append(result.toString());
		} else if (result instanceof Object[]) {
			//Array类型
			buff.append("[" + key + " ]== Data is Array:\n{").append("\n");
			Object[] objArr = (Object[])result;
			for (int i = 0; i < objArr.length; i++) {
				buff.append(i + " == ");
				Object obj = objArr[i];
				// Elements reuse the array's key, so a map inside an array is labelled with the
				// array's key.
				decompile(buff, obj, key);
				buff.append(",\n");
			}
			buff.append("}\n");
		} else {
			// Any other type prints only its class name, so an Integer appends
			// "java.lang.Integer".
			buff.append(result.getClass().getName());
		}
	}
	
}
