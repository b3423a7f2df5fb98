/*
 * Fetches a bitmap for a URL on a new background thread. When the flag allows it, the file already
 * cached under Constant.cachePath is reused; otherwise the image is downloaded and written back to
 * that directory. The result is wrapped in a drawable and handed to the callback through a Handler
 * bound to the main looper, so callers may touch views inside imageLoaded.
 */
package com.melrevik.android.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.melrevik.android.tools.Utils;

import java.io.File;

/**
 * 下载网络图片到本地缓存目录（Constant.cachePath，文件名见 getFileName），
 * 完成后在主线程回调
 */
public class AsyncImageLoad {

	/**
	 * 图片加载完成的回调
	 */
	public interface ImageCallback {
		/**
		 * @param imageDrawable 总是 BitmapDrawable，加载失败时其中的图片为 null
		 */
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/**
	 * Bound to the main looper, so posting from the worker thread runs the callback on the UI
	 * thread, whichever thread created this object.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/** 图片在缓存目录中的文件名：链接中的文件名 */
	public static String getFileName(String url) {
		return Utils.getFileNameFromURL(url);
	}

	/**
	 * 加载图片：在后台下载并存入缓存目录，然后回调
	 * 
	 * @param flag 0：缓存目录已有该图片时直接使用；其它：总是重新下载
	 */
	public void loadDrawable(final String imageUrl, final int flag, final ImageCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File file = new File(Constant.cachePath, getFileName(imageUrl));
				Bitmap bitmap = null;
				if (flag == 0 && file.exists()) {
					bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				}
				// Reached when flag is nonzero, when the file is missing, or when the cached file
				// fails to decode. A failed download is only printed and leaves bitmap null. If
				// the download succeeds but the save fails, bitmap is still set.
				if (bitmap == null) {
					try {
						bitmap = Utils.getBitmapFromUrl(imageUrl);
						Utils.saveImageToSD(bitmap, Constant.cachePath, getFileName(imageUrl));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				final Drawable drawable = new BitmapDrawable(bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		}).start();
	}
}
