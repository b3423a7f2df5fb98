/*
 * Stand-in for the Baidu map SDK's MapController: moves and zooms its MapView.
 */
package com.baidu.mapapi;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point, mapView.getZoomLevel());
	}

	/**
	 * Jumps at once, whereas the Baidu SDK animates the move.
	 */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	/** 返回设置后的级别 */
	public int setZoom(int zoomLevel) {
		mapView.moveTo(mapView.getMapCenter(), zoomLevel);
		return mapView.getZoomLevel();
	}
}
