/*
 * Builds the store home request from a city id, coordinates and a type chosen through setters, and
 * passes the StoreHomeBean to ShopListActivity.responseData. It always reports that no progress
 * dialog is wanted.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.ShopListActivity;
import com.melrevik.android.bean.StoreHomeBean;
import com.melrevik.android.common.Constant;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

/**
 * 门店首页网络请求
 * 
 * 
 */
public class ShoppeNetHelper extends TommyNetHelper {

	/**
	 * No default; if setCityId is not called, null is put under cityId.
	 */
	private String cityId;
	private double latitude;
	private double longitude;
	private int type;

	public ShoppeNetHelper(HeaderInterface headInterface, Activity activity) {
		super(headInterface, activity);
	}

	@Override
	public String initServerUrl() {
		return Constant.URL + activity.getString(R.string.storeHome_url);
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cityId", cityId);
		// 0.0 stands for no coordinate and is sent as an empty string, while any other value is
		// turned into text, e.g. 31.23 becomes "31.23". A real coordinate of exactly 0.0 is
		// therefore also sent empty.
		if (latitude == 0.0) {
			params.put("latitude", "");
		} else {

			params.put("latitude", latitude + "");
		}

		if (longitude == 0.0) {
			params.put("longitude", "");
		} else {
			params.put("longitude", longitude + "");
		}

		// type defaults to 0, so "0" is sent unless setType ran.
		params.put("type", type + "");
		return params;
	}

	@Override
	public Object getModel() {

		return new StoreHomeBean();
	}

	/**
	 * The activity must be a ShopListActivity, or the cast throws.
	 */
	@Override
	public void requestSuccess(Object object) {

		((ShopListActivity) activity)
				.responseData((StoreHomeBean) object);

	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public boolean isShowDialog() {
		return false;
	}

}
