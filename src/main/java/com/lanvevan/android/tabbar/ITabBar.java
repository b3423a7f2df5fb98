package com.lanvevan.android.tabbar;

import android.widget.ImageView;

/**
 * @category 底部Tab工具接口类
 */
public interface ITabBar {
	
	/**
	 * @category 自定义购物车数量绘制背景
	 * @param bgs 起背景作用的数字图片合集
	 * @param shopcarNumAndroidId 购物车数量提醒图片控件
	 * @param num 购物车数量
	 */
	public void drawShopCarNum(int[] bgs, ImageView shopcarNumAndroidId, int num);
	
	/**
	 * <p>Tab点击事件监听方法</p>
	 */
	public void OnClickListener();
	
	/**
	 * @category 已经被调用到的Activity,更改对应TabActivity底部导航条的图标
	 */
	public void onDrawBottomLightImage();
}
