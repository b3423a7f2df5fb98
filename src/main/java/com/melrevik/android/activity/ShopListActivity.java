/*
 * Shows counter stores as a list and on a map in two modes chosen by the pageType extra: 0 loads
 * stores for the current city in one of three sort orders, and any other value searches by the
 * keyWord extra. With location services on, location() takes one fix first. In mode 0 that fix
 * goes to a city lookup whose answer sets Constant.CITY_ID and calls getData(); in search mode it
 * goes straight to searchShop(). Both responses refill the shared list, refresh the adapter and
 * draw the map. Sort buttons, the city picker and returns from settings re-enter this chain, and
 * the map button passes the list to ShopListMapActivity.
 */
package com.melrevik.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.melrevik.android.R;
import com.melrevik.android.adapter.StoreAdapter;
import com.melrevik.android.bean.CityListBean;
import com.melrevik.android.bean.StoreHomeBean;
import com.melrevik.android.bean.StoreInfoList;
import com.melrevik.android.common.Constant;
import com.melrevik.android.helper.LocalHelper;
import com.melrevik.android.helper.MapViewHelper;
import com.melrevik.android.nethelper.CityListNetHelper;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.nethelper.ShoppeNetHelper;
import com.melrevik.android.tools.ShoppingCarState;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;
import com.melrevik.android.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商铺首页
 */
public class ShopListActivity extends TommyMapBaseActivity implements View.OnClickListener {
	private StoreAdapter adapter;
	private TextView sortByDefault;
	private TextView sortByDistance;
	private TextView sortByPopularity;
	private TextView sortByCityName;
	ScrollView scrollView;
	private RelativeLayout sortByCity;
	private MyListView listView;
	private TextView nullMsg;
	/**
	 * Backing data for both the list and the map; item clicks, onResume and skip() read it, and
	 * each successful response clears and refills this same object rather than replacing it.
	 */
	public ArrayList<StoreInfoList> list;
	/**
	 * Stays 0.0 until a fix arrives; getData() sends it as is, while searchShop() treats 0.0 as no
	 * coordinate.
	 */
	private double myLatitude = 0.0; // 我的纬度
	private double myLongitude = 0.0; // 我的经度
	private MapView mapView;
	private LocalHelper localHelper = null;
	/** 0 距离最近 1 人气最多 2 默认排序 */
	private int typeStr = 2;
	/**
	 * Set once the location prompt from the distance sort has been shown, so that prompt never
	 * appears again in this activity.
	 */
	private boolean isShowGpsDialog = false;
	/**
	 * Distance in metres passed to the detail page; holds the last tapped store's value and stays
	 * -1 until a store with distance text is tapped.
	 */
	private int distance = -1;
	/** 0.专柜店铺 1.地图和店铺搜索 **/
	private int pageType = 0;
	private String keyWord;
	/**
	 * True until the first non-null fix arrives; the handler and the distance sort use it to tell
	 * whether coordinates exist yet.
	 */
	private boolean isLocation = true;
	// 尚未定位成功时，收到消息后直接请求数据
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message closes the loading dialog, and data is requested only while no fix has
			// arrived; after a fix the location callback has already issued the request.
			dismissLoadingDialog();
			if (isLocation) {
				if (pageType == 0) {
					getData();
				} else {
					searchShop();
				}
			}
		}
	};

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_shoplist;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		sortByCity = (RelativeLayout) findViewById(R.id.sortByCity);
		sortByCityName = (TextView) findViewById(R.id.sortByCityName);
		sortByDefault = (TextView) findViewById(R.id.sortByDefault);
		sortByDistance = (TextView) findViewById(R.id.sortByDistance);
		sortByPopularity = (TextView) findViewById(R.id.sortByPopularity);
		listView = (MyListView) findViewById(R.id.listView);
		nullMsg = (TextView) findViewById(R.id.nullMsg);
		mapView = (MapView) findViewById(R.id.bmapsView);
		// The map manager is created and initialised before initMapActivity receives it; onDestroy
		// tears it down.
		mBMapMan = new BMapManager(this);
		mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		super.initMapActivity(mBMapMan);
		// 右上角显示搜索
		findViewById(R.id.right_img).setBackgroundResource(R.drawable.topbar_saerch);
		// 设置初始显示城市
		sortByCityName.setText(Constant.CITY_NAME);
	}

	@Override
	protected void initPageViewListener() {
		sortByCity.setOnClickListener(this);
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.right_btn).setOnClickListener(this);
		sortByDefault.setOnClickListener(this);
		sortByDistance.setOnClickListener(this);
		sortByPopularity.setOnClickListener(this);
		// 商铺列表地图显示
		findViewById(R.id.mapBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toGps();
			}
		});
		// 列表展示
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent(ShopListActivity.this, ShopDetailsActivity.class);
				// 获取店铺id传递到详情页
				intent.putExtra("storeId", list.get(i).getStoreId());
				// 跳转到店铺详情的时候获取距离 以米为单位
				if(TommyTools.hasText(list.get(i).getDistance())){
					// The distance text is parsed, multiplied by 1000 and truncated, e.g. "1.25"
					// becomes 1250; stores with no distance text send no storedistance extra.
					distance = (int) (Double.parseDouble(list.get(i).getDistance())*1000);
					intent.putExtra("storedistance", distance);
				}

				startActivity(intent);
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// A fresh list is created before any request so the response handlers can clear and refill
		// it.
		list = new ArrayList<StoreInfoList>();
		//0.商铺首页  1地图搜索列表
		if (getIntent() != null) {
			pageType = getIntent().getIntExtra("pageType", 0);
		}
		// 初始化显示背景（默认商铺首页）
		if (pageType == 0) {
			// Paints the default sort as the selected segment, matching typeStr = 2.
			findViewById(R.id.sortByCity).setBackgroundResource(R.drawable.selection_5_left);
			findViewById(R.id.sortByDefault).setBackgroundResource(R.drawable.selection_5_selected);
			findViewById(R.id.sortByDistance).setBackgroundResource(R.drawable.selection_5_right);
			findViewById(R.id.sortByPopularity).setBackgroundResource(R.drawable.selection_5_right);
			findViewById(R.id.cityArrow).setBackgroundResource(R.drawable.common_img_xiajiantou);
			sortByCityName.setTextColor(getResources().getColor(R.color.deongaree));
			sortByDefault.setTextColor(getResources().getColor(R.color.white));
			sortByDistance.setTextColor(getResources().getColor(R.color.deongaree));
			sortByPopularity.setTextColor(getResources().getColor(R.color.deongaree));
			typeStr = 2;
			((TextView) findViewById(R.id.title_text)).setText("专柜店铺");
			//未开启定位获取数据
			if(!TommyTools.isLocationEnabled(this)){
				// With location off, the user either opens system settings under request code 3,
				// which leads back to location() in onActivityResult, or loads stores at once
				// without coordinates.
				Utils.showDialogNoClick(ShopListActivity.this, "请在系统设置中开启定位服务",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
								startActivityForResult(intent,3);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {

								getData();
							}
						});
			}else{ //开启定位获取数据
				location();
			}
		} else {
			((TextView) findViewById(R.id.title_text)).setText("店铺搜索");
			keyWord = getIntent().getStringExtra("keyWord");
			//开启定位加上经纬度
			if(!TommyTools.isLocationEnabled(this)){
				// Search runs at once without coordinates when location is off; otherwise
				// location() runs it after the fix.
				searchShop();
			}else{
				location();
			}
		}

	}

	/**
	 * location
	 *
	 */
	public void location() {
		// The loading dialog opened here is closed by drawStoreToMap or by the handler.
		showLoadingDialog();
		localHelper = new LocalHelper(this, new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
				    // Marking the fix before the request stops the handler and the distance sort
				    // from issuing coordinate-free loads afterwards.
				    isLocation = false;
					myLongitude = location.getLongitude();
					myLatitude = location.getLatitude();
					if (pageType == 0) { //定位拿坐标点查找城市
						// Mode 0 resolves the city first; responseListData then calls getData()
						// with these coordinates.
						getCityListData();
					} else { //检索店铺
						searchShop();
					}
					if (localHelper != null) {
						// Stopping after the first fix keeps later updates from triggering another
						// request.
						localHelper.stop();
					}
				}
			}

			@Override
			public void onReceivePoi(BDLocation bdLocation) {

			}
		});
		localHelper.start();
	}

	/**
	 * onResume:地图中心移到第一个店铺
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Centers only when there is at least one store and the first one has both coordinate
		// texts.
		if (mapView != null && list != null && list.size() > 0 && TommyTools.hasText(list.get(0).getLatitude())
				&& TommyTools.hasText(list.get(0).getLongitude())) {
			MapController mMapController = mapView.getController();
			// Degrees are scaled to the integer micro-degrees GeoPoint takes, e.g. 31.2304 becomes
			// 31230400.
			GeoPoint point = new GeoPoint((int) (Double.parseDouble(list.get(0).getLatitude()) * 1E6),
					(int) (Double.parseDouble(list.get(0).getLongitude()) * 1E6));
			mMapController.setCenter(point);
			mMapController.setZoom(12);
		}
	}

	/**
	 * 绑制商铺位置到地图上
	 */
	private void drawStoreToMap() {
		// Both flags are false here, unlike the map page, and the scroll view is passed along with
		// zoom level 12.
		MapViewHelper mapViewHelper = new MapViewHelper(this, mapView, mBMapMan, false, false);
		mapViewHelper.drawShopToMapView(list, scrollView, 12);
		if (mBMapMan != null) {
			mBMapMan.start();
		}
		dismissLoadingDialog();
	}

	/**
	 * responseData:获取返回值，如果有数据则处理
	 * @param storeHomeBean
	 */
	public void responseData(StoreHomeBean storeHomeBean) {
		if (storeHomeBean != null) {
			// Result "0" marks success; any other result shows the server message and leaves the
			// list unchanged.
			if ("0".equals(storeHomeBean.getResult())) {
				// An empty or missing store array keeps the previous list and map as they are.
				if (storeHomeBean.getStoreInfoList() != null && storeHomeBean.getStoreInfoList().length > 0) {

					list.clear();

					addList(storeHomeBean.getStoreInfoList());
					// The adapter is created on the first non-empty result and bound to list;
					// later results refill list and only notify.
					if (adapter == null) {
						adapter = new StoreAdapter(ShopListActivity.this);
						adapter.setList(list);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}

					drawStoreToMap();
					findViewById(R.id.mapLayout).setVisibility(View.VISIBLE);
					findViewById(R.id.mapLayout).requestFocus(); // 保证地图一直显示

				}

			} else {
				showSimpleAlertDialog(storeHomeBean.getMessage());
			}
		}

	}

	public void responseListData(CityListBean bean) {
		// Only a current city with both an id and a name updates Constant.CITY_ID and triggers
		// getData(); otherwise no store request is made from this path.
		if (bean.getCurrentCity() != null && TommyTools.hasText(bean.getCurrentCity().getCityId()) && TommyTools.hasText(bean.getCurrentCity().getCityName())) {
			Constant.CITY_ID = bean.getCurrentCity().getCityId();
			sortByCityName.setText(bean.getCurrentCity().getCityName());
			getData();
		}
	}

	/**
	 * 获取数据
	 */
	public void getData() {
		showLoadingDialog();
		ShoppeNetHelper netHelper = new ShoppeNetHelper(NetHeaderHelper.getInstance(), this);
		// The city comes from the shared Constant, the sort order from typeStr, and the
		// coordinates are 0.0 when no fix has arrived.
		netHelper.setCityId(Constant.CITY_ID);
		netHelper.setType(typeStr);
		netHelper.setLatitude(myLatitude);
		netHelper.setLongitude(myLongitude);
		requestNetData(netHelper);
	}

	/**
	 * 定位获取城市列表
	 */
	public void getCityListData() {
		CityListNetHelper listNetHelper = new CityListNetHelper(NetHeaderHelper.getInstance(), this);
		listNetHelper.setLatitude(myLatitude);
		listNetHelper.setLongitude(myLongitude);
		listNetHelper.setType(1);
		requestNetData(listNetHelper);
	}

	/**
	 * 添加list
	 * 
	 * @param infoList
	 */
	public void addList(StoreInfoList[] infoList) {
		// Appends in server order after the caller has cleared list.
		for (int i = 0; i < infoList.length; i++) {
			list.add(infoList[i]);
		}
	}

	/**
	 * searchShop:按关键字检索店铺，有定位时带上经纬度
	 */
	public void searchShop() {

		HashMap<String, String> requestParameters = new HashMap<String, String>();
		requestParameters.put("keyword", keyWord);
		// 0.0 is read as no fix and sent as an empty string; a real value is sent through string
		// concatenation, e.g. 31.23 becomes "31.23".
		if(myLatitude == 0.0){
			requestParameters.put("latitude", "");
		} else {
			requestParameters.put("latitude", myLatitude + "");
		}
		if(myLongitude == 0.0){
			requestParameters.put("longitude", "");
		} else {
			requestParameters.put("longitude", myLongitude + "");
		}

		// On success the parsed StoreHomeBean goes to responseSearchShop.
		CommonNetHelper netHelper = new CommonNetHelper(this, getString(R.string.storeSearch_url),
				requestParameters, new StoreHomeBean(), new CommonNetHelper.SuccessListener() {
			@Override
			public void success(Object bean) {
				responseSearchShop((StoreHomeBean) bean);
			}

		}, true);

		this.requestNetData(netHelper);
	}

	/**
	 * responseSearchShop: 处理店铺检索结果
	 * @param bean
	 */
	public void responseSearchShop(StoreHomeBean bean) {
		if(bean !=  null){
			if ("0".equals(bean.getResult())) {
				if(TommyTools.hasText(bean.getTotalCount())){
					// Integer.parseInt throws NumberFormatException if the total count text is not
					// a plain integer.
					Constant.SHOP_COUNT = Integer.parseInt(bean.getTotalCount());
				}
				// Unlike responseData, an empty result shows nullMsg, though the earlier entries
				// stay in list.
				if (bean.getStoreInfoList() != null && bean.getStoreInfoList().length > 0) {
					nullMsg.setVisibility(View.GONE);
					list.clear();
					addList(bean.getStoreInfoList());
					if (adapter == null) {
						adapter = new StoreAdapter(ShopListActivity.this);
						adapter.setList(list);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}

					drawStoreToMap();
					findViewById(R.id.mapLayout).setVisibility(View.VISIBLE);
					findViewById(R.id.mapLayout).requestFocus(); // 保证地图一直显示

				} else {
					nullMsg.setVisibility(View.VISIBLE);
				}

			} else {
				showSimpleAlertDialog(bean.getMessage());
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode 1 (picked from the list) or 2 (picked from the search results) is checked
		// before requestCode, so a city chosen in CityListActivity reloads with Constant.CITY_NAME
		// and CITY_ID. Returning from system settings (request 3) then retries location.
		if (resultCode == 1 || resultCode == 2) {
			sortByCityName.setText(Constant.CITY_NAME);
			getData();
		} else if (requestCode == 3) {
			location();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn: {
			finish();
			break;
		}
		case R.id.right_btn: {
			ShoppingCarState.saveIsProduct(ShopListActivity.this, false);
			Intent intent = new Intent();
			intent.setClass(ShopListActivity.this, SearchActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.sortByCity: { // 城市选择也有可能涉及到数据
			Intent intent = new Intent(ShopListActivity.this, CityListActivity.class);
			startActivityForResult(intent, 0);
			break;
		}
		case R.id.sortByDefault: { // 排序
			// Tapping the already active sort does nothing, so no duplicate request is made; the
			// same guard applies to the other two orders.
			if (typeStr == 2) {
				break;
			}
			findViewById(R.id.sortByCity).setBackgroundResource(R.drawable.selection_5_left);
			findViewById(R.id.sortByDefault).setBackgroundResource(R.drawable.selection_5_selected);
			findViewById(R.id.sortByDistance).setBackgroundResource(R.drawable.selection_5_right);
			findViewById(R.id.sortByPopularity).setBackgroundResource(R.drawable.selection_5_right);
			findViewById(R.id.cityArrow).setBackgroundResource(R.drawable.common_img_xiajiantou);
			sortByCityName.setTextColor(getResources().getColor(R.color.deongaree));
			sortByDefault.setTextColor(getResources().getColor(R.color.white));
			sortByDistance.setTextColor(getResources().getColor(R.color.deongaree));
			sortByPopularity.setTextColor(getResources().getColor(R.color.deongaree));
			typeStr = 2;
			getData();
			break;
		}
		case R.id.sortByDistance: { // 距离最近
			if (typeStr == 0) {
				break;
			}
			findViewById(R.id.sortByCity).setBackgroundResource(R.drawable.selection_5_left);
			findViewById(R.id.sortByDefault).setBackgroundResource(R.drawable.selection_5_right);
			findViewById(R.id.sortByDistance).setBackgroundResource(R.drawable.selection_5_selected);
			findViewById(R.id.sortByPopularity).setBackgroundResource(R.drawable.selection_5_right);
			findViewById(R.id.cityArrow).setBackgroundResource(R.drawable.common_img_xiajiantou);
			sortByCityName.setTextColor(getResources().getColor(R.color.deongaree));
			sortByDefault.setTextColor(getResources().getColor(R.color.deongaree));
			sortByDistance.setTextColor(getResources().getColor(R.color.white));
			sortByPopularity.setTextColor(getResources().getColor(R.color.deongaree));
			typeStr = 0;
			// Before any fix, and before the prompt has been shown, distance sorting first needs
			// coordinates: with location off the settings prompt is shown once, and with it on
			// location() runs and its fix reloads through the city lookup. Otherwise the list
			// reloads with whatever coordinates are held, 0.0 if none.
			if (!isShowGpsDialog && isLocation) {
				if (!TommyTools.isLocationEnabled(this)) {
					isShowGpsDialog = true;
					showGpsDialog();
				} else {

					location();
				}
			} else {
				getData();
			}
			break;
		}
		case R.id.sortByPopularity: { // 人气最多
			if (typeStr == 1) {
				break;
			}
			sortByCity.setBackgroundResource(R.drawable.selection_5_left);
			sortByDefault.setBackgroundResource(R.drawable.selection_5_right);
			sortByDistance.setBackgroundResource(R.drawable.selection_5_right);
			sortByPopularity.setBackgroundResource(R.drawable.selection_5_selected);
			findViewById(R.id.cityArrow).setBackgroundResource(R.drawable.common_img_xiajiantou);
			sortByCityName.setTextColor(getResources().getColor(R.color.deongaree));
			sortByDefault.setTextColor(getResources().getColor(R.color.deongaree));
			sortByDistance.setTextColor(getResources().getColor(R.color.deongaree));
			sortByPopularity.setTextColor(getResources().getColor(R.color.white));
			typeStr = 1;
			getData();
			break;
		}
		}

	}

	/**
	 * 打开地图页并定位
	 */
	public void toGps() {
		// Always opens the map with isGps true, so the map page also locates the user.
		skip(true);
	}

	/**
	 * skip:带上店铺列表跳转到地图页
	 */
	public void skip(boolean isGps) {
		Intent intent = new Intent(this, ShopListMapActivity.class);
		// The cast relies on StoreInfoList being Parcelable so the map page can read the list back
		// with getParcelableArrayListExtra; isStore is passed on to that page's MapViewHelper.
		intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) list);
		intent.putExtra("isGps", isGps);
		intent.putExtra("isStore", true);
		startActivity(intent);
	}
	
	/**
	 * showDialog:判断是否打开定位
	 * 
	 */
	public void showGpsDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setTitle(R.string.dialog_title);
		dialog.setMessage(R.string.gps_msg);
		// Not cancelable, so the user must choose: confirm opens settings under request code 3,
		// which leads to location() on return, and cancel loads without coordinates.
		dialog.setCancelable(false);
		dialog.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
				startActivityForResult(intent, 3);
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				getData();
			}
		});
		dialog.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 收到新的Intent时重新加载数据
	 * @param intent
	 */
	@Override
	public void onNewIntent(Intent intent) {
		if(intent != null){
			// A missing extra falls back to mode 0.
			pageType = intent.getIntExtra("pageType", 0);
		}
		if (pageType == 0) {
			// 如果没有打开定位不用等着转起来直接请求数据
			if(!TommyTools.isLocationEnabled(this)){
				getData();
			}else{ //开启定位获取数据
				location();
			}
		} else {
			//先把原list清空
			list.clear();
			// Old results are cleared and the adapter notified before searching, so stale stores
			// are not shown while the new search runs.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if(intent != null) {
				// If the intent is null the previous keyword is reused.
				keyWord = intent.getStringExtra("keyWord");
			}
			searchShop();
		}
	}

	@Override
	protected String screenName() {
		return "专柜店铺";
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the manager after destroy makes drawStoreToMap skip start() if a response
		// arrives later.
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
	}
}
