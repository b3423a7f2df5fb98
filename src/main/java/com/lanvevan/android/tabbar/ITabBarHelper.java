package com.lanvevan.android.tabbar;

import android.widget.ImageView;

import java.util.HashMap;

/**
 * @category 底部Tab工具接口类
 */
public interface ITabBarHelper {
	
	/**
	 * @category 用HashMap来缓存需要显示在TabBar上的数据 ，以Key-Value的形式存储，Key为定义控件的ID值
	 */
	public HashMap<Integer, TabView> getTabViews();
	
	/**
	 * @category 初始化控件
	 * @return 提示购物车数量的ImageView控件
	 */
	public ImageView initShopCarNumView();
	
	/**
	 * @category 初始化控件
	 * @return 起背景作用的数字图片合集(两位数以内、三位数)
	 */
	public int[] initShopCarNumBgs();
	
}
