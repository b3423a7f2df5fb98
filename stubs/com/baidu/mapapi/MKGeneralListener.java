/*
 * Stand-in for the Baidu map SDK's MKGeneralListener: network and key state notices of
 * BMapManager. The stand-in has neither, so it never calls it.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
