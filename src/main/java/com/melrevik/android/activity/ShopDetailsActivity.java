/*
 * Shows one store's details from the "storeId" intent extra, keeps the favourite icon in step with
 * the server, and starts the phone dialer, the sign-in screens or the login screen from clicks.
 * process requests the details, and response(ShopDetailsBean) fills the text views and hands the
 * coordinates to showStoreOnMap. onResume asks the server whether the store is a favourite. That
 * answer, and the add and remove replies, all go through setCollect, so isCollect and the icon
 * change together. The "storedistance" extra is read once and only gates direct sign-in.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.melrevik.android.R;
import com.melrevik.android.bean.CommonBean;
import com.melrevik.android.bean.IsCollectBean;
import com.melrevik.android.bean.ShopDetailsBean;
import com.melrevik.android.bean.StoreInfo;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.DeleteCollectNetHelper;
import com.melrevik.android.nethelper.IsCollectNetHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.nethelper.ShopCollectNetHelper;
import com.melrevik.android.nethelper.ShopDetailsNetHelper;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;

/**
 * 店铺详情：店铺名称、营业状态、地址、电话、营业时间、店铺活动和地图位置，可收藏店铺、直接签到或扫码签到。
 * 传入 storeId，从店铺列表进入时另有 storedistance（与店铺的距离，米）。
 */
public class ShopDetailsActivity extends TommyMapBaseActivity implements View.OnClickListener {

	/** 直接签到时与店铺的最大距离（米） */
	private static final int SIGN_DISTANCE = 500;

	/** 收藏、签到等操作中"门店"的类型 */
	private static final int TYPE_STORE = 1;

	private TextView storeTitle;// 店铺名称
	private TextView storeState;// 营业状态
	private TextView address;// 地址
	private TextView tel;// 电话
	private TextView time;// 营业时间
	private TextView activityContent;// 店铺活动
	private View shopactivityLayout;
	private View mapLayout;
	private MapView mapView;
	private ImageView rightImg;// 收藏按钮图标

	/**
	 * Set from the intent in process and sent with every details, favourite-query, add and remove
	 * request.
	 */
	private String storeId = "";
	/** 与店铺的距离（米），不知道时为 -1 */
	private int distance = -1;
	/** 是否已收藏该店铺 */
	private boolean isCollect = false;

	@Override
	protected String screenName() {
		return "店铺详情";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_shopdetails;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		storeTitle = (TextView) findViewById(R.id.storeTitle);
		storeState = (TextView) findViewById(R.id.storeState);
		address = (TextView) findViewById(R.id.address);
		tel = (TextView) findViewById(R.id.tel);
		time = (TextView) findViewById(R.id.time);
		activityContent = (TextView) findViewById(R.id.activityContent);
		shopactivityLayout = findViewById(R.id.shopactivityLayout);
		mapLayout = findViewById(R.id.mapLayout);
		mapView = (MapView) findViewById(R.id.bmapsView);
		rightImg = (ImageView) findViewById(R.id.right_img);
		// The manager must be created and initialised before initMapActivity receives it;
		// showStoreOnMap later calls start on this same instance.
		mBMapMan = new BMapManager(this);
		mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		super.initMapActivity(mBMapMan);
		((TextView) findViewById(R.id.title_text)).setText(screenName());
		// The icon starts as not-favourite until the favourite query in onResume answers.
		rightImg.setBackgroundResource(R.drawable.xiangqing_btn_shoucang_normal);
	}

	@Override
	protected void initPageViewListener() {
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.right_btn).setOnClickListener(this);
		findViewById(R.id.telLayout).setOnClickListener(this);
		findViewById(R.id.promptly_sign).setOnClickListener(this);
		findViewById(R.id.qr_sign).setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		storeId = getIntent().getStringExtra("storeId");
		// A store opened without the extra gets -1, so the direct sign-in check in onClick always
		// fails for it.
		distance = getIntent().getIntExtra("storedistance", -1);
		requestNetData(new ShopDetailsNetHelper(NetHeaderHelper.getInstance(), this, storeId));
	}

	@Override
	protected void onResume() {
		// This runs on every resume, so coming back from LoginActivity (which collect opens)
		// re-queries the favourite state without a reload.
		super.onResume();
		// 登录后回到本页也要刷新收藏状态
		if (LoginState.isLogin(this)) {
			IsCollectNetHelper helper = new IsCollectNetHelper(NetHeaderHelper.getInstance(), this);
			helper.setUserId(LoginState.getUserId(this));
			helper.setItemId(storeId);
			helper.setType(TYPE_STORE);
			requestNetData(helper);
		}
	}

	/**
	 * 店铺详情返回
	 */
	public void response(ShopDetailsBean bean) {
		// A null bean returns with no dialog, and the screen keeps its layout texts.
		if (bean == null) {
			return;
		}
		// Only result "0" with store info counts as success; anything else shows the server
		// message and leaves the views untouched.
		if (!"0".equals(bean.getResult()) || bean.getStoreInfo() == null) {
			showSimpleAlertDialog(bean.getMessage());
			return;
		}
		StoreInfo store = bean.getStoreInfo();
		storeTitle.setText(store.getStoreName());
		// The status label is hidden when the text is empty so no blank badge shows; the activity
		// block is handled the same way.
		if (TommyTools.hasText(store.getStoreState())) {
			storeState.setText(store.getStoreState());
			storeState.setVisibility(View.VISIBLE);
		} else {
			storeState.setVisibility(View.GONE);
		}
		address.setText(store.getAddress());
		tel.setText(store.getTel());
		time.setText(store.getTime());
		if (TommyTools.hasText(store.getActivityContent())) {
			activityContent.setText(store.getActivityContent());
			shopactivityLayout.setVisibility(View.VISIBLE);
		} else {
			shopactivityLayout.setVisibility(View.GONE);
		}
		showStoreOnMap(store);
	}

	/** 在地图上标出店铺并以它为中心；没有坐标时不显示地图 */
	private void showStoreOnMap(StoreInfo store) {
		// Degrees are scaled to integer micro-degrees for GeoPoint, e.g. latitude "31.230416"
		// gives 31230416.
		GeoPoint point;
		try {
			point = new GeoPoint((int) (Double.parseDouble(store.getLatitude()) * 1E6),
					(int) (Double.parseDouble(store.getLongitude()) * 1E6));
		} catch (Exception e) {
			mapLayout.setVisibility(View.GONE);
			return;
		}
		ImageView marker = new ImageView(this);
		marker.setImageResource(R.drawable.zhuangui_img_zuobiao);
		// BOTTOM_CENTER anchors the marker image's bottom middle on the store point.
		mapView.addView(marker, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, point, MapView.LayoutParams.BOTTOM_CENTER));
		mapView.getController().setCenter(point);
		mapView.getController().setZoom(15);
		// The manager is started only after the marker and centre are set, and only when
		// coordinates parsed.
		mBMapMan.start();
		mapLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 是否已收藏返回，status 为 "0" 时未收藏
	 */
	public void response(IsCollectBean bean) {
		// Failed or null replies leave the current state alone; any status other than "0" counts
		// as favourite.
		if (bean != null && "0".equals(bean.getResult())) {
			setCollect(!"0".equals(bean.getStatus()));
		}
	}

	/**
	 * 收藏店铺返回
	 */
	public void collectResponse(CommonBean bean) {
		if (bean == null) {
			return;
		}
		// Success switches the icon to selected before the toast; failure keeps it and shows the
		// server message.
		if ("0".equals(bean.getResult())) {
			setCollect(true);
			showToast("收藏成功！");
		} else {
			showSimpleAlertDialog(bean.getMessage());
		}
	}

	/**
	 * 取消收藏成功（提示由 DeleteCollectNetHelper 显示）
	 */
	public void deleteCollect(CommonBean bean) {
		// The bean is not read; reaching this method is taken as success.
		setCollect(false);
	}

	private void setCollect(boolean collect) {
		isCollect = collect;
		rightImg.setBackgroundResource(collect ? R.drawable.xiangqing_btn_shoucang_selected
				: R.drawable.xiangqing_btn_shoucang_normal);
	}

	/** 收藏或取消收藏店铺，未登录时先登录 */
	private void collect() {
		// Without login nothing is sent; the login screen opens and onResume refreshes the state
		// afterwards.
		if (!LoginState.isLogin(this)) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		String userId = LoginState.getUserId(this);
		// The same button toggles: a favourite store is removed, otherwise added.
		if (isCollect) {
			DeleteCollectNetHelper helper = new DeleteCollectNetHelper(NetHeaderHelper.getInstance(), this);
			// The delete helper takes the type as text ("1"), while the query helper takes the
			// int.
			helper.setType(String.valueOf(TYPE_STORE));
			helper.setItemId(storeId);
			helper.setUserId(userId);
			// pageId 1：成功后回调 deleteCollect
			helper.setPageId(1);
			requestNetData(helper);
		} else {
			requestNetData(new ShopCollectNetHelper(NetHeaderHelper.getInstance(), this, userId, storeId));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			collect();
			break;
		case R.id.telLayout:
			// ACTION_DIAL only opens the dialer with the number filled in; an empty phone field
			// does nothing.
			if (TommyTools.hasText(tel.getText().toString())) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel.getText().toString())));
			}
			break;
		case R.id.promptly_sign:
			// 直接签到只能在店铺附近进行：距离来自店铺列表的定位
			if (distance >= 0 && distance <= SIGN_DISTANCE) {
				Intent intent = new Intent(this, PromptlySignActivity.class);
				intent.putExtra("storeId", storeId);
				startActivity(intent);
			} else {
				Utils.showDialog(this, getString(R.string.check_sign_failed));
			}
			break;
		case R.id.qr_sign:
			// QR sign-in has no distance check and passes no store ID.
			startActivity(new Intent(this, CaptureActivityPortrait.class));
			break;
		default:
			break;
		}
	}
}
