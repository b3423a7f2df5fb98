/*
 * Lazily created singleton whose one check reports whether external storage is in the mounted,
 * read-write state.
 */
package com.lanvevan.android.tools;

import android.os.Environment;

/**
 * SD卡状态帮助类
 */
public class SDCardHelper {

	private static SDCardHelper instance;

	private SDCardHelper() {
	}

	public static synchronized SDCardHelper getInstance() {
		if (instance == null)
			instance = new SDCardHelper();
		return instance;
	}

	/**
	 * SD卡是否已挂载（可读写）
	 */
	public boolean sdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
