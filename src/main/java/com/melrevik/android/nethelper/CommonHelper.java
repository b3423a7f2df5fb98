/*
 * Runs a request against a full URL and parameter map supplied by the caller, parses the reply
 * with CommonParse and hands the resulting CommonBean to a listener. The URL and map are returned
 * exactly as given, so no base URL is prepended.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.bean.CommonBean;
import com.melrevik.android.parse.CommonParse;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class CommonHelper extends ConnectNetHelper {
	private String url;
	private HashMap<String, String> map;
	private SuccessListener cListener;

	public CommonHelper(HeaderInterface requestHeader, Activity context, String url, HashMap<String, String> map, SuccessListener listener) {
		super(requestHeader, context);
		this.url = url;
		this.map = map;
		this.cListener = listener;
	}

	public interface SuccessListener{
		void success(CommonBean bean);
	}
	@Override
	public String initServerUrl() {
		return url;
	}

	@Override
	public HashMap<String, String> initParameter() {
		return map;
	}

	@Override
	public void requestSuccess(Object obj) {
			// The instanceof check skips any reply that is not a CommonParse, including null; the
			// listener must be non-null or this call throws.
			if( obj instanceof CommonParse){
				CommonParse parse = (CommonParse)obj;
				cListener.success(parse.getCommonBean());
			}
	}


	@Override
	public Object initParser() {
		return new CommonParse();
	}
}
