/*
 * Requests the home page data from home/index with no parameters and passes the homeBean of the
 * parsed HomeParser to HomeActivity. It supplies a HomeParser as its parser, returns false from
 * isShowDialog, and names home.txt as its simulated data.
 */
package com.melrevik.android.nethelper;

import com.melrevik.android.activity.HomeActivity;
import com.melrevik.android.common.Constant;
import com.melrevik.android.parse.HomeParser;
import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class HomeNetHelper extends ConnectNetHelper {

	private HomeActivity activity;

	public HomeNetHelper(HeaderInterface head, HomeActivity activity) {
		super(head, activity);
		this.activity = activity;
	}

	/** 设置访问的url */
	@Override
	public String initServerUrl() {
		return Constant.URL + "home/index";
	}

	/** 设置相关参数 */
	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> list = new HashMap<String, String>();
		// Empty map: this endpoint is called without any parameters.
		return list;
	}

	/** 拿到数据 */
	@Override
	public void requestSuccess(Object _obj) {
		// instanceof is false for null, so a failed or differently typed reply is dropped without
		// notifying the activity.
		if (_obj instanceof HomeParser) {
			HomeParser homeParse = (HomeParser) _obj;
			if (homeParse != null) {
				activity.result(homeParse.homeBean);
			}
		}
	}

	/** 解析器 */
	@Override
	public Object initParser() {
		return new HomeParser();
	}

	public boolean isShowDialog() {
		return false;
	}

	@Override
	public String simulationData() {
		// Only the file name is returned here.
		return "home.txt";
	}
}
