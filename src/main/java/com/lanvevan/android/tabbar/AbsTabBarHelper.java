package com.lanvevan.android.tabbar;

/**
 * @category 底部Tab工具类
 */
public abstract class AbsTabBarHelper implements ITabBarHelper {

	/**
	 * @category 购物车数量存储表
	 */
	public static final String SHOPCARNUMTABLE = "shopcarNumTable";
	/**
	 * @category 购物车数量存储表中存储数量的字段名
	 */
	public static String SHOPCARTNUM = "shopcarNum";
	
}
