/*
 * Stand-in for the Baidu map SDK's MapActivity: the Activity that hosts a MapView.
 */
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	/** 将地图引擎与本 Activity 关联 */
	public boolean initMapActivity(BMapManager manager) {
		return manager != null;
	}

	protected abstract boolean isRouteDisplayed();
}
