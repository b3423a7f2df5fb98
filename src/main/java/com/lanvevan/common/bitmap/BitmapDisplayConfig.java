/*
 * Holds the settings for one image display: a loading image and a failure image, each given either
 * as a resource id or as a bitmap, plus a cache flag that starts on. Each setter clears the other
 * form, so only the latest choice is kept. toDrawable builds a new Drawable from whichever form is
 * set each time a getter is called.
 */
package com.lanvevan.common.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片显示配置：加载中图片、加载失败图片（资源id或Bitmap，0/null为不显示）、是否缓存
 */
public class BitmapDisplayConfig {

	private int loadingRes;
	private Bitmap loadingBitmap;
	private int loadFailedRes;
	private Bitmap loadFailedBitmap;
	private boolean cache = true;

	public void setLoadingImage(int resId) {
		loadingRes = resId;
		loadingBitmap = null;
	}

	public void setLoadingImage(Bitmap bitmap) {
		loadingBitmap = bitmap;
		loadingRes = 0;
	}

	public void setLoadFailedImage(int resId) {
		loadFailedRes = resId;
		loadFailedBitmap = null;
	}

	public void setLoadFailedImage(Bitmap bitmap) {
		loadFailedBitmap = bitmap;
		loadFailedRes = 0;
	}

	public boolean isCache() {
		return cache;
	}

	public void setCache(boolean cache) {
		this.cache = cache;
	}

	/**
	 * 加载中图片，没有配置时为null
	 */
	public Drawable getLoadingDrawable(Context context) {
		return toDrawable(context, loadingRes, loadingBitmap);
	}

	/**
	 * 加载失败图片，没有配置时为null
	 */
	public Drawable getLoadFailedDrawable(Context context) {
		return toDrawable(context, loadFailedRes, loadFailedBitmap);
	}

	private static Drawable toDrawable(Context context, int resId, Bitmap bitmap) {
		// A bitmap wins over a resource id; resource id 0 means no image, which gives null.
		if (bitmap != null)
			return new BitmapDrawable(context.getResources(), bitmap);
		return resId != 0 ? context.getResources().getDrawable(resId) : null;
	}
}
