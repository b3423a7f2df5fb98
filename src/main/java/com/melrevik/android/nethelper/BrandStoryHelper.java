/*
 * Fetches brand story content with no request parameters and hands the returned bean to the brand
 * story screen. The URL is the shared base URL joined with a path from a string resource. A result
 * of "0" passes the whole bean to getBrandStory, and other results show the message in a dialog.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.BrandStoryActivity;
import com.melrevik.android.bean.BrandStoryBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class BrandStoryHelper extends ConnectNetHelper {
	private BrandStoryBean bean;
	private BrandStoryActivity activity;
	public BrandStoryHelper(HeaderInterface requestHeader, Activity context) {
		super(requestHeader, context);
		this.activity = (BrandStoryActivity)context;
	}

	@Override
	public String initServerUrl() {
		StringBuilder urlBuilder = new StringBuilder(String.valueOf(Constant.URL))
		.append(activity.getString(R.string.brandstory_url));
        return urlBuilder.toString();
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> map = new HashMap<String, String>();
		// An empty map is returned instead of null, so the request carries no parameters.
		return map;
	}

	@Override
	public void requestSuccess(Object obj) {
		bean = (BrandStoryBean)obj;
		if(bean!=null){
			if("0".equals(bean.getResult())){
				activity.getBrandStory(bean);
			}else{
				Utils.showDialog(activity, bean.getMessage());
			}
		}
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public Object getModel() {
		bean = new BrandStoryBean();
		return bean;
	}
}
