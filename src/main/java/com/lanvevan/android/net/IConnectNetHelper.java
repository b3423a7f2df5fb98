package com.lanvevan.android.net;

import java.util.HashMap;

/**
 * Contract for a single request: the URL, parameters, headers and parser it needs, and the
 * callbacks for the result.
 */
public interface IConnectNetHelper {
	/***
	 * 初始化服务器路径
	 * 
	 * @return 服务器地址
	 */
	public String initServerUrl();

	/***
	 * 初始化参数
	 * 
	 * @return
	 */
	public HashMap<String, String> initParameter();

	/***
	 * 返回请求路径的头部消息
	 */
	public HashMap<String, String> getHeaders();

	/***
	 * 初始化解析器
	 * 
	 * @return
	 */
	public Object initParser();

	/***
	 * 请求网络数据成功 , model已经解析好
	 * 
	 * @param model
	 */
	public void requestSuccess(Object model);

	/***
	 * 请求网络数据失败
	 * 
	 */
	public void requestNetDataFail(ErrorInfo errorInfo);

	/***
	 * 返回模拟数据
	 * 
	 * @return
	 */
	public String simulationData();
}
