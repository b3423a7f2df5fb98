/*
 * Loads one page of the user's collected items and delivers it to MyCollectActivity: products when
 * the activity's type is "0", stores otherwise. The parameters carry the user id, page size, page
 * index and type. initParameter, getModel and requestSuccess each read activity.type when they
 * run. The type must therefore stay the same from building the request until the reply arrives, or
 * requestSuccess casts the reply to the wrong bean class.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.MyCollectActivity;
import com.melrevik.android.bean.MyCollect_P;
import com.melrevik.android.bean.MyCollect_S;
import com.melrevik.android.common.Constant;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class MyCollectHelper extends ConnectNetHelper {

	/** UI界面 */
	private MyCollectActivity activity;
	/** 我的收藏 */
	private MyCollect_P beanp;
	private MyCollect_S beans;

	public MyCollectHelper(HeaderInterface head, Activity activity) {
		super(head, activity);
		this.activity = (MyCollectActivity) activity;
	}

	
	@Override
	public String initServerUrl() {
		return Constant.URL + activity.getString(R.string.mycollect_url);
	}

	
	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> list = new HashMap<String, String>();
		list.put("userId", activity.userId);
		// Numbers are turned into text by concatenation; for example a page size of 10 is sent as
		// "10", and pageIndex is converted the same way.
		list.put("pageSize", activity.pageSize + "");
		list.put("pageIndex", activity.pageIndex + "");
		list.put("type", activity.type);
		return list;
	}

	
	@Override
	public void requestSuccess(Object _obj) {
		// Any type other than "0", including null, takes the store branch below.
		if ("0".equals(activity.type)) {
			beanp = (MyCollect_P) _obj;
			if (beanp != null) {
				if ("0".equals(beanp.getResult())) {// 成功
					activity.getProduct(beanp);
				} else {
					Utils.showDialog(activity, beanp.getMessage());
				}
			}
		} else {
			beans = (MyCollect_S) _obj;
			if (beans != null) {
				if ("0".equals(beans.getResult())) {// 成功
					activity.getStore(beans);
				} else {
					Utils.showDialog(activity, beans.getMessage());
				}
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
		// Picks the bean class by the same test as requestSuccess, so the reply type matches the
		// branch that will cast it.
		return "0".equals(activity.type) ? new MyCollect_P() : new MyCollect_S();
	}

}
