/*
 * Places ImageView markers on a Baidu MapView at shop and user coordinates, keeping references so
 * that each redraw removes its own previous markers before adding new ones. drawShopToMapView
 * rebuilds the shop markers from a list, centres and zooms the map, and for a map inside a
 * scroller stops the scroller from taking over drags. drawMyLocation swaps the user's marker. How
 * shop markers respond to clicks is fixed at construction by isClick and isStore.
 */
package com.melrevik.android.helper;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.melrevik.android.R;
import com.melrevik.android.activity.ShopDetailsActivity;
import com.melrevik.android.bean.StoreInfoList;
import com.melrevik.android.tools.TommyTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 在百度地图上标出店铺和我的位置。标记是加在 MapView 上、随地图坐标移动的图标。
 */
public class MapViewHelper {

	private Activity activity;
	private MapView mapView;
	/** 点店铺标记是否有反应 */
	private boolean isClick;
	/** 点店铺标记是否打开店铺详情；否则地图移到该店铺 */
	private boolean isStore;
	/**
	 * The markers added by the last drawShopToMapView call, kept so the next call can remove
	 * exactly these from the map.
	 */
	private List<View> shopMarkers = new ArrayList<View>();
	/**
	 * The current my-location marker, or null until drawMyLocation first runs.
	 */
	private ImageView myMarker;

	/**
	 * @param mapManager 地图引擎，由页面初始化、启动与销毁，这里不再操作
	 */
	public MapViewHelper(Activity activity, MapView mapView, BMapManager mapManager, boolean isClick,
			boolean isStore) {
		this.activity = activity;
		this.mapView = mapView;
		this.isClick = isClick;
		this.isStore = isStore;
	}

	/** 百度经纬度转为 GeoPoint（微度），没有坐标或不是数字时返回 null */
	private static GeoPoint toPoint(String latitude, String longitude) {
		if (!TommyTools.hasText(latitude) || !TommyTools.hasText(longitude)) {
			return null;
		}
		try {
			// Degrees become integer microdegrees, so latitude 39.5 becomes 39500000; the cast
			// truncates toward zero everything past the sixth decimal place.
			return new GeoPoint((int) (Double.parseDouble(latitude.trim()) * 1E6),
					(int) (Double.parseDouble(longitude.trim()) * 1E6));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private ImageView addMarker(GeoPoint point, int drawableId) {
		ImageView marker = new ImageView(activity);
		marker.setImageResource(drawableId);
		// BOTTOM_CENTER anchors the image's bottom centre at the point, and the map layout params
		// tie the marker to map coordinates, so it follows panning and zooming.
		mapView.addView(marker, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, point, MapView.LayoutParams.BOTTOM_CENTER));
		return marker;
	}

	/**
	 * 标出店铺（替换之前标出的店铺），地图以第一个有坐标的店铺为中心
	 * 
	 * @param scrollView 地图放在可滚动的页面里时传入，拖动地图时页面不滚动；否则为 null
	 * @param zoom 缩放级别
	 */
	public void drawShopToMapView(List<StoreInfoList> list, final ViewGroup scrollView, int zoom) {
		// A null list leaves earlier markers in place, while an empty list clears them and only
		// resets the zoom.
		if (mapView == null || list == null) {
			return;
		}
		for (View marker : shopMarkers) {
			mapView.removeView(marker);
		}
		shopMarkers.clear();
		GeoPoint center = null;
		for (final StoreInfoList store : list) {
			final GeoPoint point = toPoint(store.getLatitude(), store.getLongitude());
			// Stores without coordinates that can be parsed get no marker and cannot become the
			// centre.
			if (point == null) {
				continue;
			}
			// The first store with coordinates becomes the centre; if no store has any, the map
			// keeps its current centre.
			if (center == null) {
				center = point;
			}
			ImageView marker = addMarker(point, R.drawable.zhuangui_img_zuobiao);
			if (isClick) {
				marker.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isStore) {
							Intent intent = new Intent(activity, ShopDetailsActivity.class);
							intent.putExtra("storeId", store.getStoreId());
							activity.startActivity(intent);
						} else {
							mapView.getController().animateTo(point);
						}
					}
				});
			}
			shopMarkers.add(marker);
		}
		MapController controller = mapView.getController();
		if (center != null) {
			controller.setCenter(center);
		}
		controller.setZoom(zoom);
		if (scrollView != null) {
			// This listener is set on each call that passes a scroller; a call that passes null
			// leaves any listener set earlier.
			mapView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					// Down and move events tell the scroller not to intercept; up or cancel hands
					// control back. Returning false lets the map handle the touch itself.
					scrollView.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
							&& action != MotionEvent.ACTION_CANCEL);
					return false;
				}
			});
		}
	}

	/**
	 * 标出我的位置（替换之前的），地图移到该位置
	 */
	public void drawMyLocation(double latitude, double longitude) {
		if (mapView == null) {
			return;
		}
		// Unlike shop coordinates, these arrive as doubles and need no parsing; 39.5 becomes
		// 39500000 in the same way.
		GeoPoint point = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
		// Removes the old marker first, so repeated calls keep a single my-location marker.
		if (myMarker != null) {
			mapView.removeView(myMarker);
		}
		myMarker = addMarker(point, R.drawable.icon_blue_mark);
		mapView.getController().animateTo(point);
	}
}
