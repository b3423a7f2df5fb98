/*
 * Keeps a process-wide list of open activities in a lazily created singleton so they can all be
 * finished at once, plus static settings naming the home activity and the bottom-tab activities.
 * Activities are added when opened and removed when destroyed, and exit finishes whatever is still
 * listed. backIndex uses indexActivity to return to the home page.
 */
package com.lanvevan.android.tools;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 管理已打开的Activity：退出程序时全部关闭，底部导航页面按返回键回到首页
 */
public class ActivityManagerTool {

	/**
	 * 首页Activity，首页按两次返回键退出程序
	 */
	public static Class<?> indexActivity;

	/**
	 * 底部导航条对应的Activity，在这些页面按返回键回到首页
	 */
	public static Set<Class<?>> bottomActivities = new HashSet<Class<?>>();

	private static ActivityManagerTool manager;

	/**
	 * 已打开的Activity，按打开顺序
	 */
	private final List<Activity> activities = new ArrayList<Activity>();

	private ActivityManagerTool() {
	}

	/**
	 * Synchronized so that two threads can't each create a manager on first use.
	 */
	public static synchronized ActivityManagerTool getActivityManager() {
		if (manager == null)
			manager = new ActivityManagerTool();
		return manager;
	}

	/**
	 * 记录打开的Activity，已记录的不重复记录
	 */
	public void add(Activity activity) {
		if (!activities.contains(activity))
			activities.add(activity);
	}

	/**
	 * Activity销毁时移除
	 */
	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭所有已打开的Activity
	 */
	public void exit() {
		// Looping over a copy keeps the loop unaffected by any change to the list while activities
		// are being finished.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing())
				activity.finish();
		}
		activities.clear();
	}

	/**
	 * 记录底部导航条对应的页面
	 */
	public void setBottomActivities(Class<?> activityClass) {
		bottomActivities.add(activityClass);
	}

	/**
	 * 是否为底部导航条对应的页面
	 */
	public boolean isBottomActivity(Activity activity) {
		return bottomActivities.contains(activity.getClass());
	}

	/**
	 * 回到首页：关闭首页之上的页面，没有设置首页时只关闭当前页面
	 */
	public void backIndex(Activity activity) {
		if (indexActivity != null) {
			Intent intent = new Intent(activity, indexActivity);
			// CLEAR_TOP finishes the activities above an existing home instance, and SINGLE_TOP
			// reuses that instance instead of creating a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(intent);
		}
		// The current page is finished in both cases, so with no home activity set it simply
		// closes.
		activity.finish();
	}
}
