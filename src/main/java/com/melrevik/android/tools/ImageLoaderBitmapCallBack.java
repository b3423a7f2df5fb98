/*
 * Listens for ImageLoader completions and stores each loaded bitmap in TommyApplication's map
 * under its URL.
 */
package com.melrevik.android.tools;

import android.graphics.Bitmap;
import android.view.View;

import com.melrevik.android.activity.TommyApplication;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * ImageLoader 加载完成后把图片按地址存入 TommyApplication 的图片缓存，下次直接显示
 */
public class ImageLoaderBitmapCallBack extends SimpleImageLoadingListener {

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		TommyApplication app = TommyApplication.getInstance();
		// Skips storing when the application instance, the URL or the bitmap is missing, so no
		// null key or value is added.
		if (app != null && imageUri != null && loadedImage != null) {
			app.addBitmapHashMap(imageUri, loadedImage);
		}
	}
}
