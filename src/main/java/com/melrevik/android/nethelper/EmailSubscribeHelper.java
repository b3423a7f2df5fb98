/*
 * Subscribes an email address, read from the subscribe screen's public email field when the
 * parameter map is built. A result of "0" calls emailSubmit on that screen. Any other result shows
 * the message in a dialog, and a null bean is ignored.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.EmailSubscribeActivity;
import com.melrevik.android.bean.EmailSubBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class EmailSubscribeHelper extends ConnectNetHelper {
	private EmailSubBean bean;
	private EmailSubscribeActivity activity;
	public EmailSubscribeHelper(HeaderInterface requestHeader, Activity context) {
		super(requestHeader, context);
		// The cast requires an EmailSubscribeActivity and throws ClassCastException for any other
		// Activity; the typed field lets initParameter read email directly.
		this.activity = (EmailSubscribeActivity)context;
	}

	@Override
	public String initServerUrl() {
		StringBuilder urlBuilder = new StringBuilder(String.valueOf(Constant.URL))
		.append(activity.getString(R.string.emailsubscribe_url));
        return urlBuilder.toString();
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("email", activity.email);
		return map;
	}

	@Override
	public void requestSuccess(Object obj) {
		bean = (EmailSubBean)obj;
		if(bean!=null){
			if("0".equals(bean.getResult())){
				activity.emailSubmit();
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
		bean = new EmailSubBean();
		return bean;
	}

}
