package com.melrevik.android.nethelper;

import com.melrevik.android.activity.WelcomeActivity;

import java.util.HashMap;

/**
 * 获取httpclient的报文
 */
public interface HttpRequestHelper {

	/** 添加头字段 */
	public HashMap<String, String> getHeads();

	/** 拿到ui线程 */
	public WelcomeActivity getActivity();

	/** 放网络参数的 */
	public HashMap<String, String> getParams();

	/** 拿到解析器 */
	public Parser getParser();

	/** 拿到连接的URL */
	public String getServerUrl();

}
