/*
 * Posts a user id, an item id and an operation type to the collect endpoint and, when the type is
 * non-zero, gives the reply to ShopDetailsActivity as an IsCollectBean. Callers set the three
 * fields through the setters before the request, because initParameter reads them when it is
 * called. getModel supplies the bean type that the reply is cast to.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.ShopDetailsActivity;
import com.melrevik.android.bean.IsCollectBean;
import com.melrevik.android.common.Constant;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class IsCollectNetHelper extends TommyNetHelper {

	/** UI界面 */
	private Activity activity;

	/** 用户id */
	private String userId = "";

	/** 商品ID */
	private String itemId = "";

	/** 操作类型 */
	private int type;

	public IsCollectNetHelper(HeaderInterface head, Activity activity) {
		super(head, activity);
		this.activity = activity;
	}

	public String initServerUrl() {
		return Constant.URL + activity.getString(R.string.iscollect_url);
	}

	public HashMap<String, String> initParameter() {
		HashMap<String, String> parame = new HashMap<String, String>();
		parame.put("userId", userId);
		parame.put("itemId", itemId);
		// Sent as decimal text; for example type 1 becomes "1".
		parame.put("type", type + "");
		return parame;
	}

	public void requestSuccess(Object _obj) {
		// With type 0 the reply is ignored entirely; otherwise the activity must be a
		// ShopDetailsActivity or the cast throws.
		if (type != 0) {
			ShopDetailsActivity shop = (ShopDetailsActivity) activity;
			shop.response((IsCollectBean) _obj);
		}
	}

	public Object getModel() {
		return new IsCollectBean();
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object initParser() {
		return null;
	}

	public boolean isShowDialog() {
		return false;
	}
}
