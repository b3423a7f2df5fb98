/*
 * Opens one private SQLite database for the whole app, creating it on first use, and keeps it in a
 * lazily created singleton. Later calls return that instance and ignore the context they pass in.
 */
package com.lanvevan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库工具类：整个应用共用一个数据库（不存在时创建）
 */
public class DbUtils {

	/**
	 * 默认数据库文件名
	 */
	public static final String DB_NAME = "lanvevan.db";

	private static DbUtils instance;

	private final SQLiteDatabase database;

	private DbUtils(Context context) {
		database = context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	/**
	 * 打开（不存在时创建）应用的数据库
	 */
	public static synchronized DbUtils create(Context context) {
		if (instance == null)
			instance = new DbUtils(context);
		return instance;
	}
}
