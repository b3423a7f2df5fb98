/*
 * Keeps recent search keywords for each search type as a JSON array string, one SharedPreferences
 * entry per type, under a key made of KEY followed by the type. Saving reads the list, moves the
 * keyword to the front and writes back at most MAX_COUNT entries. Reads and writes both go through
 * this same JSON form, so the stored text must stay a JSON array of strings.
 */
package com.melrevik.android.helper;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * 搜索历史：按搜索类别（"0" 商品，"1" 店铺）分开保存在 SharedPreferences 里，
 * 最近的在前，不重复，最多 MAX_COUNT 条
 */
public class SearchHistoryHelper {

	private static final String TABLE = "searchHistory";
	/**
	 * Key prefix: type "0" is stored under keywords_0 and type "1" under keywords_1.
	 */
	private static final String KEY = "keywords_";
	/** 每类最多保存的条数 */
	private static final int MAX_COUNT = 10;

	private static SearchHistoryHelper instance;

	public static synchronized SearchHistoryHelper getInstance() {
		if (instance == null) {
			instance = new SearchHistoryHelper();
		}
		return instance;
	}

	private SharedPreferences pref(Context context) {
		return context.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
	}

	/**
	 * 该类别的搜索历史，最近的在前
	 */
	public ArrayList<String> getSearchKeywords(Context context, String keyType) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			// An absent entry reads as "[]" and gives an empty list; stored text that is not a
			// JSON array is printed and also gives an empty list.
			JSONArray array = new JSONArray(pref(context).getString(KEY + keyType, "[]"));
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 保存一条搜索关键字：已有的移到最前，空关键字不保存
	 */
	public void saveSearchKeyWords(Context context, String keyword, String keyType) {
		if (keyword == null || keyword.trim().length() == 0) {
			return;
		}
		// Trimmed before comparing, so " shoes " and "shoes" count as the same entry.
		keyword = keyword.trim();
		ArrayList<String> list = getSearchKeywords(context, keyType);
		// Removes an equal entry that is already stored, so the keyword is not kept twice.
		// Example: history [a, b, c] with keyword b becomes [b, a, c].
		list.remove(keyword);
		list.add(0, keyword);
		JSONArray array = new JSONArray();
		// Only the first MAX_COUNT entries are written, so with ten already saved the oldest drops
		// off when an eleventh new word arrives.
		for (int i = 0; i < list.size() && i < MAX_COUNT; i++) {
			array.put(list.get(i));
		}
		pref(context).edit().putString(KEY + keyType, array.toString()).commit();
	}

	/**
	 * 清空该类别的搜索历史
	 */
	public void deleteSearchKeywords(Context context, String keyType) {
		pref(context).edit().remove(KEY + keyType).commit();
	}
}
