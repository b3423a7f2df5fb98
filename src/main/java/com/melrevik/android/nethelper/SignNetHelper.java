/*
 * Sends a store check-in for the logged-in user and returns the SignResultBean to the activity
 * that started it. Two values steer the flow: isImage decides the signType parameter sent to the
 * server, while the signType field decides which activity type receives the result.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.PromptlySignActivity;
import com.melrevik.android.activity.ScanningResultActivity;
import com.melrevik.android.bean.SignResultBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.common.LoginState;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

/**
 * 门店签到
 * 
 *
 */
public class SignNetHelper extends TommyNetHelper{

	/** 要进行签到的门店id */
	private String signStoreId = "";
	
	/** 二维码中包含的签到参数 */
	private String signContent = "";
	
	/** 签到方式0是二维码签到，1是直接签到 */
	private String signType = "0";
	
	/** 是否需要上传图片 */
	private int isImage = 0;

	/**
	 * All four values are fixed here, so each check-in needs a new helper.
	 */
	public SignNetHelper(HeaderInterface headInterface,
			Activity activity, String signStoreId,String signType,
			String signContent,int isImage) {
		super(headInterface, activity);
		this.signStoreId = signStoreId;
		this.signContent = signContent;
		this.signType = signType;
		this.isImage = isImage;
	}

	@Override
	public String initServerUrl() {
		return Constant.URL + activity.getString(R.string.sign_url);
	}

	@Override
	public HashMap<String, String> initParameter() {
		
		HashMap<String,String> hashMap = new HashMap<String, String>();
		
		// userId is read from LoginState when the parameters are built, not at construction.
		hashMap.put("userId", LoginState.getUserId(activity));
		
		hashMap.put("signStoreId", signStoreId);
		
		hashMap.put("signContent", signContent);
		
		// isImage 0 sends an empty image with signType "0"; any other value sends signType "1" and
		// leaves out the image key, e.g. isImage 1 gives userId, signStoreId, signContent and
		// signType "1".
		if(isImage == 0){
			hashMap.put("image", "");
			hashMap.put("signType", "0");
		}else{
			hashMap.put("signType", "1");
		}
		
		return hashMap;
	}

	@Override
	public void requestSuccess(Object object) {
		
		// Dispatch uses the constructor's signType, not the value sent: "0" goes to
		// ScanningResultActivity, "1" goes to PromptlySignActivity, and any other string delivers
		// nothing. The activity must match the chosen type, or the cast throws.
		if("0".equals(signType)){
			((ScanningResultActivity) activity).response((SignResultBean) object);
		}else if("1".equals(signType)){
			((PromptlySignActivity) activity).response((SignResultBean) object);
		}
	}

	@Override
	public Object getModel() {
		
		return new SignResultBean();
	}

	@Override
	public Object initParser() {
		return null;
	}
}
