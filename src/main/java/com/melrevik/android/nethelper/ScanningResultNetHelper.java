/*
 * Sends the text read from a scanned code to the server and hands the resulting ScanningResultBean
 * to CaptureActivityPortrait.response.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.CaptureActivityPortrait;
import com.melrevik.android.bean.ScanningResultBean;
import com.melrevik.android.common.Constant;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

/**
 * 扫描二维码获得数据
 * 
 *
 */
public class ScanningResultNetHelper extends TommyNetHelper{

	private String content = "";

	public ScanningResultNetHelper(HeaderInterface headInterface,
			Activity activity, String content) {
		super(headInterface, activity);
		// The content is fixed at construction and has no setter, so each scan needs a new helper.
		this.content = content;
		
	}

	@Override
	public String initServerUrl() {
		
		return Constant.URL + activity.getString(R.string.scanResult);
	}

	@Override
	public HashMap<String, String> initParameter() {
		

		HashMap<String,String> hashMap = new HashMap<String, String>();
		
		// Sent under the key signContent as given, with no empty-value check.
		hashMap.put("signContent", content);
		
		return hashMap;
	}

	/**
	 * The activity cast requires this helper to be built with a CaptureActivityPortrait.
	 */
	@Override
	public void requestSuccess(Object object) {
		
		((CaptureActivityPortrait) activity).response((ScanningResultBean) object);
	}

	@Override
	public Object getModel() {
		return new ScanningResultBean();
	}

	@Override
	public Object initParser() {
		return null;
	}

}
