/*
 * Stand-in for the Baidu map SDK's MyLocationOverlay: draws the device's position as a dot.
 * The position comes from the system properties stub.location.lat / stub.location.lng
 * (degrees; default: People's Square, Shanghai), as for the location client.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

public class MyLocationOverlay extends Overlay {
	private final MapView mapView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GeoPoint myLocation;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.mapView = mapView;
		paint.setColor(Color.rgb(0x33, 0x77, 0xEE));
	}

	/**
	 * Takes one fixed position at once and never updates it here, whereas the Baidu SDK starts
	 * live location updates for the overlay.
	 */
	public boolean enableMyLocation() {
		double lat = Double.parseDouble(System.getProperty("stub.location.lat", "31.230416"));
		double lng = Double.parseDouble(System.getProperty("stub.location.lng", "121.473701"));
		myLocation = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
		mapView.invalidate();
		return true;
	}

	public void disableMyLocation() {
		myLocation = null;
		mapView.invalidate();
	}

	public GeoPoint getMyLocation() {
		return myLocation;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || myLocation == null) {
			return;
		}
		Point p = mapView.getProjection().toPixels(myLocation, null);
		canvas.drawCircle(p.x, p.y, 8 * mapView.getResources().getDisplayMetrics().density, paint);
	}
}
