/*
 * Fetches details for a single store id fixed at construction and delivers the ShopDetailsBean to
 * ShopDetailsActivity.response.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.ShopDetailsActivity;
import com.melrevik.android.bean.ShopDetailsBean;
import com.melrevik.android.common.Constant;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

/**
 * 门店详情
 * 
 *
 */
public class ShopDetailsNetHelper extends TommyNetHelper{

	private String storeId = "";
	
	public ShopDetailsNetHelper(HeaderInterface headInterface, Activity activity, String storeId) {
		super(headInterface, activity);
		this.storeId = storeId;
	}

	@Override
	public String initServerUrl() {
		
		return Constant.URL + activity.getString(R.string.shopdetails_url);
	}

	@Override
	public HashMap<String, String> initParameter() {
		
		HashMap<String,String> params = new HashMap<String, String>();
		
		// The only parameter; storeId is sent as given.
		params.put("storeId", storeId);
		
		return params;
	}

	/**
	 * The cast requires a ShopDetailsActivity, the same activity type that ShopCollectNetHelper
	 * calls back.
	 */
	@Override
	public void requestSuccess(Object object) {
		
		((ShopDetailsActivity) activity).response((ShopDetailsBean) object);
		
		
	}

	@Override
	public Object getModel() {
		return new ShopDetailsBean();
	}

	@Override
	public Object initParser() {
		return null;
	}
	
	/**
	 * Always false, so this request runs without the progress dialog, whereas
	 * ProductListNetHelper2 lets callers choose.
	 */
	@Override
	public boolean isShowDialog() {
	    
	    return false;
	}
}
