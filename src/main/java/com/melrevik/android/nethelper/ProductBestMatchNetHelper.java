/*
 * Requests best-match products for the product set with setProductId. That id is the only
 * parameter and defaults to an empty string. requestSuccess casts the result to
 * BestMatchProductBean and delivers it to ProductDetailsActivity.responsebestMatchData, so the
 * helper only works when built with that activity.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.ProductDetailsActivity;
import com.melrevik.android.bean.BestMatchProductBean;
import com.melrevik.android.common.Constant;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

/**
 * <p>
 * 类说明：(商品最佳搭配接口)
 */
public class ProductBestMatchNetHelper extends TommyNetHelper {
	private String productId = "";

	public ProductBestMatchNetHelper(HeaderInterface headerInterface, Activity activity) {
		super(headerInterface, activity);
	}

	public ProductBestMatchNetHelper(HeaderInterface headerInterface, Activity activity, String flag) {
		super(headerInterface, activity);
	}

	@Override
	public String initServerUrl() {
		return Constant.URL + this.activity.getString(R.string.bestmatch_url);
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> map = new HashMap<String, String>();
		// If setProductId was never called, the empty default is sent as "".
		map.put("productId", productId);
		return map;
	}

	@Override
	public void requestSuccess(Object model) {
			((ProductDetailsActivity) activity).responsebestMatchData((BestMatchProductBean) model);
	}

	@Override
	public Object getModel() {
		return new BestMatchProductBean();
	}

	@Override
	public Object initParser() {
		return null;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
