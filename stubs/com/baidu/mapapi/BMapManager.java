/*
 * Stand-in for the Baidu map SDK's BMapManager: the map engine's life cycle. The stand-in map
 * needs no engine, key or network, so there is nothing to start or stop.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
	}
}
