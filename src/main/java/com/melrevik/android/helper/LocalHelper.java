/*
 * Wraps a Baidu LocationClient that is built once in the constructor, and lets start and stop be
 * called repeatedly. A flag tracks whether the listener is registered, and the client's own
 * isStarted guards the start and stop calls, so duplicate calls do nothing.
 */
package com.melrevik.android.helper;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位：start 开始定位，结果交给调用方的 BDLocationListener，stop 停止定位。
 * 坐标为百度经纬度（bd09ll），与百度地图一致。
 */
public class LocalHelper {

	private LocationClient client;
	private BDLocationListener listener;
	/** 监听是否已登记到定位客户端 */
	private boolean registered = false;

	public LocalHelper(Context context, BDLocationListener listener) {
		this.listener = listener;
		// Uses the application context, so the client does not hold the caller's activity.
		client = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		client.setLocOption(option);
	}

	/** 开始定位 */
	public void start() {
		if (!registered) {
			client.registerLocationListener(listener);
			registered = true;
		}
		if (!client.isStarted()) {
			client.start();
		}
	}

	/** 停止定位，不再回调 */
	public void stop() {
		if (registered) {
			client.unRegisterLocationListener(listener);
			registered = false;
		}
		if (client.isStarted()) {
			client.stop();
		}
	}
}
