/*
 * Places an order by posting a parameter map supplied by the caller to the make-order endpoint and
 * passes the reply, cast to MakeOrderBean, to a getBean callback. Unlike the other helpers it
 * accepts any Activity. It leaves every check of the result to the callback.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.bean.MakeOrderBean;
import com.melrevik.android.common.Constant;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class MakeOrderHelper extends ConnectNetHelper {

	// 请求参数
	private HashMap<String, String> hashmap;
	/** UI界面 */
	private Activity activity;
	/** 立即订购 */
	private MakeOrderBean bean;
	/** 回调 */
	private getBean get;

	public MakeOrderHelper(HeaderInterface head, Activity activity, HashMap<String, String> maps, getBean get) {
		super(head, activity);
		this.activity = activity;
		this.hashmap = maps;
		this.get = get;
	}

	@Override
	public String initServerUrl() {
		return Constant.URL + activity.getString(R.string.makeorder_url);
	}

	@Override
	public HashMap<String, String> initParameter() {
		// Returns the caller's own map, not a copy, so changes the caller makes before the
		// parameters are read are what gets sent.
		return hashmap;
	}

	@Override
	public void requestSuccess(Object _obj) {
		// The reply goes to the callback with no null or result check, so a null reply arrives as
		// null.
		get.toGetBean((MakeOrderBean) _obj);
	}

	/** 结果回调 */
	public interface getBean {
		public void toGetBean(MakeOrderBean bean);
	}

	/** 解析器 */
	@Override
	public Object initParser() {
		return null;
	}

	/** 返回javabean */
	@Override
	public Object getModel() {
		// Each call replaces the stored bean with a fresh MakeOrderBean.
		bean = new MakeOrderBean();
		return bean;
	}

}
