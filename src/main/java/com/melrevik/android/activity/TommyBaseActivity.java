/*
 * Wraps every screen in one base layout: the page's own layout is inflated into a centre area, and
 * a five-button bottom navigation bar sits below it. onCreate prepares the data helper and the bar
 * animation. initPageView and initPageViewListener then fill the centre area, find the bar buttons
 * and wire them to the main pages. Each onResume redraws the bar from a position kept in the
 * application object and from the shopping cart count. Also supplies shared back-key handling, an
 * exit dialog, a customer service dialog and a check of the server's result field.
 */
package com.melrevik.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.tendcloud.tenddata.TCAgent;
import com.melrevik.android.R;
import com.melrevik.android.helper.GetData;
import com.melrevik.android.tools.JsonMap;
import com.melrevik.android.tools.ShoppingCarState;
import com.lanvevan.android.base.BaseActivity;
import com.lanvevan.android.tools.ActivityManagerTool;

import java.util.HashMap;

/**
 * Activity 基类，封装底部导航条、退出对话框、客服对话框等公共功能
 */
public abstract class TommyBaseActivity extends BaseActivity {

	/**
	 * Created in onCreate only when still null, so a value a subclass assigns earlier is kept.
	 */
	protected GetData mGetData;
	/**
	 * Set by initView; null until then, which is why the bar show and hide methods check for null.
	 */
	protected ViewGroup center_layout;
	protected View bar_layout;
	public HashMap<String, String> hitParameters;
	public Dialog dialogService;
	private TextView dialogtime;
	private TextView dialogPhone;
	private TextView dialogOnline;

	private ImageButton home;
	private ImageButton myaccount;
	private ImageButton classify;
	private ImageButton shoppintCar;
	private ImageButton more;
	private View num_tv_layout;
	private TextView num_tv;

	// 有新优惠券或钱包消息时显示的红点
	private ImageView redPointImg;

	/**
	 * Loaded once in onCreate and played each time showBottomLayout reveals the bar.
	 */
	private Animation up_Translate;

	public Tracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mGetData == null) {
			mGetData = new GetData(this);
		}

		// 初始化数据统计
		initTracker();

		up_Translate = AnimationUtils.loadAnimation(this, R.anim.product_show_buttom_animation);
	}

	/**
	 * 页面注册的广播（微信登录、分享、支付的结果）都来自本应用：Android 13 起注册时注明不收别的应用的广播，
	 * 目标版本 34 起不注明就抛出 SecurityException
	 */
	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// Below Android 13 the plain two-argument registration is used unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return super.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		return super.registerReceiver(receiver, filter);
	}

	private void initTracker() {
		// 关闭 TalkingData 日志输出
		TCAgent.LOG_ON = false;
	}

	@Override
	protected void initPageView() {
		// initView must come first: it fills center_layout and sets bar_layout, which later code
		// such as setCurrentNavBar uses without a null check.
		initView();
		home = (ImageButton) findViewById(R.id.home);
		myaccount = (ImageButton) findViewById(R.id.myaccount);
		classify = (ImageButton) findViewById(R.id.classify);
		shoppintCar = (ImageButton) findViewById(R.id.shoppintCar);
		more = (ImageButton) findViewById(R.id.more);
		num_tv_layout = findViewById(R.id.num_tv_layout);
		num_tv = (TextView) findViewById(R.id.num_tv);

		redPointImg = (ImageView) findViewById(R.id.red_point);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the calls in onStop, so push and analytics see every start matched by a
		// stop.
		PushManager.activityStarted(this);
		EasyTracker.getInstance(this).activityStart(this);

	}

	@Override
	protected void onStop() {
		super.onStop();

		// 监控Activity停止、开启
		PushManager.activityStoped(this);
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * The returned title is compared with fixed page titles by the navigation listeners. A page
	 * that returns "首页", for example, makes the home button do nothing on that page.
	 */
	protected abstract String screenName();

	@Override
	protected void initPageViewListener() {

		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Tapping the tab of the current page does nothing. Otherwise
				// FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target and finishes
				// the activities above it, instead of stacking a copy.
				if (!"首页".equals(getScreenName())) {
					Intent intent = new Intent();
					intent.setClass(TommyBaseActivity.this, HomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});
		myaccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"个人中心".equals(getScreenName())) {
					Intent intent = new Intent();
					intent.setClass(TommyBaseActivity.this, MyAccountActivity2.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});
		classify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println(getScreenName());
				if (!"商品分类".equals(getScreenName())) {
					Intent intent = new Intent();
					intent.setClass(TommyBaseActivity.this, ProductCategoryActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});

		shoppintCar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"购物车".equals(getScreenName())) {
					Intent intent = new Intent();
					intent.setClass(TommyBaseActivity.this, NewShoppingCarActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});
		// When the cart holds items, this badge layout takes the place of the cart button, so it
		// opens the same page.
		num_tv_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"购物车".equals(getScreenName())) {
					Intent intent = new Intent();
					intent.setClass(TommyBaseActivity.this, NewShoppingCarActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"更多".equals(getScreenName())) {
					Intent intent = new Intent();
					intent.setClass(TommyBaseActivity.this, MoreActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});

	}

	/** 始终使用公共的基础布局，页面自身布局在 initView 中加载到中间区域 */
	@Override
	public void setContentView(int layoutResID) {
		// layoutResID is ignored. The page's layout comes from initPageLayoutID and is inflated in
		// initView.
		super.setContentView(R.layout.activity_base_layout);
	}

	/**
	 * 设置选择哪个
	 * 
	 * @param positon
	 *            1-5 选中对应按钮，其他值都不选择
	 * 
	 */
	public void setCurrentNavBar(int positon, TommyBaseActivity activity) {

		// Stored in the application object because onResume redraws the bar from this value.
		// Example: the cart holds 3 items and positon is 2. The badge shows "3" on the normal
		// background and the cart button is hidden; setNavBar then highlights classify. With
		// positon 4 the background is left for setNavBar to set to its selected version.
		TommyApplication.getInstance().pos = positon;
		if (ShoppingCarState.readProductNum(activity) > 0) {

			num_tv_layout.setVisibility(View.VISIBLE);
			shoppintCar.setVisibility(View.GONE);
			if (positon != 4) {

				num_tv_layout.setBackgroundResource(R.drawable.toolbar_normal_051);
			}

			num_tv.setText(String.valueOf(ShoppingCarState.readProductNum(activity)));
		} else {
			shoppintCar.setImageResource(R.drawable.toolbar_normal_05);

			num_tv_layout.setVisibility(View.GONE);
			shoppintCar.setVisibility(View.VISIBLE);
		}

		setNavBar(positon, this);
		// Because onResume calls this method, a bar hidden with hideBottomLayout becomes visible
		// again on every resume.
		bar_layout.setVisibility(View.VISIBLE);
	}

	private void setNavBar(int pos, Activity activity) {
		// The red point shows if either the "newCoupon" flag or the "newWallet" flag is true; a
		// missing key counts as false.
		SharedPreferences couponSharePer = activity.getSharedPreferences("couponHint", MODE_PRIVATE);
		if (couponSharePer.getBoolean("newCoupon", false) || couponSharePer.getBoolean("newWallet", false)) {
			redPointImg.setVisibility(View.VISIBLE);
		} else {
			redPointImg.setVisibility(View.GONE);
		}

		// All five icons are reset to normal first, so at most one is selected. Any pos outside 1
		// to 5 leaves all of them normal.
		home.setImageResource(R.drawable.toolbar_normal_02);
		classify.setImageResource(R.drawable.toolbar_normal_03);
		myaccount.setImageResource(R.drawable.toolbar_normal_04);
		shoppintCar.setImageResource(R.drawable.toolbar_normal_05);
		more.setImageResource(R.drawable.toolbar_normal_06);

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

			// The cart tab has two selected looks: the badge with green text when items exist, or
			// the plain selected cart icon when the cart is empty.
			if (ShoppingCarState.readProductNum(activity) > 0) {

				num_tv_layout.setVisibility(View.VISIBLE);
				shoppintCar.setVisibility(View.GONE);
				num_tv_layout.setBackgroundResource(R.drawable.toolbar_selected_051);

				num_tv.setTextColor(activity.getResources().getColor(R.color.green));
				num_tv.setText(String.valueOf(ShoppingCarState.readProductNum(activity)));
			} else {
				num_tv_layout.setVisibility(View.GONE);
				shoppintCar.setVisibility(View.VISIBLE);
				shoppintCar.setImageResource(R.drawable.toolbar_selected_05);

			}

			break;
		case 5:
			more.setImageResource(R.drawable.toolbar_selected_06);
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		ActivityManagerTool.getActivityManager();
		// 当按下的是返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Order: a showing loading dialog is dismissed first. Otherwise a page flagged mIsTop
			// asks whether to exit, and any other page gets the default back behaviour. The first
			// two cases, and every other key, return false.
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				dismissLoadingDialog();
			} else if (mIsTop) {
				showExitDialog();
			} else {

				return super.onKeyDown(keyCode, event);

			}
		}

		return false;
	}

	/**
	 * 弹出退出应用界面
	 * 
	 * @return void
	 */
	@Override
	public void showExitDialog() {

		// Exit runs exitApp; the cancel button has no listener and only closes the dialog.
		new AlertDialog.Builder(TommyBaseActivity.this).setTitle(getString(R.string.tip_title1))
				.setMessage(getString(R.string.IsExit))
				.setPositiveButton(getString(R.string.Exit), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitApp();
					}
				}).setNegativeButton(getString(R.string.Cancel), null).show();
	}

	/** 没有底部导航条的页面，调用此方法来隐藏导航条 */
	public void hideBottomLayout() {
		// The null check keeps this safe to call before initView has set bar_layout.
		if (bar_layout != null) {
			bar_layout.setVisibility(View.GONE);
		}
	}

	/** 以动画方式显示底部导航条 */
	public void showBottomLayout() {

		if (bar_layout != null) {
			// The slide-in animation starts just before the bar becomes visible.
			bar_layout.startAnimation(up_Translate);
			bar_layout.setVisibility(View.VISIBLE);
		}
	}

	/** 跳转到指定页面，返回所用的 Intent */
	public Intent startActivityToBars(Class<?> clazz) {
		// Unlike the navigation buttons, no flags are set, so the target is always started as a
		// new activity on top of the stack.
		Intent intent = new Intent();
		intent.setClass(this, clazz);
		startActivity(intent);
		return intent;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with TCAgent.onPause in onPause.
		TCAgent.onResume(this);
		// 刷新底部导航条
		setCurrentNavBar(TommyApplication.getInstance().pos, this);
	}

	/** 隐藏软键盘 */
	public void hideSoftKeyboard(View view) {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	public void showToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void exitApp() {
		// Closes the activities tracked by ActivityManagerTool, then ends the whole process.
		ActivityManagerTool am = ActivityManagerTool.getActivityManager();
		am.exit();
		android.os.Process.killProcess(android.os.Process.myPid());
		finish();
		System.exit(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void initView() {
		// The base layout's centre container receives the page layout as its children, because a
		// root is passed to inflate. bar_layout is looked up afterwards from the same base layout.
		center_layout = (ViewGroup) findViewById(R.id.center_layout);
		LayoutInflater.from(this).inflate(initPageLayoutID(), center_layout);
		bar_layout = findViewById(R.id.bottom_layout);
	}

	public String getScreenName() {
		return screenName();
	}

	/**
	 * 对返回数据进行判断 / 如果不成功 则进行错误信息的输出 / @return boolean
	 */

	public boolean isOk1(JsonMap<String, Object> data) {
		boolean result = false;
		// Only the string "1" counts as success. Any other value shows the server's "message"
		// field as a toast and returns false.
		if ("1".equals(data.getStringNoNull("result"))) {
			result = true;
		} else {
			// 失败则给提示
			Toast.makeText(this, data.getStringNoNull("message"), Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	public void showservice(final Activity activity) {
		// Each call builds a new dialog and replaces the previous dialog and its text view fields.
		dialogService = new Dialog(activity, R.style.loginDialogTheme);
		dialogService.setCancelable(true);
		View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_select_service, null);
		dialogtime = (TextView) dialogView.findViewById(R.id.service_tv_time);
		dialogPhone = (TextView) dialogView.findViewById(R.id.service_tv_phone);
		dialogOnline = (TextView) dialogView.findViewById(R.id.service_tv_online);
		dialogService.setContentView(dialogView);

		// The activity passed in must implement View.OnClickListener, or this cast throws; the
		// phone and online clicks go to that activity.
		dialogPhone.setOnClickListener((android.view.View.OnClickListener) activity);
		dialogOnline.setOnClickListener((android.view.View.OnClickListener) activity);

		dialogService.show();
	}
}
