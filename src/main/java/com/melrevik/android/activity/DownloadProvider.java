/*
 * Serves files from the cache directory's download/ folder read-only through content URIs, which
 * SoftwareService gives to the package installer. uriFor builds a URI from a file's name, and
 * openFile maps the URI's last segment back to a file in that folder. Every URI reports the APK
 * MIME type, and query, insert, delete and update change nothing.
 */
package com.melrevik.android.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.lanvevan.android.base.AbsInitApplication;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 把 SoftwareService 下载到缓存目录 download/ 下的安装包交给安装程序只读（Android 7 起不能交出 file:// 路径）。
 * content://com.melrevik.android.download/文件名，只认 download/ 下的文件名。
 */
public class DownloadProvider extends ContentProvider {

	private static final String AUTHORITY = "com.melrevik.android.download";
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	public static Uri uriFor(File file) {
		return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(file.getName()).build();
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// 只取文件名，路径留在 download/ 内
		File file = new File(AbsInitApplication.CACHE_PATH + "download/", new File(uri.getLastPathSegment()).getName());
		// A missing file makes ParcelFileDescriptor.open throw FileNotFoundException to the
		// caller.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return APK_TYPE;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
