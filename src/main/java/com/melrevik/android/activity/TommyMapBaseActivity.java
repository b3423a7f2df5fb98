/*
 * Base screen for map pages. It wraps each subclass layout inside a shared frame that has a
 * five-button bottom navigation bar. It also runs network requests through a Volley queue and a
 * parser factory, and it manages loading and alert dialogs. onCreate fixes the call order: base
 * layout, subclass view inflation into center_layout, listeners, tab bar, then the subclass's
 * process step. onResume redraws the highlighted tab and the cart badge from the position stored
 * on TommyApplication, so navigation state is shared across activities, and mIsActive decides
 * whether dialogs may appear.
 */
package com.melrevik.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.baidu.android.pushservice.PushManager;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MapActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.tendcloud.tenddata.TCAgent;
import com.melrevik.android.R;
import com.melrevik.android.common.Constant;
import com.melrevik.android.tools.ShoppingCarState;
import com.lanvevan.android.base.AbsInitApplication;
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
import com.lanvevan.android.tools.Tools;
import com.lanvevan.android.tools.ykLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashMap;

public abstract class TommyMapBaseActivity extends MapActivity {

	/** 该页面处于顶层 **/
	public boolean mIsTop = false;
	/**
	 * True from onCreate, onResume and onActivityResult until onStop; the loading and alert
	 * dialogs are only shown while it is true.
	 */
	public boolean mIsActive = false;
	/**
	 * The layout returned here is not set as the content view; initView inflates it into
	 * center_layout of the shared base layout.
	 */
	protected abstract int initPageLayoutID();

	/**
	 * 初始化当前页面的监听器
	 */
	protected abstract void initPageViewListener();

	/**
	 * Called last in onCreate, after views, listeners and the tab bar exist, so subclasses can use
	 * all of them here.
	 */
	protected abstract void process(Bundle savedInstanceState);

	protected Dialog mLoadingDialog = null;
	protected AlertDialog mSimpleAlertDialog = null;
	protected ITabBarHelper barHelper = null;
	protected ITabBar iTabBar;
	/**
	 * 获取页面名称
	 **/
	protected abstract String screenName();
	
	
	

	/**
	 * The navigation buttons compare this value with fixed tab titles to avoid relaunching the
	 * screen that is already showing.
	 */
	public String getScreenName() {
		return screenName();
	}
	
	public HashMap<String, String> hitParameters;
	
	/**
	 * A null helper is ignored. Otherwise the result reaches the helper through processRespons,
	 * either from the network queue or, in simulation mode, from a bundled asset file.
	 */
	public void requestNetData(final ConnectNetHelper helper) {

		if (helper != null) {
			
			ykLog.e("url", helper.initServerUrl());
			// The queue is created lazily on the first request and reused for later ones;
			// onDestroy stops it.
			if (mQueue == null)
				mQueue = Volley.newRequestQueue(getApplicationContext());
			if (helper.isShowDialog())
				showLoadingDialog("努力加载中...");
			// In simulation mode the asset named by helper.simulationData() is read and parsed
			// synchronously on the calling thread, with no network traffic.
			if(!AbsInitApplication.SAMULATION)
			{
				YkuRequest request	=	new YkuRequest(helper, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						ykLog.e("response", response);
						processRespons(helper, response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Every network failure is reported with the generic ERROR_CODE_OTHER and
						// an empty message; the VolleyError details are not passed on.
						ErrorInfo errorInfo=new ErrorInfo(ConnectNetHelper.ERROR_CODE_OTHER, "");
						helper.requestNetDataFail(errorInfo);
						dismissLoadingDialog();
					}
				});
				// Tagging with this activity lets onDestroy cancel only the requests that this
				// screen issued.
				request.setTag(TommyMapBaseActivity.this);
				mQueue.add(request);
				mQueue.start();
			}else{
				try {
					InputStream open = getAssets().open(helper.simulationData());
					String inputStreamToString = Tools.InputStreamToString(open);
					processRespons(helper, inputStreamToString);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
			

		}

	}
	
	RequestQueue mQueue;

	/**
	 * Parses the raw response, optionally caches it to disk, and then calls exactly one of the
	 * helper's success or failure callbacks.
	 */
	public void processRespons(ConnectNetHelper helper, String response) {
		ParserFactoryInterface factory = new ParserFactory();
		ParserInterface parser;
		Object obj = null;

		// Without a model, the helper chooses the parser type and supplies its own parser setup;
		// with a model, the automatic JSON parser fills that model.
		if (helper.getModel() == null) {

			parser = factory.createParser(helper.getParseType());
			obj = parser.parse(response, helper.initParser());

		} else {
			parser = factory.createParser(ParserFactory.PARSE_AUTO_JSON);
			obj = parser.parse(response, helper.getModel());
		}
		// The raw response text is written to AbsInitApplication.CACHE_PATH plus helper.path
		// before the result is delivered.
		if (helper.isSaveXmlOrJson)
		{
			ByteArrayInputStream bais=new ByteArrayInputStream(response.getBytes());
			FileUtil.saveStreamAsFile(bais, new File(AbsInitApplication.CACHE_PATH+helper.path));
		}
		
		// A null parse result counts as failure and is reported with the same generic error code
		// as a network error.
		if (obj == null) {
			ErrorInfo errorInfo=new ErrorInfo(ConnectNetHelper.ERROR_CODE_OTHER, "");
			helper.requestNetDataFail(errorInfo);
		} else
			helper.requestSuccess(obj);

		// The loading dialog is dismissed here after parsing; the network error listener dismisses
		// it on a failed request.
		dismissLoadingDialog();
	}



	
	private ImageButton home;
	private ImageButton myaccount;
	private ImageButton classify;
	private ImageButton shoppintCar;
	private ImageButton more;

	public Tracker tracker;
	private ImageView redPointImg;////优惠券红色小点      
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsActive=true;
		// isDebug is read here before this method reassigns it from Constant.isLog, so the crash
		// handler depends on the value left by the application or by an earlier activity.
		if (!AbsInitApplication.isDebug) {
			errorProcess();
		}

		// /取消标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Any id passed here is ignored by the override below, which always installs the base
		// layout that initPageView then fills.
		setContentView(initPageLayoutID());

		initPageView();
		initPageViewListener();

		initTableBar();
		process(savedInstanceState);
		
		ActivityManagerTool.getActivityManager().add(this);
		mDisplayMetrics	=	new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics); 
		//isLog为false需要输出日志
		if (Constant.isLog)
			AbsInitApplication.isDebug = false;
		else
			AbsInitApplication.isDebug = true;
		initTracker();
		ActivityManagerTool.getActivityManager().add(this);
		// Top-level screens record their class and show an exit prompt on back instead of closing.
		if(mIsTop)
			ActivityManagerTool.bottomActivities.add(getClass());
	}
	/**
	 * Turns off TCAgent logging and loads the slide animation that showBottomLayout plays.
	 */
	private void initTracker() {
		TCAgent.LOG_ON = false;
		up_Translate = AnimationUtils.loadAnimation(
				TommyMapBaseActivity.this, R.anim.product_show_buttom_animation);
	}
	protected void initPageView() {
		initView();

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		PushManager.activityStarted(this);
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		 TCAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the last tab position stored on the application object, which may have been
		// set by another activity, then refreshes the tab bar highlight and the cart count.
		TommyMapBaseActivity.this.setCurrentNavBar(TommyApplication
				.getInstance().pos, TommyMapBaseActivity.this);
		mIsActive=true;
		if(iTabBar!=null)
			iTabBar.onDrawBottomLightImage();
		drawShopCarNum();
		TCAgent.onResume(this);
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		// Clearing the flag before dismissing stops new dialogs from opening while the screen is
		// not visible.
		mIsActive=false;
		dismissLoadingDialog();
		dismissSimpleAlertDialog();
		 PushManager.activityStoped(this);
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManagerTool.getActivityManager().removeActivity(this);
		// The queue exists only if this activity made a request; pending requests tagged with this
		// activity are cancelled before it stops.
		if (mQueue != null) {
			mQueue.cancelAll(this);
			mQueue.stop();
		}
		
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * 全局异常处理，出现未捕获的异常时退出应用
	 */
	public final void errorProcess() {

		// The handler is set on the thread that runs onCreate, and it ends the whole app on any
		// uncaught exception there.
		Thread.currentThread().setUncaughtExceptionHandler(
				new Thread.UncaughtExceptionHandler() {

					@Override
					public void uncaughtException(Thread thread, Throwable ex) {
						exitApp();
					}
				});

	}

	/*
	 * 显示加载框
	 */
	public void showLoadingDialog() {
		showLoadingDialog("努力加载中...");
	};

	public void showLoadingDialog(String msg) {
		ykLog.e("mIsActive",mIsActive+"");
		// If a loading dialog is already showing, the call does nothing, so the first message
		// stays until the dialog is dismissed.
		if (mIsActive == true)
			if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
				mLoadingDialog = customLoadingDialog(msg);
				mLoadingDialog.show();
			}
	}

	/*
	 * 取消加载框
	 */
	public void dismissLoadingDialog() {
		// The reference is kept after dismissal, and showLoadingDialog builds a fresh dialog the
		// next time.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

	public Dialog customLoadingDialog(String msg) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(msg);
		return dialog;
	}

	public void showSimpleAlertDialog(String msg) {
		// Each call replaces mSimpleAlertDialog, so dismissSimpleAlertDialog only closes the most
		// recent alert.
		if (mIsActive == true) {
			mSimpleAlertDialog = new AlertDialog.Builder(this)
			.setTitle("温馨提示").setMessage(msg)
			.setPositiveButton("确定", null).create();
			mSimpleAlertDialog.show();
		}
	}

	public void showSimpleAlertDialog(String title, String msg) {
		if (mIsActive == true) {
			mSimpleAlertDialog = new AlertDialog.Builder(this).setTitle(title)
					.setMessage(msg).setPositiveButton("确定", null).create();
			mSimpleAlertDialog.show();
		}
	}

	public void showSimpleAlertDialog(String title, String msg, String btnName) {
		if (mIsActive == true) {
			mSimpleAlertDialog = new AlertDialog.Builder(this).setTitle(title)
					.setMessage(msg).setPositiveButton(btnName, null).create();
			mSimpleAlertDialog.show();
		}
	}

	public void dismissSimpleAlertDialog() {
		if (mSimpleAlertDialog != null) {
			mSimpleAlertDialog.dismiss();
		}
	}

	public void setTabBarHelper(ITabBarHelper barHelper) {
		this.barHelper = barHelper;
	}

	public ITabBarHelper getTabBarHelper() {
		return barHelper;
	}

	/**
	 * 初始化底部导航栏
	 */

	public void initTableBar() {
		// The bar is only built if setTabBarHelper ran before onCreate reached this call; a helper
		// set later needs this method called again.
		if (barHelper != null) {
			if (barHelper.getTabViews() != null) {
				iTabBar = new TabBar(TommyMapBaseActivity.this,
						barHelper.getTabViews());
				iTabBar.OnClickListener();
				iTabBar.onDrawBottomLightImage();
			} else
				ykLog.e("如果没底部导航tabbar栏请先配置hastTabBar变量为false，如果有底部导航栏请先设置底部导航view，调用方法getTabBarViews()");
		}
	}
	/**
	 * 绘制购物车数量
	 */
	public void drawShopCarNum() {
		if (barHelper != null)
		{
			// Uses the count stored by setShopCarNum, not the ShoppingCarState count that
			// setCurrentNavBar shows.
			int num=getShopCarNum();
			if(iTabBar!=null&&barHelper.initShopCarNumView()!=null&&barHelper.initShopCarNumBgs()!=null)
				iTabBar.drawShopCarNum(barHelper.initShopCarNumBgs(), barHelper.initShopCarNumView(), num);
			else
				ykLog.e("请初始化购物车数量背景图片以及显示购物车数量控件");
		}
			
	}

	/**
	 * 获取购物车数量
	 */
	public int getShopCarNum() {
		// getShopCarNum and setShopCarNum share this private preferences file and key, and the
		// count defaults to 0 when nothing has been stored.
		SharedPreferences pref = this.getSharedPreferences("shopcarNumTable",
				Context.MODE_PRIVATE);
		return pref.getInt(AbsTabBarHelper.SHOPCARTNUM, 0);
	}
	/**
	 * 设置购物车数量
	 */
	public void setShopCarNum(final int num) {
		SharedPreferences pref = this.getSharedPreferences("shopcarNumTable",
				Context.MODE_PRIVATE);
		// commit writes synchronously, so a getShopCarNum call right after this one sees the new
		// value.
		pref.edit().putInt(AbsTabBarHelper.SHOPCARTNUM, num).commit();
	}

	private ViewGroup center_layout;
	private View num_tv_layout;
	private TextView num_tv;
	private View bar_layout;
	private Animation up_Translate;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		mIsActive	=	true;
	}
	//屏幕显示参数
	public DisplayMetrics	mDisplayMetrics	=	null;
	
	/**
	 * 始终使用基础布局，页面布局在initView中填充到center_layout
	 */
	@Override
	public void setContentView(int layoutResID) {

				// Every subclass gets the same frame with center_layout and bottom_layout; those
				// views must exist before initView looks them up.
				super.setContentView(R.layout.activity_base_layout);
			
			
	}
/**
 * 设置底部导航栏标签
 * @param pos
 * @param activity
 */
	public void setCurrentNavBar(int pos, final Activity activity) {
		// Stores pos on the application object so the next screen to resume highlights the same
		// tab, then sets the cart badge or plain cart icon from the product count.
		TommyApplication.getInstance().pos = pos;
		if (ShoppingCarState.readProductNum(activity) > 0) {
			num_tv_layout.setVisibility(View.VISIBLE);
			shoppintCar.setVisibility(View.GONE);
			// On tab 4 the background is left for setNavBar, which applies the selected badge
			// image instead.
			if (pos != 4) {
				num_tv_layout
						.setBackgroundResource(R.drawable.toolbar_normal_051);
			}
			num_tv.setText(String.valueOf(ShoppingCarState
					.readProductNum(activity)));
		} else {
			shoppintCar.setImageResource(R.drawable.toolbar_normal_05);
			num_tv_layout.setVisibility(View.GONE);
			shoppintCar.setVisibility(View.VISIBLE);
		}
		// Must run after the badge visibility above, because setNavBar resets every icon and then
		// highlights only the selected tab.
		setNavBar(pos, this);
		bar_layout.setVisibility(View.VISIBLE);
	}/**
	 * 返回键处理
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		ActivityManagerTool.getActivityManager();
		// Only the first back event of a press is handled; a showing loading dialog is closed
		// first, and top-level screens ask before exiting.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(mLoadingDialog!=null&&mLoadingDialog.isShowing())
			{
				dismissLoadingDialog();
			}
			else if(mIsTop)
			{
				showExitDialog();
			}
			else
			{
				return super.onKeyDown(keyCode, event);
			}
		}

		// Any key other than a first back press returns false here without reaching the superclass
		// handler.
		return false;
	}


	

	public void showExitDialog() {
		// Confirming calls exitApp; the negative button only closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.tip_title1))
				.setMessage(getString(R.string.IsExit))
				.setPositiveButton(getString(R.string.Exit),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 退出全部
								exitApp();
							}
						})
				.setNegativeButton(getString(R.string.Cancel), null).show();
	}
	


	public void hideBottomLayout() {
		if (bar_layout != null)
			bar_layout.setVisibility(View.GONE);
	}

	public void showBottomLayout() {
		if (bar_layout != null) {
			// Plays the animation loaded in initTracker, so this is meant to run after onCreate.
			bar_layout.startAnimation(up_Translate);
			bar_layout.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * The returned intent has already been used to start the activity, so changing it afterwards
	 * has no effect.
	 */
	public Intent startActivityToBars(Class<?> class1) {
		Intent intent = new Intent();
		intent.setClass(TommyMapBaseActivity.this, class1);
		startActivity(intent);
		return intent;
	}
	

	public void hideSoftKeyboard(View v) {
		InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		// The view's window token identifies which window's keyboard to hide; HIDE_NOT_ALWAYS
		// leaves a keyboard the user opened explicitly.
		imm.hideSoftInputFromWindow(v.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void showToast(String content) {
		Toast.makeText(TommyMapBaseActivity.this, content, Toast.LENGTH_SHORT)
				.show();
	}

	public void exitApp() {
		// Closes every activity tracked by ActivityManagerTool and then kills this process.
		ActivityManagerTool.getActivityManager().exit();
		android.os.Process.killProcess(android.os.Process.myPid());
		if (mBMapMan != null) {
			mBMapMan.destroy();
		}
	}
	
	private void initView() {
		

		// The subclass layout goes into center_layout here, and all navigation views come from the
		// shared base layout.
		center_layout = (ViewGroup) findViewById(R.id.center_layout);
		LayoutInflater.from(TommyMapBaseActivity.this).inflate(
				initPageLayoutID(), center_layout);
		bar_layout = findViewById(R.id.bottom_layout);
		home = (ImageButton) findViewById(R.id.home);
		myaccount = (ImageButton) findViewById(R.id.myaccount);
		classify = (ImageButton) findViewById(R.id.classify);
		shoppintCar = (ImageButton) findViewById(R.id.shoppintCar);
		more = (ImageButton) findViewById(R.id.more);
		num_tv_layout = findViewById(R.id.num_tv_layout);
		num_tv = (TextView) findViewById(R.id.num_tv);
		redPointImg=(ImageView)findViewById(R.id.red_point);
		
	
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tab compares the current screen name with its own title, so tapping the
				// active tab does nothing; otherwise the target is opened with
				// FLAG_ACTIVITY_BROUGHT_TO_FRONT.
				if (!"首页".equals(getScreenName())) {
					Intent intent = new Intent();
					intent.setClass(TommyMapBaseActivity.this,
							HomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}
			}
		});

		myaccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {				
				if (!"个人中心".equals(getScreenName())) {
					Intent intent = new Intent();
					intent.setClass(TommyMapBaseActivity.this,
							MyAccountActivity2.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}

			}
		});

		classify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"商品分类".equals(getScreenName())) {
					Intent intent = new Intent();
					intent.setClass(TommyMapBaseActivity.this,
							ProductCategoryActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}

			}
		});

		shoppintCar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"购物车".equals(getScreenName())) {
					Intent intent = new Intent();
					intent.setClass(TommyMapBaseActivity.this,
							NewShoppingCarActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}

			}
		});

		// The count badge replaces the cart button when the cart is not empty, so it opens the
		// same cart screen.
		num_tv_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"购物车".equals(getScreenName())) {
					Intent intent = new Intent();
					intent.setClass(TommyMapBaseActivity.this,
							NewShoppingCarActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}
			}
		});


		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"更多".equals(getScreenName())) {
					Intent intent = new Intent();
					intent.setClass(TommyMapBaseActivity.this,
							MoreActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}
			}
		});

	}




	public void setNavBar(int pos, final Activity activity) {
		// The coupon dot is shown only when the "newCoupon" flag in "couponHint" is true; it
		// defaults to hidden.
		SharedPreferences couponSharedPreferences = activity.getSharedPreferences("couponHint", Context.MODE_PRIVATE);
		boolean isNew = couponSharedPreferences.getBoolean("newCoupon",false);
		if (isNew) {
			redPointImg.setVisibility(View.VISIBLE);
		}else {
			redPointImg.setVisibility(View.GONE);
		}
		// Every icon is reset to its normal image first, so only the tab chosen below is
		// highlighted.
		home.setImageResource(R.drawable.toolbar_normal_02);
		classify.setImageResource(R.drawable.toolbar_normal_03);
		myaccount.setImageResource(R.drawable.toolbar_normal_04);
		shoppintCar.setImageResource(R.drawable.toolbar_normal_05);
		more.setImageResource(R.drawable.toolbar_normal_06);
		// Positions 1 to 5 map to home, category, account, cart and more; any other value leaves
		// every tab in its normal image.
		switch (pos) {
		case 1:
			home.setImageResource(R.drawable.toolbar_selected_02);
			break;
		case 2:
			classify.setImageResource(R.drawable.toolbar_selected_03);
			break;
		case 3:
			myaccount.setImageResource(R.drawable.toolbar_selected_04);
			break;
		case 4:
			// With items in the cart, the badge takes the selected background and green text; with
			// an empty cart, the plain cart icon gets the selected image.
			if (ShoppingCarState.readProductNum(activity) > 0) {
				num_tv_layout.setVisibility(View.VISIBLE);
				shoppintCar.setVisibility(View.GONE);
				num_tv_layout
						.setBackgroundResource(R.drawable.toolbar_selected_051);
				num_tv.setTextColor(activity.getResources().getColor(
						R.color.green));
				num_tv.setText(String.valueOf(ShoppingCarState
						.readProductNum(activity)));

			} else {
				num_tv_layout.setVisibility(View.GONE);
				shoppintCar.setVisibility(View.VISIBLE);
				shoppintCar.setImageResource(R.drawable.toolbar_selected_05);
			}
			break;
		case 5:
			more.setImageResource(R.drawable.toolbar_selected_06);
			break;
		}
	}

	public String numberFormat(String money) {
		String formatNumStr = "0.00";
		// Null, empty and "0" all return "0.00". Other values are parsed as a double and shown
		// with two decimals, so "1234.5" becomes "1234.50". A non-numeric string throws
		// NumberFormatException from Double.parseDouble.
		if (!"".equals(money) && money != null && !"0".equals(money)) {
			DecimalFormat df = new DecimalFormat("###.00");
			formatNumStr = df.format(Double.parseDouble(money));
		}
		return formatNumStr;
	}

	public BMapManager mBMapMan;


}
