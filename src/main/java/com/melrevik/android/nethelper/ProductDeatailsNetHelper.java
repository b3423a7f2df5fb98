/*
 * Fetches a product's details and routes the resulting ProductDetailsBean to one of three
 * activities, chosen by the flag given at construction. The productId set through setProductId is
 * the single request parameter. requestSuccess compares flag with fixed strings and casts activity
 * to the matching class, so the flag and the activity type must agree, or the cast throws
 * ClassCastException.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.GiftProDetailsActivity;
import com.melrevik.android.activity.ProductDetailsActivity;
import com.melrevik.android.activity.ShoppingCarProductDetailActivity;
import com.melrevik.android.bean.ProductDetailsBean;
import com.melrevik.android.common.Constant;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

/**
 * <p>
 * 类说明：solid model：(商品详情接口)
 */
public class ProductDeatailsNetHelper extends TommyNetHelper {
	private String productId = "";
	/**
	 * The flag is null when the two-argument constructor is used, which routes the result to
	 * ProductDetailsActivity.
	 */
	private String flag;

	public ProductDeatailsNetHelper(HeaderInterface headerInterface, Activity activity) {
		super(headerInterface, activity);
	}

	public ProductDeatailsNetHelper(HeaderInterface headerInterface, Activity activity, String flag) {
		super(headerInterface, activity);
		this.flag = flag;
	}

	@Override
	public String initServerUrl() {
		return Constant.URL + this.activity.getString(R.string.prodetails_url);
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("productId", productId);
		return map;
	}

	@Override
	public void requestSuccess(Object model) {
		// equals is called on the literal, so a null flag falls through to the last branch without
		// an exception. For example, "giftProDet" sends the bean to
		// GiftProDetailsActivity.response, while null or any unmatched value goes to
		// ProductDetailsActivity.responseDetailsData.
		if ("shopingCar".equals(flag)) {
			((ShoppingCarProductDetailActivity) activity).detail((ProductDetailsBean) model);
		} else if ("giftProDet".equals(flag)) {
			((GiftProDetailsActivity) activity).response((ProductDetailsBean) model);
		} else {
			((ProductDetailsActivity) activity).responseDetailsData((ProductDetailsBean) model);
		}
	}

	@Override
	public Object getModel() {
		return new ProductDetailsBean();
	}

	@Override
	public Object initParser() {
		return null;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
