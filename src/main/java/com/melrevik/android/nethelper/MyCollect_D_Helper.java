/*
 * Deletes one collected item by posting the type, user id, item id and colour SKU held by
 * MyCollectActivity to the delete endpoint. It then calls deteleSuccess on success or shows the
 * server message otherwise. getModel supplies a MyCollect_D_Bean, and requestSuccess casts the
 * reply to that type.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.MyCollectActivity;
import com.melrevik.android.bean.MyCollect_D_Bean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class MyCollect_D_Helper extends ConnectNetHelper {

	/** UI界面 */
	private MyCollectActivity activity;
	/** 删除 */
	private MyCollect_D_Bean bean;

	public MyCollect_D_Helper(HeaderInterface head, Activity activity) {
		super(head, activity);
		// Throws ClassCastException unless the activity is a MyCollectActivity.
		this.activity = (MyCollectActivity) activity;
	}

	
	@Override
	public String initServerUrl() {
		return Constant.URL + activity.getString(R.string.mycollect_d_url);
	}

	
	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> list = new HashMap<String, String>();
		list.put("type", activity.type);
		list.put("userId", activity.userId);
		list.put("itemId", activity.itemId);
		// All four values are read from the activity when the parameters are built, so the item to
		// delete must be chosen first.
		list.put("colorSku", activity.colorSku);
		
		return list;
	}

	
	@Override
	public void requestSuccess(Object _obj) {
		bean = (MyCollect_D_Bean) _obj;

		if (bean != null) {
			if ("0".equals(bean.getResult())) {// 成功
				// Only result "0" calls deteleSuccess; other codes, including null, show the
				// message, and a null bean is ignored.
				activity.deteleSuccess();
			} else {
				Utils.showDialog(activity, bean.getMessage());
			}
		}

	}

	/** 解析器 */
	@Override
	public Object initParser() {
		return null;
	}

	/** 返回javabean */
	@Override
	public Object getModel() {
		// Each call replaces the stored bean with a fresh MyCollect_D_Bean.
		bean = new MyCollect_D_Bean();
		return bean;
	}

}
