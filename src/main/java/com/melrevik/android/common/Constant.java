/*
 * Holds app-wide mutable static settings and shared state: server addresses, cache path, logging
 * and debug switches, and the category, city and count selections that screens write and read.
 * These are plain public statics with no accessors, so any screen may overwrite them. VERSION2_URL
 * copies URL once, when the class is initialized, so a later change to URL does not reach it.
 */
package com.melrevik.android.common;

import android.os.Environment;

/**
 * 全局常量与全局变量
 */
public class Constant {

	/**
	 * 服务器接口地址（以 / 结尾，后面接 R.string.*_url 的路径）。
	 * 是设置项，不是常量：运行和测试可以把它指向本地的服务器。
	 */
	public static String URL = "http://127.0.0.1:8080/";

	/**
	 * 第二版接口地址（热门搜索等），与 URL 在同一台服务器上，改 URL 时一起改
	 */
	public static String VERSION2_URL = URL;

	/** 分享用的应用图标地址 */
	public static String ICON_URL = "http://m.shop.example/images/tommy_icon.png";

	/** 特惠活动页面地址 */
	public static String pref_URL = "http://m.shop.example/index.php/promotion/index";

	/** 本地缓存目录（以 / 结尾） */
	public static String cachePath = Environment.getExternalStorageDirectory()
			.getPath() + "/tommy/cache/";

	/** true 为正式环境：不输出调试日志（见 WelcomeActivity、TommyMapBaseActivity） */
	public static boolean isLog = true;

	/** false 时启动页先弹出测试版本提示框 */
	public static boolean debug = true;

	/** 最近一次提示过的购物车 quoteId，同一个 quote 不重复提示 */
	public static String quoteId = "";

	/** 当前选中的一级、二级、三级分类的 id 与名称 */
	public static String YIJIID = "";
	/**
	 * Kept beside YIJIID, but nothing here ties the two together, so a writer must update both to
	 * keep the name matching the id.
	 */
	public static String YIJITEXT = "";
	public static String ERJIID = "";
	public static String ERJITEXT = "";
	public static String SANJIID = "";
	public static String SANJITEXT = "";

	/** 店铺列表当前选择的城市 */
	public static String CITY_ID = "";
	/**
	 * Paired with CITY_ID in the same way; both start empty until a city is chosen.
	 */
	public static String CITY_NAME = "";

	/** 最近一次商品列表的商品总数 */
	public static int PRODUCT_COUNT = 0;

	/** 最近一次店铺列表的店铺总数 */
	public static int SHOP_COUNT = 0;

	/** 我的账户页面数据已加载，可直接显示缓存 */
	public static boolean MYACCOUNT_CACHE = false;

	/** 商品分类页面数据已加载，可直接显示缓存 */
	public static boolean PRODUCTCLASSIFY_CACHE = false;
}
