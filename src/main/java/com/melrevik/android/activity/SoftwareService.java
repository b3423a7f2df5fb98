/*
 * Downloads one APK in the background from the "url" extra and shows its progress in a custom
 * notification. onStartCommand ignores requests without a URL or while isLoading is set, builds
 * the notification, and starts a thread. That thread downloads, then turns the notification into
 * either a tap-to-install one or a failure one. manager, builder and views are created by
 * initNotification and then updated from the download thread. Every update uses NOTIFY_ID, so each
 * one replaces the same notification. The service stops itself after the download, and
 * START_NOT_STICKY keeps the system from recreating it after it is killed.
 */
package com.melrevik.android.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.melrevik.android.R;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.base.AbsInitApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载新版本安装包（Intent 的 "url"），通知栏显示下载进度，下载完成后点击通知安装。
 * 文件保存在缓存目录的 download/ 下。
 */
public class SoftwareService extends Service {

	private static final int NOTIFY_ID = 0x1001;
	private static final String CHANNEL_ID = "download";

	private NotificationManager manager;
	private Notification.Builder builder;
	private RemoteViews views;
	/** 正在下载时不再开始新的下载 */
	private boolean isLoading = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = intent == null ? null : intent.getStringExtra("url");
		// A second start while a download runs is dropped, not queued.
		if (url == null || isLoading) {
			return START_NOT_STICKY;
		}
		isLoading = true;
		initNotification();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String name = Utils.getFileNameFromURL(url);
				// When no name can be taken from the URL the file is tommy.apk; a download with
				// the same name overwrites the earlier file, since FileOutputStream truncates it.
				File file = new File(AbsInitApplication.CACHE_PATH + "download/", "".equals(name) ? "tommy.apk" : name);
				if (download(url, file)) {
					finishNotification(file);
				} else {
					views.setTextViewText(R.id.notificationTitle, "新版本下载失败");
					// The failure notification is no longer ongoing and clears when tapped.
					builder.setOngoing(false).setAutoCancel(true);
					manager.notify(NOTIFY_ID, builder.getNotification());
				}
				// Reset on the download thread just before stopSelf, so a later start can download
				// again.
				isLoading = false;
				stopSelf();
			}
		}).start();
		return START_NOT_STICKY;
	}

	/**
	 * 通知栏进度条
	 */
	private void initNotification() {
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist from Android 8; creating an existing channel again changes
		// nothing, and IMPORTANCE_LOW shows it without sound.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		views = new RemoteViews(getPackageName(), R.layout.versionup);
		views.setTextViewText(R.id.notificationTitle, "正在下载新版本");
		views.setTextViewText(R.id.notificationPercent, "0%");
		// The bar's maximum is 100, so the percent computed in download is used directly as its
		// progress.
		views.setProgressBar(R.id.notificationProgress, 100, 0, false);
		builder.setSmallIcon(R.drawable.tommy_icon).setContent(views).setOngoing(true)
				.setTicker("正在下载新版本");
		manager.notify(NOTIFY_ID, builder.getNotification());
	}

	/**
	 * 下载到文件，每增加1%刷新一次通知
	 * 
	 * @return 是否下载成功
	 */
	private boolean download(String url, File file) {
		HttpURLConnection conn = null;
		try {
			// Creates download/ on first use.
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 counts as failure before the file is opened, so nothing is
			// written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// getContentLength is -1 when the server sends no length; then total > 0 fails and the
			// notification stays at 0% until it finishes.
			long total = conn.getContentLength();
			long count = 0;
			int lastPercent = 0;
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
					count += len;
					if (total > 0) {
						// count is long, so count * 100 does not overflow on large files; e.g.
						// total 5,000,000 and count 50,000 give 1, so the notification is
						// refreshed at most 100 times.
						int percent = (int) (count * 100 / total);
						if (percent > lastPercent) {
							lastPercent = percent;
							views.setTextViewText(R.id.notificationPercent, percent + "%");
							views.setProgressBar(R.id.notificationProgress, 100, percent, false);
							manager.notify(NOTIFY_ID, builder.getNotification());
						}
					}
				}
			} finally {
				os.close();
				is.close();
			}
			return true;
		} catch (Exception e) {
			// Any exception, including a connect timeout after 15 s or a read stalled for 30 s,
			// makes the download fail.
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 下载完成，点击通知安装
	 */
	private void finishNotification(File file) {
		Intent install = new Intent(Intent.ACTION_VIEW);
		Uri apk = Uri.fromFile(file);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// Android 7 起 file:// 不能交给安装程序，它经 DownloadProvider 读取
			apk = DownloadProvider.uriFor(file);
			// Lets the installer read the content URI through DownloadProvider without holding its
			// own permission.
			install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		install.setDataAndType(apk, "application/vnd.android.package-archive");
		// Needed because the activity is started from a PendingIntent outside any activity task.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(this, 0, install,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
		views.setTextViewText(R.id.notificationTitle, "下载完成，点击安装");
		views.setTextViewText(R.id.notificationPercent, "100%");
		views.setProgressBar(R.id.notificationProgress, 100, 100, false);
		builder.setOngoing(false).setAutoCancel(true).setContentIntent(pending);
		manager.notify(NOTIFY_ID, builder.getNotification());
	}
}
