/*
 * Displays on a map the store list handed over in the intent and, when the isGps extra is set,
 * locates the user once and marks that position. process() reads the extras, draws the stores
 * through MapViewHelper when there is at least one, then starts location(). onResume centers the
 * map on the first store. The location listener reuses the same MapViewHelper, or creates one when
 * no stores were drawn, and stops after the first fix.
 */
package com.melrevik.android.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.OverlayItem;
import com.melrevik.android.R;
import com.melrevik.android.bean.StoreInfoList;
import com.melrevik.android.helper.LocalHelper;
import com.melrevik.android.helper.MapViewHelper;
import com.melrevik.android.tools.TommyTools;

import java.util.ArrayList;
import java.util.List;

public class ShopListMapActivity extends TommyMapBaseActivity {
	private MapView mapView;

	private TextView closeBtn;

	private RelativeLayout topLayout;

	/**
	 * Static, so the pop-up view is shared across instances; it is inflated here and starts
	 * hidden.
	 */
	private static View mPopView = null;
	public double longitude = 0;
	public double latitude = 0;

	public double mylongitude = 0;

	public double mylatitude = 0;
	private boolean isGps = false;
	private MyLocationListenner myListener = new MyLocationListenner();
	private LocalHelper localHelper;
	private MyLocationOverlay myLocationOverlay;
	public List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();

	private ArrayList<StoreInfoList> list;

	boolean isStore = false;

	MapViewHelper mapViewHelper;

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_shopgps;
	}

	/**
	 * 初始化页面
	 */
	@Override
	protected void initPageView() {
		super.initPageView();
		this.hideBottomLayout();
		closeBtn = (TextView) findViewById(R.id.closeBtn);

		mapView = (MapView) findViewById(R.id.bmapsView);
		mBMapMan = new BMapManager(this);
		mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		super.initMapActivity(mBMapMan);
		topLayout = (RelativeLayout) findViewById(R.id.relativeLayout01);

		mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);
		mPopView.setVisibility(View.GONE);

	}

	@Override
	protected void initPageViewListener() {
		topLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch on the top bar so it goes no further.
				return true;
			}
		});
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	@Override
	protected void process(Bundle savedInstanceState) {

		if (getIntent() != null) {
			isGps = getIntent().getBooleanExtra("isGps", false);
			isStore = getIntent().getBooleanExtra("isStore", false);
			// The extra is read twice; list stays null when absent, which skips both initMap and
			// the centering in onResume.
			if ((ArrayList<StoreInfoList>) getIntent().<StoreInfoList>getParcelableArrayListExtra(
					"list") != null)
				list = (ArrayList<StoreInfoList>) getIntent()
						.<StoreInfoList>getParcelableArrayListExtra("list");
		}
		if (list != null && list.size() > 0)
			initMap();
		if (isGps) {
			location();
		}

	}

	/**
	 * 初始化地图
	 */
	public void initMap() {
		mapViewHelper = new MapViewHelper(this, mapView, mBMapMan,
				true, isStore);
		// Zoom 15 and no scroll view here, against 12 with a scroll view on the list page.
		mapViewHelper.drawShopToMapView(list, null, 15);

	}

	/**
	 * 定位
	 */
	public void location() {

		localHelper = new LocalHelper(this, myListener);
		localHelper.start();
		// The overlay enables the map's own location layer alongside LocalHelper's callback, and
		// onDestroy disables it.
		myLocationOverlay = new MyLocationOverlay(this, mapView);
		myLocationOverlay.enableMyLocation();

	}

	@Override
	protected void onResume() {
		super.onResume();
		this.hideBottomLayout();
		if (mapView != null && list != null && list.size() > 0
				&& TommyTools.hasText(list.get(0).getLatitude())
				&& TommyTools.hasText(list.get(0).getLongitude())) {
			MapController mMapController = mapView.getController();
			// Coordinates are scaled to micro-degrees, e.g. 120.15 becomes 120150000.
			GeoPoint point = new GeoPoint((int) (Double.parseDouble(list
					.get(0).getLatitude()) * 1E6), (int) (Double.parseDouble(list
					.get(0).getLongitude()) * 1E6));
			mMapController.setCenter(point);
			mMapController.setZoom(15);
		}
	}

	@Override
	protected void onDestroy() {
		if (myLocationOverlay != null) {
			myLocationOverlay.disableMyLocation();
		}
		super.onDestroy();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected String screenName() {
		return "地图定位";
	}

	/**
	 * 定位结果回调
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				mylongitude = location.getLongitude();
				mylatitude = location.getLatitude();
				// 设置定位数据.
				if (mapViewHelper == null) {
					mapViewHelper = new MapViewHelper(
							ShopListMapActivity.this, mapView,
							mBMapMan,
							true, false);
				}
				mapViewHelper.drawMyLocation(mylatitude, mylongitude);
				if (localHelper != null) {
					// Stopped after the first fix so the position is drawn once.
					localHelper.stop();

				}

			}
		}

		@Override
		public void onReceivePoi(BDLocation arg0) {

		}
	}

}
