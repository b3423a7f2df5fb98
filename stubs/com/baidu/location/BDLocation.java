/*
 * Stand-in for the Baidu location SDK's BDLocation: one position fix.
 */
package com.baidu.location;

/**
 * Holds one fix's coordinates; its result type starts as GPS.
 */
public class BDLocation {
	/** GPS 定位结果 */
	public static final int TypeGpsLocation = 61;

	private double latitude;
	private double longitude;
	private int locType = TypeGpsLocation;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}
}
