/*
 * Stand-in for the Baidu location SDK's LocationClientOption: how the client locates. The
 * stand-in device has one position in one coordinate system, so only the scan span matters.
 */
package com.baidu.location;

public class LocationClientOption {
	/** 定位间隔(毫秒)，小于 1000 只定位一次 */
	int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	/**
	 * Ignored here, whereas the Baidu SDK converts fixes to this coordinate system.
	 */
	public void setCoorType(String coorType) {
	}

	public void setAddrType(String addrType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
