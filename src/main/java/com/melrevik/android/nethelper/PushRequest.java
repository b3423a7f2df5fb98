/*
 * Describes the push registration request made from WelcomeActivity. The constructor takes the
 * device ids and the receive flag, and getParams packs them with the fixed product code, OS name
 * and time window. getParser supplies a new PushParser for the response.
 */
package com.melrevik.android.nethelper;

import com.melrevik.android.activity.WelcomeActivity;
import com.lanvevan.android.tools.ykLog;

import java.util.HashMap;

/**
 * 新消息推送服务请求
 * 
 */
public class PushRequest implements HttpRequestHelper {

	/** 产品代码 */
	private String productcode = "tommy";

	/** 设备代码 */
	private String udid;

	/** 系统名称 */
	private String osname = "android";

	/** 服务状态 */
	private String isRecevice;

	/** 接收启动时间 */
	private String receviceStartTime = "";

	/** 接收停止时间 */
	private String receviceEndTime = "";

	private WelcomeActivity activity;
	
	private String macid;

	/**
	 * udid, macid and isRecevice come only from here; productcode, osname and both times keep
	 * their field defaults because no setters exist.
	 */
	public PushRequest(String udid,String macid, String isRecevice,
			WelcomeActivity activity) {
		this.udid = udid;
		this.isRecevice = isRecevice;
		this.activity = activity;
		this.macid = macid;
		this.udid = udid;
	}

	@Override
	public String getServerUrl() {
		// The endpoint is a fixed address, not built from Constant.URL like the other helpers.
		return "http://push-api.example/mob_push_deviceid_api/pushRecevice.php";
	}

	@Override
	public WelcomeActivity getActivity() {
		return activity;
	}

	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("productcode", productcode);
		param.put("udid", udid);
		param.put("macid", macid);
		param.put("osname", osname);
		param.put("isRecevice", isRecevice);
		// Both time bounds are always empty strings, since nothing assigns them after
		// initialization.
		param.put("receviceStartTime", receviceStartTime);
		param.put("receviceEndTime", receviceEndTime);
		ykLog.e("Test","dddddddddddddd");
		return param;
	}

	@Override
	public HashMap<String, String> getHeads() {
		// Returns null rather than a header map.
		return null;
	}

	@Override
	public Parser getParser() {
		// Creates a new parser on each call, so parsed state is not shared between responses.
		return new PushParser();
	}
}
