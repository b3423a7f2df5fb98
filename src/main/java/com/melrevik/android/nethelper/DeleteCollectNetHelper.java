/*
 * Removes an item from the user's collection, sending type, itemId and userId set through setters.
 * On a result of "0" it shows a fixed confirmation toast and, only when pageId is 1, also tells
 * the shop details screen. Any other non-null result toasts the server message.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;
import android.widget.Toast;

import com.melrevik.android.R;
import com.melrevik.android.activity.ShopDetailsActivity;
import com.melrevik.android.bean.CommonBean;
import com.melrevik.android.common.Constant;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class DeleteCollectNetHelper extends TommyNetHelper {

	private String type;
	private String itemId;
	private String userId;
	/**
	 * The default of 0 means no screen callback beyond the toast; only 1 triggers deleteCollect,
	 * which needs a ShopDetailsActivity.
	 */
	private int pageId = 0;
	/**
	 * Holds the constructor's context for the URL resource lookup and the toasts.
	 */
	private Activity activity;
	public DeleteCollectNetHelper(HeaderInterface requestHeader, Activity context) {
		super(requestHeader, context);
		this.activity = context;
	}

	@Override
	public String initServerUrl() {
		StringBuilder urlBuilder = new StringBuilder(String.valueOf(Constant.URL))
				.append(activity.getString(R.string.editcollect_url));
		return urlBuilder.toString();
	}

	@Override
	public HashMap<String, String> initParameter() {

		HashMap<String, String> parame = new HashMap<String, String>();
		parame.put("type", type);
		parame.put("itemId", itemId);
		parame.put("userId", userId);
		return parame;
	}

	@Override
	public void requestSuccess(Object obj) {
		CommonBean commonBean = (CommonBean) obj;
		// A null bean gives no toast at all.
		if (commonBean != null && commonBean.getResult() != null && "0".equals(commonBean.getResult())) {
			Toast.makeText(activity, "已取消收藏", Toast.LENGTH_SHORT).show();
			if(1 == pageId){
				((ShopDetailsActivity)activity).deleteCollect(commonBean);
			}
		} else if (commonBean != null) {
			Toast.makeText(activity, commonBean.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public Object getModel() {
		return new CommonBean();
	}

	@Override
	public String simulationData() {
		return "common";
	}

	@Override
	public Object initParser() {
		return null;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setPageId(int pageId) {
		this.pageId = pageId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
