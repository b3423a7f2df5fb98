/*
 * Requests banner data for one promotionId and passes the resulting PromotionBannerBean to a
 * PromotionBannerActivity.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.PromotionBannerActivity;
import com.melrevik.android.bean.PromotionBannerBean;
import com.melrevik.android.common.Constant;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class PromotionBannerNetHelper extends TommyNetHelper{

	/**
	 * Empty until setPromotionId runs, and sent as is because initParameter applies no check.
	 */
	private String promotionId = "";
	
	public PromotionBannerNetHelper(HeaderInterface headInterface,Activity activity) {
		super(headInterface,activity);
		
	}

	@Override
	public String initServerUrl() {
		
		// URL is Constant.URL plus the promotion_url string resource.
		return Constant.URL + activity.getString(R.string.promotion_url);
	}

	@Override
	public HashMap<String, String> initParameter() {
		
		HashMap<String,String> hashMap = new HashMap<String, String>();
		
		hashMap.put("promotionId", promotionId);
		
		return hashMap;
	}

	/**
	 * Casts the inherited activity, so the helper must be created with a PromotionBannerActivity.
	 */
	@Override
	public void requestSuccess(Object object) {
		
		((PromotionBannerActivity) activity).responseData((PromotionBannerBean) object);
		
	}

	@Override
	public Object getModel() {
		
		return new PromotionBannerBean();
	}

	@Override
	public Object initParser() {

		return null;
	}
	
	
	public void setPromotionId(String promotionId) {
		this.promotionId = promotionId;
	}
	
	
	/**
	 * Overrides simulationData to return the text file name promotion.txt.
	 */
	@Override
	public String simulationData() {
	    
	    return "promotion.txt";
	}
}
