/*
 * Installs a single crash handler for the whole process and writes a report for each uncaught
 * exception. getInstance creates the one shared instance. init stores the context and the handler
 * that was active before, then makes this object the default. When an exception reaches it,
 * uncaughtException logs it, saveCrashInfo builds a text report (app version, device model, SDK
 * level and stack trace) and writes it to a file, and only then is the exception passed on to the
 * earlier handler.
 */
package com.melrevik.android.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.melrevik.android.common.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获：未捕获的异常连同设备与版本信息写入缓存目录下的 crash 文件，
 * 再交给系统默认的处理（结束进程）
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "MyCrashHandler";
	/**
	 * Created lazily inside getInstance, which holds the class lock, so every caller gets the same
	 * handler.
	 */
	private static MyCrashHandler instance;

	private Context context;
	/**
	 * Handler that was installed before init ran, or null if there was none.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	private MyCrashHandler() {
	}

	public static synchronized MyCrashHandler getInstance() {
		if (instance == null) {
			instance = new MyCrashHandler();
		}
		return instance;
	}

	/**
	 * 设为默认的未捕获异常处理
	 */
	public void init(Context context) {
		this.context = context;
		// This must be read before the next line replaces it. Read afterwards, it would return
		// this object, and uncaughtException would then call itself again and again.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		// The report is written before delegating because the default handler ends the process,
		// and nothing after that call would run.
		saveCrashInfo(ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/** 异常信息写入 Constant.cachePath/crash-时间.log */
	private void saveCrashInfo(Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		try {
			// If the package lookup fails, the report still gets a versionName line, just with an
			// empty value.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			printWriter.println("versionName=" + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			printWriter.println("versionName=");
		}
		printWriter.println("model=" + Build.MODEL);
		printWriter.println("sdk=" + Build.VERSION.SDK_INT);
		ex.printStackTrace(printWriter);
		printWriter.close();
		// The timestamp has 14 digits, from year down to second, and becomes part of the
		// crash-<time>.log file name.
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE).format(new Date());
		FileOutputStream out = null;
		try {
			File dir = new File(Constant.cachePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			out = new FileOutputStream(new File(dir, "crash-" + time + ".log"));
			out.write(writer.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			// Write failures are only logged, so uncaughtException still goes on to the default
			// handler.
			Log.e(TAG, "save crash info failed", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
