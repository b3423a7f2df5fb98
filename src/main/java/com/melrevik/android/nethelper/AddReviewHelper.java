/*
 * Posts a product review whose fields are read straight from the review screen's public fields
 * when the parameter map is built, so the screen must fill them in first. On a result of "0" it
 * shows the server message as a toast and calls reviewSuccess; otherwise it shows the message in a
 * dialog.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;
import android.widget.Toast;

import com.melrevik.android.R;
import com.melrevik.android.activity.AddReviewActivity;
import com.melrevik.android.bean.AddReviewBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class AddReviewHelper extends ConnectNetHelper {
	private AddReviewBean bean;
	private AddReviewActivity activity;
	public AddReviewHelper(HeaderInterface requestHeader, Activity context) {
		super(requestHeader, context);
		// The cast requires the context to be an AddReviewActivity, and any other Activity throws
		// ClassCastException at construction.
		this.activity = (AddReviewActivity)context;
	}

	@Override
	public String initServerUrl() {
		StringBuilder urlBuilder = new StringBuilder(String.valueOf(Constant.URL))
		.append(activity.getString(R.string.addview_url));
        return urlBuilder.toString();
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", activity.userId);
		map.put("orderId", activity.orderId);
		map.put("productSku", activity.productSku);
		map.put("score", activity.score);
		map.put("qualityDesc", activity.qualityDesc);
		map.put("sizeDesc", activity.sizeDesc);
		map.put("content", activity.content);
		return map;
	}

	@Override
	public void requestSuccess(Object obj) {
		bean = (AddReviewBean)obj;
		// A null bean falls through silently, with neither a toast nor a dialog.
		if(bean!=null){
			if("0".equals(bean.getResult())){
				Toast.makeText(activity, bean.getMessage(), 1000).show();
				activity.reviewSuccess();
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
		bean = new AddReviewBean();
		return bean;
	}

}
