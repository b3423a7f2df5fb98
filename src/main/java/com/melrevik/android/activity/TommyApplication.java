/*
 * Application subclass that stores its instance in a static field for getInstance and, on startup,
 * resets saved positions, reads the channel id, starts two analytics SDKs, installs the crash
 * handler and configures ImageLoader. It also keeps a weak URL-to-Bitmap map that setImgUrl checks
 * before asking ImageLoader to load an image.
 */
package com.melrevik.android.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.VolleyLog;
import com.baidu.frontia.FrontiaApplication;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.stat.StatConfig;
import com.tendcloud.tenddata.TCAgent;
import com.melrevik.android.R;
import com.melrevik.android.tools.ImageLoaderBitmapCallBack;
import com.melrevik.android.tools.TommyTools;

import java.util.WeakHashMap;

public class TommyApplication extends FrontiaApplication {
	public int pos = 1;
	/**
	 * Keys are held weakly, so an entry can disappear once no strong reference to its URL string
	 * remains; lookups can therefore miss after a put.
	 */
	private WeakHashMap<String, Bitmap> bitmapHashMap = new WeakHashMap<String, Bitmap>();
	/**
	 * Null until onCreate runs, so getInstance returns null before then.
	 */
	public static TommyApplication app;
	public static Class<?> preClazz = null;
	/**
	 * Empty until initSourceId runs; TCAgent.init reads it, so the order in onCreate matters.
	 */
	private String SOURCE_ID = "";

	@Override
	public void onCreate() {
		super.onCreate();
		VolleyLog.DEBUG = true;// 开启调试log
		app = this;
		// Clearing comes first so the default position that follows is the only one stored.
		TommyTools.clearPosition(this);
		TommyTools.saveDefaultPosition(this);
		initSourceId();
		// 统计初始化
		StatConfig.setAppKey(this, "YOUR_STAT_APP_KEY");
		TCAgent.init(this, "YOUR_TALKINGDATA_APP_ID", SOURCE_ID);
		// 创建全局异常捕获机制
		MyCrashHandler crashHandler = MyCrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		// ImageLoader初始化配置
		initImageLoader(getApplicationContext());
	}

	private void initSourceId() {
		try {
			ApplicationInfo appi;
			appi = this.getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			// The channel comes from manifest meta-data; if the package lookup fails, SOURCE_ID
			// keeps its empty initial value.
			SOURCE_ID = (String) appi.metaData.get("UMENG_CHANNEL");

			// 未配置渠道时使用默认渠道
			if (SOURCE_ID == null || SOURCE_ID.equals(""))
				SOURCE_ID = "ThAndroidmarketA2";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static TommyApplication getInstance() {
		return app;
	}

	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		// Thread.NORM_PRIORITY is 5, so loader threads run at priority 3, below normal work.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 50 * 1024 * 1024 = 52,428,800 bytes.
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		// LIFO loads the most recently requested images first, which favours the rows currently on
		// screen.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		ImageLoader.getInstance().init(config.build());
	}

	public DisplayImageOptions getUserDefaultOption() {
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, at the cost of alpha.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.iv_default_user)
				.showImageOnFail(R.drawable.iv_default_user)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return options;
	}

	public WeakHashMap<String, Bitmap> getBitmapHashMap() {
		// Recreates the map if it is null, so callers always get a non-null map.
		if (bitmapHashMap == null) {
			bitmapHashMap = new WeakHashMap<String, Bitmap>();
		}
		return bitmapHashMap;
	}

	public void addBitmapHashMap(String url, Bitmap bitmap) {
		bitmapHashMap.put(url, bitmap);
	}
	
	/**
	 * 利用 imageLoader  设置url
	 * @param imageView
	 * @param imgUrl
	 * @param flog  user=2;
	 */
	public void setImgUrl(final ImageView imageView, final String imgUrl,
			int flog) {
		// A cached bitmap is shown directly; otherwise only flog 2 starts a load, and any other
		// value leaves the ImageView unchanged.
		if (TommyApplication.getInstance()
				.getBitmapHashMap().containsKey(imgUrl)) {
			imageView.setImageBitmap(TommyApplication
					.getInstance().getBitmapHashMap().get(imgUrl));
		} else {
			switch (flog) {
			case 2:
				ImageLoader.getInstance().displayImage(imgUrl, imageView,
						getInstance().getUserDefaultOption(),
						new ImageLoaderBitmapCallBack());
				break;
			}
		}
	}

}
