/*
 * Sends a request to the base URL plus a path given by the caller, with a caller-given parameter
 * map, model object and success listener, and a flag for showing a loading dialog. The second
 * constructor takes its header from NetHeaderHelper.getInstance(). The first constructor leaves
 * url, map, beans and listener null.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.common.Constant;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class CommonNetHelper extends ConnectNetHelper {
	private String url;
	private HashMap<String, String> map;
	private Object beans;
	public SuccessListener listener;
	private boolean isShowDialog;

	public CommonNetHelper(HeaderInterface requestHeader, Activity context) {
		super(requestHeader, context);
	}
	
	public CommonNetHelper(Activity context, String url,
			HashMap<String, String> map, Object beans, SuccessListener listner, boolean isShowDialog) {
		super(NetHeaderHelper.getInstance(), context);
		this.url = url;
		this.map = map;
		this.beans = beans;
		this.listener = listner;
		this.isShowDialog = isShowDialog;
	}
	
	public interface SuccessListener{
		void success(Object obj);
	}
	
	@Override
	public String initServerUrl() {
		StringBuilder urlBuilder = new StringBuilder(String.valueOf(Constant.URL)).append(url);
		return urlBuilder.toString();
	}

	@Override
	public HashMap<String, String> initParameter() {
		return map;
	}

	@Override
	public void requestSuccess(Object obj) {
		// A null listener, as after the first constructor, makes this a no-op; otherwise the
		// object is passed on as it is, without a result check.
		if(listener != null) {
			listener.success(obj);
		}
	}
	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public Object getModel() {
		return beans;
	}
	
	@Override
	public boolean isShowDialog() {
		return isShowDialog;
	}

}
