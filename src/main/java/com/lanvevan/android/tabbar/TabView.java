package com.lanvevan.android.tabbar;

import android.view.View;

/**
 * @category Tab页面实体类
 */
public class TabView {
	/**
	 * @category TabBar对象
	 */
	protected View mTabView = null;

	/**
	 * @category 要跳转的Activity
	 */
	protected Class<?> mClass = null;
	
	/**
	 * @category 常态底部图标
	 */
	protected int normalImage;
	
	/**
	 * @category 高亮状态底部图标
	 */
	protected int selectedImage;
	
	
	/**
	 * @category 主界面底部切换页面类
	 * @param tabView 所点击的View对象
	 * @param activity 需要点击的Activity
	 * @param normalImage 常态底部图标
	 * @param selectedImage 高亮状态底部图标
	 */
	public TabView(View tabView, Class<?> activity,int normalImage,int selectedImage) {
		// The view, target Activity class and both image resource ids are stored as given, without
		// checks; TabBar uses the class to find the current tab and to start the target.
		this.mTabView = tabView;
		this.mClass = activity;
		this.normalImage = normalImage;
		this.selectedImage = selectedImage;
	}

	/**
	 * @category 获取底部图标View
	 * @return 底部图标View
	 */
	public View getTabView() {
		return mTabView;
	}
	
	/**
	 * @category 获取常态底部图标
	 * @return 常态底部图标
	 */
	public int getNormalImage(){
		return normalImage;
	}
	
	/**
	 * @category 获取高亮状态底部图标
	 * @return 高亮状态底部图标
	 */
	public int getSelectedImage(){
		return selectedImage;
	}
	
	/**
	 * @category 获取activity
	 * @return activity 
	 */
	public Class<?> getActivity(){
		return mClass;
	}
}
