/*
 * Base activity for the app's pages. onCreate sets up the image loader, window features and
 * display metrics, then init runs the subclass steps in a fixed order and registers the page with
 * ActivityManagerTool. requestNetData sends a Volley request, or in simulation mode reads an asset
 * file, and passes the text to processRespons. processRespons parses it, can save it to the cache
 * path, and calls the helper's success or failure method. mIsActive gates the dialogs, and the
 * back key dismisses a loading dialog, returns bottom pages to the index page, or counts presses
 * on the index page.
 */
package com.lanvevan.android.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.ErrorInfo;
import com.lanvevan.android.net.YkuRequest;
import com.lanvevan.android.parse.ParserFactory;
import com.lanvevan.android.parse.ParserFactoryInterface;
import com.lanvevan.android.parse.ParserInterface;
import com.lanvevan.android.tabbar.AbsTabBarHelper;
import com.lanvevan.android.tabbar.ITabBar;
import com.lanvevan.android.tabbar.ITabBarHelper;
import com.lanvevan.android.tabbar.TabBar;
import com.lanvevan.android.tools.ActivityManagerTool;
import com.lanvevan.android.tools.FileUtil;
import com.lanvevan.android.tools.GetPhoneState;
import com.lanvevan.android.tools.MyTask;
import com.lanvevan.android.tools.Tools;
import com.lanvevan.android.tools.ykLog;
import com.lanvevan.common.bitmap.BitmapDisplayConfig;
import com.lanvevan.common.bitmap.YKuBitmapUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

/**
 * 父类Activity 每个子类都应重写 initPageLayoutID、initPageView、initPageViewListener、process方法
 * 
 * 说明：init(Bundle savedInstanceState)为初始化活动，它按顺序引用很多方法，分别是：initPageLayoutID、
 * initPageView、initPageViewListener、initTableBar、process
 * 
 * 
 */
public abstract class BaseActivity extends FragmentActivity {
 
	/**
	 * Created in onCreate, so the inflateImage overloads can only be used after onCreate has run.
	 */
	public YKuBitmapUtils bitmapUtils;
	/**
	 * Read in onCreate after init() has run, so a subclass may set it in a field initializer or
	 * during its own init steps.
	 */
	public boolean mIsTop = false; //当前是否为tabbar基类，如果是需要为true
	/**
	 * Set true in onCreate, onResume and onActivityResult, and false in onStop. showLoadingDialog
	 * and showSimpleAlertDialog do nothing while it is false.
	 */
	public boolean mIsActive = false;// 页面是否在活动状态
	public DisplayMetrics mDisplayMetrics = null;
	protected Dialog mLoadingDialog = null;
	protected AlertDialog mSimpleAlertDialog = null;
	protected ITabBar iTabBar;
	/**
	 * Created lazily by the first requestNetData call. Its requests are cancelled by this
	 * activity's tag, and it is stopped in onDestroy.
	 */
	RequestQueue mQueue;
	/**
	 * Must be set through setTabBarHelper before init reaches initTableBar, for example in
	 * initPageView. If it is not, no tab bar is built.
	 */
	protected ITabBarHelper barHelper = null;

	/**
	 * 团队图片传输机制加载图片
	 * 
	 * @param imgUrl
	 * @param view
	 */
	public void inflateImage(String imgUrl, View view) {
		bitmapUtils.display(view, imgUrl);
	}
	
	/**
	 * 团队图片传输机制加载图片
	 * 
	 * @param imgUrl
	 * @param view
	 * @param error_bg_Id 加载失败时默认显示图片
	 */
	public void inflateImage(String imgUrl, View view,int error_bg_Id) {
		bitmapUtils.configLoadfailImage(error_bg_Id);
		bitmapUtils.display(view, imgUrl);
	}
	
	/**
	 * 团队图片传输机制加载图片
	 * 
	 * @param imgUrl
	 * @param view
	 * @param requestFailImgId 加载失败时默认显示图片
	 * @param loaddingImgId 加载中显示图片
	 */
	public void inflateImage(String imgUrl, View view,int requestFailImgId,int loaddingImgId) {
		bitmapUtils.configLoadfailImage(requestFailImgId);
		bitmapUtils.configLoadingImage(loaddingImgId);
		bitmapUtils.display(view, imgUrl);
	}
	
	/**
	 * 团队图片传输机制加载图片
	 * 
	 * @param imgUrl
	 * @param view
	 * @param requestFailImgId 加载失败时默认显示图片
	 * @param loaddingImgId 加载中显示图片
	 * @param config 图片显示配置
	 */
	public void inflateImage(String imgUrl, View view,int requestFailImgId,int loaddingImgId,BitmapDisplayConfig config) {
		bitmapUtils.configLoadfailImage(requestFailImgId);
		bitmapUtils.configLoadingImage(loaddingImgId);
		bitmapUtils.display(view, imgUrl,config);
	}

	/**
	 * 团队图片传输机制加载图片
	 * 
	 * @param imgUrl
	 * @param view
	 * @param error_bg_Id 加载失败时默认显示图片
	 * @param config 配置图片格式、大小、大小、加载中图片、加载失败后的图片
	 */
	public void inflateImage(String imgUrl, View view, int error_bg_Id,
			BitmapDisplayConfig config) {
		bitmapUtils.configLoadfailImage(error_bg_Id);
		bitmapUtils.display(view, imgUrl, config);
	}

	/**
	 * 团队图片传输机制加载图片
	 * 
	 * @param imgUrl
	 * @param view
	 * @param loadding_bg_id 加载中显示图片
	 * @param error_bg_Id 加载失败时默认显示图片
	 * @param isCache 是否缓存
	 */
	public void inflateImage(String imgUrl, View view, int loadding_bg_id,
			int error_bg_Id, boolean isCache) {
		bitmapUtils.configLoadfailImage(error_bg_Id);
		bitmapUtils.configLoadingImage(loadding_bg_id);
		bitmapUtils.configIsCache(isCache);
		bitmapUtils.display(view, imgUrl);
	}

	/**
	 * 团队图片传输机制加载图片
	 * 
	 * @param imgUrl
	 * @param view
	 * @param loadingBitmap 加载中显示图片
	 * @param laodfailBitmap 加载失败时默认显示图片
	 */
	public void inflateImage(String imgUrl, View view, Bitmap loadingBitmap,
			Bitmap laodfailBitmap) {
		bitmapUtils.configLoadfailImage(laodfailBitmap);
		bitmapUtils.configLoadingImage(loadingBitmap);
		bitmapUtils.display(view, imgUrl);
	}

	/**
	 * 请求网络数据
	 */
	public void requestNetData(final ConnectNetHelper helper) {
		// A null helper is ignored with no callback at all.
		if (helper == null) {
			return;
		}
		// When offline, the failure is reported with ERROR_CODE_NET before any dialog is shown or
		// any queue is created, so there is nothing to dismiss.
		if (!GetPhoneState.isNetworkAvailable(BaseActivity.this)) {
			helper.requestNetDataFail(new ErrorInfo(ConnectNetHelper.ERROR_CODE_NET));
			return;
		}

		ykLog.e("url", helper.initServerUrl());
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(getApplicationContext());
		}
		// The dialog is shown only when the helper asks for it. Each completion path checks
		// isShowDialog again before dismissing it.
		if (helper.isShowDialog()) {
			showLoadingDialog("努力加载中...");
		}
		// With SAMULATION on, no request is sent. The asset named by simulationData() is read and
		// processed at once on the calling thread.
		if (!AbsInitApplication.SAMULATION) {
			YkuRequest request = new YkuRequest(helper,
					new com.android.volley.Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							ykLog.e("response", response);
							// Volley delivers this listener on the main thread, so processRespons
							// and the helper callbacks can touch views.
							BaseActivity.this.processRespons(helper, response);
						}
					}, new com.android.volley.Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Any Volley error is reported as code 5, the same code used for an
							// unparseable response, and the loading dialog is dismissed on
							// this path.
							ErrorInfo errorInfo = new ErrorInfo(
									ConnectNetHelper.ERROR_CODE_OTHER, "");
							helper.requestNetDataFail(errorInfo);
							if (helper.isShowDialog()) {
								dismissLoadingDialog();
							}
						}
					});
			// Tagging with the activity lets onDestroy's cancelAll(this) drop requests still
			// pending when the page goes away.
			request.setTag(BaseActivity.this);
			mQueue.add(request);
			mQueue.start();
		} else {
			// 本地测试数据模拟
			InputStream open;
			try {
				// If the asset cannot be opened or read, the IOException is only printed and the
				// helper gets neither a success nor a failure callback.
				open = getAssets().open(helper.simulationData());
				String inputStreamToString = Tools.InputStreamToString(open);
				processRespons(helper, inputStreamToString);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 处理网络请求数据返回结果
	 * 
	 * @param response
	 */
	public void processRespons(final ConnectNetHelper helper, String response) {
		Object resultObject = null;
		ParserFactoryInterface pfi = new ParserFactory();
		// 判断用户走那套解析系统 是用json还是反射机制
		ParserInterface parserInterface;
		// A helper that supplies a model is always parsed with PARSE_AUTO_JSON into that model.
		// Otherwise the helper's parse type picks the parser, and initParser() supplies its
		// argument.
		if (helper.getModel() == null) {
			// 通过工厂对象获得特定的解析实例对象
			parserInterface = pfi.createParser(helper.getParseType());
			resultObject = parserInterface.parse(response,
					helper.initParser());
		} else {
			parserInterface = pfi.createParser(ParserFactory.PARSE_AUTO_JSON);
			resultObject = parserInterface.parse(response,
					helper.getModel());
		}

		/**
		 * 是否保存文件数据到本地
		 */
		if (helper.isSaveXmlOrJson) {
			// 保存xml格式或json
			InputStream is = new ByteArrayInputStream(response.getBytes());
			// The raw response text is saved, not the parsed object, at CACHE_PATH plus
			// helper.path. This runs before the null check, so it happens even when parsing gave
			// no result.
			File saveFile = new File(AbsInitApplication.CACHE_PATH
					+ helper.path);
			FileUtil.saveStreamAsFile(is, saveFile);
		}

		// A null parse result is reported with ERROR_CODE_OTHER and an empty message, the same
		// code used for a Volley error.
		if (resultObject == null) {  
			ErrorInfo errorInfo = new ErrorInfo(ConnectNetHelper.ERROR_CODE_OTHER, "");
			helper.requestNetDataFail(errorInfo);
		} else {
			helper.requestSuccess(resultObject);    
		}
		// The dismiss comes after the success or failure callback has returned, on both paths.
		if (helper.isShowDialog()) {
			dismissLoadingDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bitmapUtils = YKuBitmapUtils.create(this);
		// The disk cache uses CACHE_PATH as set by the most recently built AbsInitApplication
		// instance, or the external-storage default if none was built.
		bitmapUtils.configDiskCachePath(AbsInitApplication.CACHE_PATH);
		mIsActive = true;
		// Activity ERROR stauts control
		if (!AbsInitApplication.isDebug) 
			errorProcess();
		// requestWindowFeature must come before setContentView, which init calls below. For that
		// reason these window settings precede init.
		if (IsNoActivityTitle())
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (isFullScreen()) 
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Metrics are filled before init, so subclasses can use mDisplayMetrics in initPageView or
		// process.
		mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		init(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(this);
		if (mIsTop) 
			ActivityManagerTool.bottomActivities.add(getClass());
	}

	public void init(Bundle savedInstanceState) {
		// The layout is set first so initPageView can find its views. The tab bar is built after
		// listeners, so it sees the finished views, and process runs last.
		setContentView(initPageLayoutID());
		initPageView();
		initPageViewListener();
		initTableBar();
		process(savedInstanceState);
	}

	// Activity start
	@Override
	protected void onResume() {
		super.onResume();
		mIsActive = true;
		// The highlight is redrawn and the cart count re-read from preferences on every resume. A
		// count changed on another page shows up when returning here.
		if (iTabBar != null) 
			iTabBar.onDrawBottomLightImage();
		drawShopCarNum();
	}

	// Activity stop
	@Override
	protected void onStop() {
		super.onStop();
		mIsActive = false;
		// Dialogs are closed when the page stops, matching mIsActive becoming false.
		dismissLoadingDialog();
		dismissSimpleAlertDialog();
	}

	// Activity destroy
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManagerTool.getActivityManager().removeActivity(this);

		// cancelAll(this) matches the tag set on each request in requestNetData.
		if (mQueue != null) {
			mQueue.cancelAll(this);
			mQueue.stop();
		}
	}

	// Activity Result
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results arrive before onResume, after onStop has cleared the flag. Setting it first lets
		// result handling show dialogs.
		mIsActive = true;
		super.onActivityResult(requestCode, resultCode, data);
	}

	public boolean isFullScreen() {
		return false; // Sub class if you need change it
	}

	/**
	 * Returns true by default, so pages have no title bar unless a subclass overrides this.
	 */
	public boolean IsNoActivityTitle() {
		return true;
	}

	// 未捕获异常时退出应用
	public final void errorProcess() {
		// Installed only on the thread running onCreate, and only when isDebug is false. Any
		// uncaught exception on that thread then exits the app through exitApp().
		Thread.currentThread().setUncaughtExceptionHandler(
				new Thread.UncaughtExceptionHandler() {
					@Override
					public void uncaughtException(Thread thread, Throwable ex) {
						exitApp();
					}
				});
	}

	// DialogUI -start
	public void showLoadingDialog() {
		showLoadingDialog("努力加载中...");
	}

	public void showLoadingDialog(String msg) {
		// If a loading dialog is already showing, the call keeps it and its message. Example: two
		// requests with dialogs give one dialog, and the first dismiss closes it.
		if (mIsActive && (mLoadingDialog == null || !mLoadingDialog.isShowing())) {
			mLoadingDialog = customLoadingDialog(msg);
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.show();
		}
	}

	public void dismissLoadingDialog() {
		if (mLoadingDialog != null) 
			mLoadingDialog.dismiss();
	}

	/**
	 * Subclasses can override this to supply their own loading dialog. showLoadingDialog calls it
	 * each time it needs a new one.
	 */
	public Dialog customLoadingDialog(String msg) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(msg);
		return dialog;
	}

	public void showSimpleAlertDialog(String msg) {
		if (mIsActive) {
			// Each call replaces mSimpleAlertDialog, so dismissSimpleAlertDialog reaches only the
			// most recently created alert.
			mSimpleAlertDialog = new AlertDialog.Builder(this).setTitle("温馨提示")
					.setMessage(msg).setPositiveButton("确定", null).create();
			mSimpleAlertDialog.setCanceledOnTouchOutside(false);
			mSimpleAlertDialog.show();
		}
	}

	public void showSimpleAlertDialog(String title, String msg) {
		if (mIsActive) {
			mSimpleAlertDialog = new AlertDialog.Builder(this).setTitle(title)
					.setMessage(msg).setPositiveButton("确定", null).create();
			mSimpleAlertDialog.setCanceledOnTouchOutside(false);
			mSimpleAlertDialog.show();
		}
	}

	public void showSimpleAlertDialog(String title, String msg, String btnName) {
		if (mIsActive) {
			mSimpleAlertDialog = new AlertDialog.Builder(this).setTitle(title)
					.setMessage(msg).setPositiveButton(btnName, null).create();
			mSimpleAlertDialog.setCanceledOnTouchOutside(false);
			mSimpleAlertDialog.show();
		}
	}

	public void dismissSimpleAlertDialog() {
		if (mSimpleAlertDialog != null) 
			mSimpleAlertDialog.dismiss();
	}

	// DialogUI -end
	// TabBar -start

	// 设置tabbar帮助类
	public void setTabBarHelper(ITabBarHelper tabHelper) {
		barHelper = tabHelper;
	}

	// 获得tabbar帮助类
	public ITabBarHelper getTabBarHelper() {
		return barHelper;
	}

	/**
	 * 使用者注册TabBar帮助类后，再调用此方法
	 */
	public void initTableBar() {
		// Without a helper iTabBar stays null, and onResume and drawShopCarNum then skip their tab
		// bar work.
		if (barHelper == null) { return; }

		if (barHelper.getTabViews() == null) {
			ykLog.e("如果没底部导航tabbar栏请先配置hastTabBar变量为false，如果有底部导航栏请先设置底部导航view，调用方法getTabBarViews()");
		} else {
			iTabBar = new TabBar(this, barHelper.getTabViews());
			iTabBar.OnClickListener();
			iTabBar.onDrawBottomLightImage();
		}
	}

	public void drawShopCarNum() {
		if(barHelper==null) return;
		
		// 设置购物车数量
		final int shopCarNum = getShopCarNum();
		// The count is drawn only when the tab bar and both helper views exist. Otherwise a log
		// line is written and nothing is drawn.
		if (iTabBar != null
				&& barHelper.initShopCarNumView() != null
				&& barHelper.initShopCarNumBgs() != null) {
			iTabBar.drawShopCarNum(
					barHelper.initShopCarNumBgs(),
					barHelper.initShopCarNumView(), shopCarNum);
		} else {
			ykLog.e("请初始化购物车数量背景图片以及显示购物车数量控件");
		}

	}

	public  int getShopCarNum() {
		// Reads from a private preferences file and gives 0 when no count has been stored yet.
		SharedPreferences shared = getSharedPreferences("shopcarNumTable", MODE_PRIVATE);
		return shared.getInt(AbsTabBarHelper.SHOPCARTNUM, 0);
	}

	public void setShopCarNum(int shopcarnum) {
		SharedPreferences shared = getSharedPreferences("shopcarNumTable", MODE_PRIVATE);
		// commit() writes synchronously. The new count appears the next time drawShopCarNum runs,
		// such as on onResume.
		shared.edit().putInt(AbsTabBarHelper.SHOPCARTNUM, shopcarnum).commit();
	}

	// TabBar -end
	// 退出应用，回首页
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first event of a press is handled. Repeats from a held key fall through and
		// return false.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// 取消正在加载中的弹出框
			if (mLoadingDialog != null && mLoadingDialog.isShowing())
				dismissLoadingDialog();
			else {
				// In the dialog-dismiss and index-page paths flag stays false and super is not
				// called, so the default back action never runs there.
				if (getClass() != ActivityManagerTool.indexActivity) {
					//除了首页其它页面都做返回操作
					if (ActivityManagerTool.getActivityManager().isBottomActivity(this)) 
						ActivityManagerTool.getActivityManager().backIndex(this);
					else 
						flag=super.onKeyDown(keyCode, event);
				} else {
					//首页计数返回
					AbsInitApplication.BackKeyCount++;
					// BackKeyCount is static and shared by all pages. The first press makes it 1
					// and shows the toast, and the second makes it 2 and exits every tracked
					// activity.
					if (AbsInitApplication.BackKeyCount >= 2) {
						ActivityManagerTool.getActivityManager().exit();
						finish();
					} else {
						Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
						// A Timer runs its task on its own thread. This thread only schedules
						// MyTask for 10000 ms later.
						new Thread(new Runnable() {
							@Override
							public void run() {
								Timer mTimer = new Timer();
								MyTask mTask = new MyTask();
								mTimer.schedule(mTask, 10000);
							}
						}).start();
					}
				}
			}
		}

		// Holds the default back-key result only for pages that are neither the index page nor a
		// bottom page.
		return flag;
	}

	/**
	 * 退出程序
	 */
	public void exitApp() {
		// All tracked activities are closed first, and then the process is killed.
		ActivityManagerTool.getActivityManager().exit();
		// 杀死该进程,就是退出系统
		android.os.Process.killProcess(android.os.Process.myPid());
		finish();
		System.exit(0);
	}

	/**
	 * 显示退出提示框
	 */
	public void showExitDialog() {
		// Only the positive button exits, and the negative button just closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setMessage("是否退出应用？")
				.setPositiveButton("退出",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								exitApp();
							}
						}).setNegativeButton("取消", null).show();
	}

	/**
	 * BaseActivity init page layout id
	 */
	protected abstract int initPageLayoutID();

	/**
	 * BaseActivity init page view method
	 */
	protected abstract void initPageView();

	/**
	 * BaseActivity init page view on Listener
	 */
	protected abstract void initPageViewListener();

	/**
	 * BaseActivity default to init java package common data
	 */
	protected abstract void process(Bundle savedInstanceState);
	// Base -end
}
