/*
 * Loads images from URLs into views through Universal Image Loader, keeping a default display
 * config that the two-argument display uses and the config methods change. The first display
 * starts the shared loader if nothing has done so yet, with an optional disk cache directory. An
 * ImageView gets the image as its content, and any other view gets it as its background. The
 * failure image is read again inside the failure callback, so the config's value at failure time
 * is the one shown.
 */
package com.lanvevan.common.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * 按URL加载显示图片，交给Universal Image Loader完成下载、缓存和显示
 * 
 * config开头的方法修改默认显示配置，对之后的display生效；加载失败图片在失败时才读取，
 * 所以紧跟在display之后配置的失败图片对这次加载也生效
 */
public class YKuBitmapUtils {

	private final Context context;
	private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
	private String diskCachePath;

	private YKuBitmapUtils(Context context) {
		// Keeps only the application context, so this object does not hold on to the calling
		// activity.
		this.context = context.getApplicationContext();
	}

	public static YKuBitmapUtils create(Context context) {
		return new YKuBitmapUtils(context);
	}

	/**
	 * 磁盘缓存目录，ImageLoader还没有初始化时才生效（应用已自行初始化时用应用的配置）
	 */
	public void configDiskCachePath(String path) {
		diskCachePath = path;
	}

	public void configLoadingImage(int resId) {
		defaultConfig.setLoadingImage(resId);
	}

	public void configLoadingImage(Bitmap bitmap) {
		defaultConfig.setLoadingImage(bitmap);
	}

	public void configLoadfailImage(int resId) {
		defaultConfig.setLoadFailedImage(resId);
	}

	public void configLoadfailImage(Bitmap bitmap) {
		defaultConfig.setLoadFailedImage(bitmap);
	}

	public void configIsCache(boolean isCache) {
		defaultConfig.setCache(isCache);
	}

	public void display(View view, String url) {
		display(view, url, defaultConfig);
	}

	/**
	 * ImageView显示为图片，其它View显示为背景
	 */
	public void display(View view, String url, final BitmapDisplayConfig config) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton; if it was already started elsewhere,
		// diskCachePath set here has no effect.
		if (!imageLoader.isInited()) {
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
			if (diskCachePath != null)
				builder.diskCache(new UnlimitedDiskCache(new File(diskCachePath),
						StorageUtils.getCacheDirectory(context)));
			imageLoader.init(builder.build());
		}
		// The failure image also serves for a null or empty URL, and the one cache flag turns
		// memory and disk caching on or off together.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(config.getLoadingDrawable(context))
				.showImageForEmptyUri(config.getLoadFailedDrawable(context))
				.cacheInMemory(config.isCache()).cacheOnDisk(config.isCache()).build();
		final ImageAware imageAware = view instanceof ImageView
				? new ImageViewAware((ImageView) view) : new BackgroundAware(view);
		// onLoadingFailed reads the failure image when the failure happens, so a change made after
		// display still applies; if no failure image is set, the view is left as it is.
		imageLoader.displayImage(url, imageAware, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Drawable failed = config.getLoadFailedDrawable(context);
				if (failed != null)
					imageAware.setImageDrawable(failed);
			}
		});
	}

	/**
	 * 把图片设为View背景
	 */
	private static class BackgroundAware extends ViewAware {

		/**
		 * Lets the loader write into any view's background; bitmaps are wrapped in a
		 * BitmapDrawable with the view's resources so screen density is applied.
		 */
		BackgroundAware(View view) {
			super(view);
		}

		@Override
		protected void setImageDrawableInto(Drawable drawable, View view) {
			view.setBackground(drawable);
		}

		@Override
		protected void setImageBitmapInto(Bitmap bitmap, View view) {
			view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
		}
	}
}
