/*
 * Shared app-wide settings are kept here in static fields. Each time a subclass instance is built,
 * the instance initializer overwrites CACHE_PATH from initCachePath() and isDebug from
 * initIsDebug(), and BaseActivity reads these values.
 */
package com.lanvevan.android.base;

import android.os.Environment;

/**
 * 需要在activity初始化后处理得函数
 * 
 */
public abstract class AbsInitApplication {

	/**
	 * 本地模拟数据
	 */
	public static boolean SAMULATION = false;

	/**
	 * 本地缓存路径
	 */
	public static String CACHE_PATH = Environment.getExternalStorageDirectory() + "/cache/";
	
	/**
	 * 是否为调试模式
	 */
	public static boolean isDebug=false;
	
	
	/**
	 * 最大开启程序最大进程线程数,根据实际需求而定
	 */
	public static int taskCount = 20;
	
	/**
	 * 计数连按返回键次数，点击2次退出程序
	 */
	public static int BackKeyCount = 0;
	
	/**
	 * 是否启用activity管理类
	 */
	public static boolean isUseActivityManager=true;

	/**
	 * 亮灯效应
	 */
	public static int LIGHTMODELID = 1000;

	/**
	 * 将本地缓存路径放置内存中
	 */
	{
		// initCachePath() runs while the object is still being built, so an override should not
		// depend on the subclass's own instance fields, which are not yet set at this point.
		CACHE_PATH = initCachePath();
		isDebug=initIsDebug();
	};

	/**
	 * 初始化是否为调试模式,默认为是
	 */
	public boolean initIsDebug() {
		return true;
	}
	
	/**
	 * 初始化本地缓存路径
	 */
	public abstract String initCachePath();
}
