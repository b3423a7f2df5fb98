/*
 * Static helpers that read device facts from Android system services: connectivity, a device
 * identifier, the Wi-Fi MAC address and the screen size in pixels. Each read falls back to a
 * neutral value, false or an empty string, when a service is missing or access is denied, so
 * callers never get a null string.
 */
package com.lanvevan.android.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 手机状态信息：网络、设备号、MAC地址、屏幕尺寸
 */
public class GetPhoneState {

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Counts as available only when there is an active network and it reports being connected;
		// a network that is still connecting does not count.
		return info != null && info.isConnected();
	}

	/**
	 * 读取手机设备号（IMEI），没有权限或读不到时用系统的ANDROID_ID
	 */
	public static String readTelephoneSerialNum(Context context) {
		String serial = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null)
				serial = tm.getDeviceId();
		} catch (SecurityException e) {
			// 新系统不再给普通应用读设备号
		}
		// Falls back to ANDROID_ID when the IMEI read was denied, the service was absent, or it
		// returned null or an empty string.
		if (serial == null || serial.length() == 0)
			serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Returns an empty string instead of null when even ANDROID_ID can't be read.
		return serial == null ? "" : serial;
	}

	/**
	 * 读取WIFI网卡的MAC地址，读不到时返回空字符串
	 */
	public static String getLocalMacAddress(Context context) {
		try {
			// Gets the Wi-Fi service through the application context.
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			if (info != null && info.getMacAddress() != null)
				return info.getMacAddress();
		} catch (SecurityException e) {
			// 没有ACCESS_WIFI_STATE权限
		}
		return "";
	}

	/**
	 * 屏幕尺寸（像素）
	 * 
	 * @return {宽, 高}
	 */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
