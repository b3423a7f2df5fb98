/*
 * A timer task that sets the shared back-key press counter back to zero when it runs.
 */
package com.lanvevan.android.tools;

import com.lanvevan.android.base.AbsInitApplication;

import java.util.TimerTask;

/**
 * 首页按返回键计数的重置任务：到时后清零，再按两次才退出程序
 */
public class MyTask extends TimerTask {

	@Override
	public void run() {
		AbsInitApplication.BackKeyCount = 0;
	}
}
