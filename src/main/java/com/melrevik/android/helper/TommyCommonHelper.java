/*
 * Stores device and push-binding strings in a private SharedPreferences table named by TABLE, with
 * a static getter and setter for each key. Setters turn null into an empty string and commit
 * before returning. Getters read with an empty default, so callers never receive null from them.
 */
package com.melrevik.android.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设备与推送信息（设备号、MAC 地址、屏幕尺寸、推送绑定的 userId 与 channelId），
 * 保存在 SharedPreferences 里，请求头与推送绑定时读取。没有保存过时为空字符串。
 */
public class TommyCommonHelper {

	/**
	 * Table and key names; renaming any of them loses the values already saved on devices under
	 * the old name.
	 */
	private static final String TABLE = "tommyCommon";
	private static final String UDID = "udid";
	private static final String MAC = "mac";
	private static final String SCREEN_SIZE = "screenSize";
	/** 推送服务绑定后得到的 userId */
	private static final String UID = "uid";
	/** 推送服务绑定后得到的 channelId */
	private static final String CHANNEL_ID = "channelId";

	/**
	 * Fetched on each call, so no Context is retained between calls.
	 */
	private static SharedPreferences pref(Context context) {
		return context.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
	}

	private static void set(Context context, String key, String value) {
		// commit writes synchronously, so the value is already on disk when the setter returns.
		pref(context).edit().putString(key, value == null ? "" : value).commit();
	}

	/** 设备号 */
	public static void setUdid(Context context, String udid) {
		set(context, UDID, udid);
	}

	public static String getMacAddress(Context context) {
		return pref(context).getString(MAC, "");
	}

	public static void setMacAddress(Context context, String mac) {
		set(context, MAC, mac);
	}

	/** 屏幕尺寸，格式 "宽*高" */
	public static String getScreenSize(Context context) {
		// The text is returned as the setter stored it, for example "1080*1920"; nothing here
		// checks the format.
		return pref(context).getString(SCREEN_SIZE, "");
	}

	public static void setScreenSize(Context context, String screenSize) {
		set(context, SCREEN_SIZE, screenSize);
	}

	/** 推送绑定的 userId */
	public static String getUid(Context context) {
		// Returns an empty string until a push binding has stored a value, so callers can test the
		// length to see whether binding has happened.
		return pref(context).getString(UID, "");
	}

	public static void setUid(Context context, String uid) {
		set(context, UID, uid);
	}

	/** 推送绑定的 channelId */
	public static String getChannelId(Context context) {
		return pref(context).getString(CHANNEL_ID, "");
	}

	public static void setChannelId(Context context, String channelId) {
		set(context, CHANNEL_ID, channelId);
	}
}
