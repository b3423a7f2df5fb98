/*
 * Keeps shopping-cart state across launches in two SharedPreferences tables. The quote id and the
 * search flags go in this class's own table. The product count goes in the tab bar helper's table,
 * so the cart badge and this class read the same value. Every write uses commit, so it finishes
 * before the method returns. To set a new total, call deleteProductNum and then addProductNum.
 */
package com.melrevik.android.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvevan.android.tabbar.AbsTabBarHelper;

/**
 * 购物车状态：购物车 quoteId、商品数量和搜索方式保存在 SharedPreferences 里。
 * 商品数量与底部 Tab 的购物车数量共用框架的存储表（AbsTabBarHelper.SHOPCARNUMTABLE）。
 */
public class ShoppingCarState {

	/**
	 * Name of this class's own preferences table; the product count is not stored here.
	 */
	private static final String TABLE = "shoppingCarState";
	private static final String QUOTE_ID = "quoteId";
	private static final String IS_PRODUCT = "isProduct";
	private static final String IS_SEARCH_RESULT = "isSearchResult";
	private static final String IS_FIRST = "isFirst";

	private static SharedPreferences pref(Context context) {
		return context.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
	}

	private static SharedPreferences numPref(Context context) {
		return context.getSharedPreferences(AbsTabBarHelper.SHOPCARNUMTABLE, Context.MODE_PRIVATE);
	}

	/** 购物车 id，没有时为空字符串 */
	public static String getQuoteId(Context context) {
		// Returns "" both when no id was ever saved and after saveQuoteId(null).
		return pref(context).getString(QUOTE_ID, "");
	}

	public static void saveQuoteId(Context context, String quoteId) {
		// Null is stored as "", so readers never get null back.
		pref(context).edit().putString(QUOTE_ID, quoteId == null ? "" : quoteId).commit();
	}

	public static void deleteQuoteId(Context context) {
		// After removal, getQuoteId falls back to "".
		pref(context).edit().remove(QUOTE_ID).commit();
	}

	/** 购物车商品数量 */
	public static int readProductNum(Context context) {
		// Returns 0 when nothing is stored, including right after deleteProductNum.
		return numPref(context).getInt(AbsTabBarHelper.SHOPCARTNUM, 0);
	}

	/**
	 * 加入购物车的数量累加到已记录的数量上；要记录新的总数，先调用 deleteProductNum
	 */
	public static void addProductNum(Context context, int num) {
		// Reads the stored count and then writes the sum back, e.g. a stored 3 plus num 2 becomes
		// 5. A negative num lowers the count.
		numPref(context).edit().putInt(AbsTabBarHelper.SHOPCARTNUM, readProductNum(context) + num).commit();
	}

	public static void deleteProductNum(Context context) {
		// Removing the key makes the next addProductNum start from 0, which is how a fresh total
		// is set.
		numPref(context).edit().remove(AbsTabBarHelper.SHOPCARTNUM).commit();
	}

	/** 搜索方式：true 搜商品，false 搜店铺 */
	public static void saveIsProduct(Context context, boolean isProduct) {
		pref(context).edit().putBoolean(IS_PRODUCT, isProduct).commit();
	}

	/** 搜索方式，默认搜商品 */
	public static boolean getIsProduct(Context context) {
		// Returns true until saveIsProduct has stored a value.
		return pref(context).getBoolean(IS_PRODUCT, true);
	}

	/** 记录是否从搜索结果进入 */
	public static void saveIsSearchResult(Context context, boolean isSearchResult) {
		// Written to the same table as the quote id; this class has no getter for it.
		pref(context).edit().putBoolean(IS_SEARCH_RESULT, isSearchResult).commit();
	}

	/** 记录是否第一次打开应用 */
	public static void saveIsFirst(Context context, boolean isFirst) {
		// Stored under its own key in the same table; this class has no getter for it.
		pref(context).edit().putBoolean(IS_FIRST, isFirst).commit();
	}
}
