/*
 * Loads product categories for ProductClassifyActivity, sending the activity's categoryId as the
 * cid parameter. The constructor gives the base class a file name and turns on setSaveXmlOrJson.
 * requestSuccess casts the result to ProductClassify. A bean whose result is "0" goes to
 * getProduct, and any other result shows the bean's message in a dialog.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.ProductClassifyActivity;
import com.melrevik.android.bean.ProductClassify;
import com.melrevik.android.common.Constant;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

/**
 * <p>
 * 类说明：(商品分类接口问题)
 */
public class ProduceClassHelper extends ConnectNetHelper {
	private ProductClassifyActivity activity;
	private ProductClassify bean;

	public ProduceClassHelper(HeaderInterface headerInterface, Activity activity) {
		super(headerInterface, activity);
		this.activity = (ProductClassifyActivity) activity;
		// Both settings are applied once at construction, so every request made by this instance
		// uses the same path and save flag.
		this.setPath("productClassify.json");
		this.setSaveXmlOrJson(true);
	}

	@Override
	public String initServerUrl() {
		return Constant.URL + activity.getString(R.string.productclass_url);
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The cid value is read from the activity on each call, so it reflects the activity's
		// current categoryId.
		map.put("cid", activity.categoryId);
		return map;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public void requestSuccess(Object model) {
		bean = (ProductClassify) model;
		// A null model is ignored, with no callback and no dialog.
		if (bean != null) {
			if ("0".equals(bean.getResult())) {
				activity.getProduct(bean);
			} else {
				Utils.showDialog(activity, bean.getMessage());
			}
		}
	}

	@Override
	public Object getModel() {
		bean = new ProductClassify();
		return bean;
	}

}
