/*
 * Turns an image Uri returned by a picker into a file path on the device, or null when that can't
 * be done. getPath sorts the Uri by kind. Document Uris are handled by their provider authority,
 * plain content Uris are handled by getDataColumn, and file Uris return their own path.
 * getDataColumn reads the DATA column of the first row the content resolver returns, and it always
 * closes the cursor.
 */
package com.melrevik.android.tools;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 把选图返回的 Uri（file、content 或 4.4 起的文档 Uri）转为图片文件路径
 */
public class PicHelper {

	/**
	 * @return 图片文件的路径，找不到时返回 null
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// Document Uris use the content scheme too, so they must be checked first. Otherwise they
		// would fall into the plain content branch at the bottom.
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				// 例如 "primary:DCIM/a.jpg"
				String[] split = docId.split(":");
				// Only the primary volume is mapped to external storage; any other volume id falls
				// through to the null at the end of this block.
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				try {
					// The downloads document id must be a numeric row id; a non-numeric id throws
					// here and gives null instead of a query.
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
							Long.parseLong(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				// 例如 "image:38"
				String[] split = docId.split(":");
				// For "image:38" this queries the external images table for the row whose _ID is
				// "38".
				if (split.length > 1) {
					return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							MediaStore.Images.Media._ID + "=?", new String[] { split[1] });
				}
			}
			// Reached for an unrecognised authority, a non-primary volume, or a media id without a
			// ':' part.
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			// Only the DATA column is requested, and only the first row is used.
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
					selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			// The finally block closes the cursor on every path, including the early return of a
			// found path.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
