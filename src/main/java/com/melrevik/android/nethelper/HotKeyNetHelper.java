/*
 * Fetches hot search keywords of the kind set through setKeyType and hands the result to
 * SearchActivity. It extends TommyNetHelper, whose inherited activity field supplies both the
 * string resource for the URL and the screen that gets the callback. A SearchParser parses the
 * reply, and requestSuccess reads its searchHotDataBean.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.SearchActivity;
import com.melrevik.android.bean.SearchHotDataBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.parse.SearchParser;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class HotKeyNetHelper extends TommyNetHelper {
	/** 关键字 */
	private String keyType = "";

	public String getKeyType() {
		return keyType;
	}

	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}

	public HotKeyNetHelper(HeaderInterface head, Activity activity) {
		super(head, activity);
	}

	public String initServerUrl() {
		// Built on Constant.VERSION2_URL, not on the Constant.URL base that the other helpers here
		// use.
		return Constant.VERSION2_URL + activity.getString(R.string.hotkey);
	}

	public HashMap<String, String> initParameter() {
		HashMap<String, String> list = new HashMap<String, String>();
		list.put("keyType", keyType);
		return list;
	}

	public void requestSuccess(Object _obj) {
		SearchParser searchParser = (SearchParser) _obj;
		SearchHotDataBean bean = searchParser.searchHotDataBean;
		if (bean != null) {
			// isSuccess chooses between the callback and the dialog; on success the activity is
			// cast to SearchActivity, and a null bean is ignored.
			if (bean.isSuccess) {
				((SearchActivity) activity).callBackRequestDataOk(bean);
			} else {
				Utils.showDialog(activity, bean.message);
			}
		}

	}

	public Object initParser() {
		return new SearchParser();
	}

	public boolean isShowDialog() {
		return false;
	}
}
