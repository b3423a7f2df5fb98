/*
 * Loads a bitmap for a URL through the shared ImageLoader and reports the bitmap, or null, to a
 * callback. If nobody has initialized the loader yet, it is initialized through TommyApplication
 * on first use.
 */
package com.melrevik.android.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.melrevik.android.activity.TommyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 异步加载网络图片（交给 ImageLoader，带内存与磁盘缓存），在主线程回调
 */
public class AsyncLoaderImage {

	/**
	 * 图片加载结果回调
	 */
	public interface ImageCallBack {
		/**
		 * @param bitmap 加载失败时为 null
		 */
		void retuanBitmap(Bitmap bitmap);
	}

	public void loaderImage(Context context, String url, final ImageCallBack callBack) {
		// loadImage requires an initialized loader, so this check lets callers use this class
		// before the application has set the loader up.
		if (!ImageLoader.getInstance().isInited()) {
			TommyApplication.initImageLoader(context.getApplicationContext());
		}
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				callBack.retuanBitmap(loadedImage);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// Failure is reported as null. Cancellation is not overridden here, so a cancelled
				// load produces no callback.
				callBack.retuanBitmap(null);
			}
		});
	}
}
