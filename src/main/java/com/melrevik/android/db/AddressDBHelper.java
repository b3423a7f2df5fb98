package com.melrevik.android.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrevik.android.R;
import com.lanvevan.android.tools.ykLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps a prebuilt address database that is copied out of the raw resource instead of being built
 * with SQL, so onCreate only copies the file, and a file of an older version is replaced before
 * it is opened.
 */
public class AddressDBHelper extends SQLiteOpenHelper {
	public static final int DATABASE_VERSION = 2;
	
	public static final String ADDRESS_DATABASES_NAME = "tommy.sqlite";
	private Context context;
	private static AddressDBHelper addressDBHelper;
	
		
	public AddressDBHelper(Context context) {
		super(context, ADDRESS_DATABASES_NAME, null,  DATABASE_VERSION);
		this.context = context;
		replaceIfOutdated(context);
	}

	/**
	 * Replaces an existing file of an older version with the bundled copy before it is opened.
	 */
	private static void replaceIfOutdated(Context context) {
		File file = context.getDatabasePath(ADDRESS_DATABASES_NAME);
		if (!file.exists())
			return;
		SQLiteDatabase old = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		int version = old.getVersion();
		old.close();
		if (version < DATABASE_VERSION) {
			context.deleteDatabase(ADDRESS_DATABASES_NAME);
			writeDatabaseToSqlite(context);
		}
	}

	/**
	 * Not synchronized, so two threads calling this at the same time on first use can each create
	 * a helper and run the copy.
	 */
	public static AddressDBHelper getInstance(Context context) {
		if (addressDBHelper == null) {
			addressDBHelper = new AddressDBHelper(context);
			
			SharedPreferences spf = context.getSharedPreferences("address", Context.MODE_PRIVATE);
			//第一次使用程序解压地址
			boolean unLoadAddrss = spf.getBoolean("unLoadAddress", true);//第一次加载地址库
			if(unLoadAddrss){
				writeDatabaseToSqlite(context);
			}
			// The flag is cleared even when the copy failed, so a failed first copy is not retried
			// here; later calls still try again through onCreate.
			spf.edit().putBoolean("unLoadAddress", false).commit();
		}
		return addressDBHelper;
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		writeDatabaseToSqlite(this.context);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The file is deleted and copied from the raw resource again before it is opened, so any
		// data written locally is replaced on every version bump.
	}
	
	/**
	 * Copies the bundled database only when the target file is missing, which keeps an existing
	 * file in place. Errors are logged and swallowed.
	 */
	public static void writeDatabaseToSqlite(Context context){
		// 拷到本帮助类打开的数据库文件处
		String addressPath = context.getDatabasePath(ADDRESS_DATABASES_NAME).getPath();
		// dir is the databases folder without the file name.
		int index = addressPath.lastIndexOf('/');
		String dir = addressPath.substring(0, index);

		try {
			File odir = new File(dir);
			if (!odir.exists())
				odir.mkdirs();
			File fsf = new File(addressPath);

			if(!fsf.exists()){//如果地址不存在，从raw中读到databases开始使用
				InputStream is = context.getResources().openRawResource(R.raw.tommy);
				FileOutputStream fos = new FileOutputStream(addressPath);
				byte[] buffer = new byte[10000];
				 int count = 0;
				 // A read of 0 or -1 ends the loop. Streams are closed only on success, so they
				 // stay open when an exception is thrown.
				 while ((count = is.read(buffer))>0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
		} catch (FileNotFoundException e) {
			ykLog.e("Database", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			ykLog.e("Database", "IO exception");
			e.printStackTrace();
		}
		//  标记地址库已加载
		SharedPreferences spf = context.getSharedPreferences("address", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		
		editor.putBoolean("unLoadAddress", false);
		editor.commit();
	}
	
}
