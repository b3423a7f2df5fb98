/*
 * Base for one network request: a subclass supplies the URL, parameters and parser through
 * IConnectNetHelper, and this class holds the shared request settings, the model and the response
 * headers. Headers come from a HeaderInterface once, at construction. YkuRequest reads the HTTP
 * type, URL, parameters and headers from it when it builds a Volley request. On failure,
 * requestNetDataFail shows an alert whose OK button may also finish the owning Activity.
 */
package com.lanvevan.android.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanvevan.android.parse.ParserFactory;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/***
 * 网络请求必须使用该类,
 * 
 * @package com.lanvevan.android.net
 * @file ConnectNetHelper.java
 */
public abstract class ConnectNetHelper implements IConnectNetHelper {
	// 没有任何错误
	public static final int NO_ERROR = 0;
	// 网络连接出错
	public static final int ERROR_CODE_NET = 3;
	// JSON 解析错误
	public static final int ERROR_CODE_JSON = 2;
	// 读取JSON或者XML 发送了IO 异常
	public static final int ERROR_CODE_IO = 1;

	/**
	 * Handled like JSON and OTHER errors: all three show the same generic message.
	 */
	public static final int ERROR_CODE_COMMAND = 4;

	public static final int ERROR_CODE_OTHER = 5;

	// 默认为post请求
	public static final int HTTP_TYPE_POST = 1;

	// get请求
	public static final int HTTP_TYPE_GET = 0;
	// put请求
	public static final int HTTP_TYPE_PUT = 2;
	// delete 请求
	public static final int HTTP_TYPE_DELETE = 3;
	// get请求和post请求均支持
	public static final int HTTP_TYPE_GET_OR_POST = -1;

	// 请求头
	protected HashMap<String, String> mHeaders = null;
	// 请求类型
	private int mHttpType = HTTP_TYPE_POST;
	// 解析类型 默认为json解析
	private int mParseType = ParserFactory.PARSER_TYPE_JSON;
	// 是否将XML或者Json数据写入内存卡
	public boolean isSaveXmlOrJson = false;

	// 如果isSaveXmlOrJson为true 则保存成功后返回的 地址
	public String path = "";

	/**
	 * Serves as the dialog context and as the screen closed after a failure dialog is confirmed.
	 */
	protected Activity activity;

	// 如果请求失败 , 默认关闭Activity 界面
	boolean isFinishActivity = true;

	/**
	 * Model object held for the request; set at construction or through setModel.
	 */
	protected Object model = null;
	/**
	 * header返回体
	 */
	protected Header[] headers;
	
	/** 连网的超时时间 */
	public int TIMEOUT=30*1000;

	/**
	 * initHeader runs only here, so later header changes need a new helper, and a null
	 * HeaderInterface throws NullPointerException. A null or empty map makes YkuRequest fall back
	 * to Volley's default headers.
	 */
	public ConnectNetHelper(HeaderInterface headers, Activity context) {
		mHeaders = headers.initHeader(context);
		this.activity = context;
	}

	public ConnectNetHelper(HeaderInterface headers, Activity context,
			Object model) {
		mHeaders = headers.initHeader(context);
		this.activity = context;
		this.model = model;
	}

	@Override
	public HashMap<String, String> getHeaders() {
		return mHeaders != null ? mHeaders : null;
	}

	public int getHttpType() {
		return mHttpType;
	}

	public void setHttpType(int httpType) {
		this.mHttpType = httpType;
	}

	public int getParseType() {
		return mParseType;
	}

	public void setParseType(int parseType) {
		this.mParseType = parseType;
	}

	public boolean getIsSaveXmlOrJson() {
		return isSaveXmlOrJson;
	}

	public void setSaveXmlOrJson(boolean isSaveXmlOrJson) {
		this.isSaveXmlOrJson = isSaveXmlOrJson;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public void requestNetDataFail(ErrorInfo errorInfo) {
		// Only the message text depends on the code: IO gets the unstable-network message, NET the
		// unavailable-network one, and every other code, known or not, the generic one.
		switch (errorInfo.errorCode) {
		case ERROR_CODE_IO:
			new AlertDialog.Builder(activity).setTitle("温馨提示")
					.setMessage("网络不稳定，请检查您的网络设置")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Read when OK is tapped, so setIsFinishActivity(false) called after
							// the dialog appears still keeps the Activity open.
							if (isFinishActivity) {
								activity.finish();
							}
						}
					}).show();
			break;

		case ERROR_CODE_NET:
			new AlertDialog.Builder(activity).setTitle("温馨提示")
					.setMessage("当前网络不可用,请检查您的网络设置后再重试")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (isFinishActivity) {
								activity.finish();
							}
						}
					}).show();
			break;
		case ERROR_CODE_JSON:
		case ERROR_CODE_COMMAND:
		case ERROR_CODE_OTHER:
			new AlertDialog.Builder(activity).setTitle("温馨提示")
					.setMessage("网络异常，请稍候再试")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (isFinishActivity) {
								activity.finish();
							}
						}
					}).show();
			break;
		default:
			new AlertDialog.Builder(activity).setTitle("温馨提示")
					.setMessage("网络异常，请稍候再试")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (isFinishActivity) {
								activity.finish();
							}
						}
					}).show();
			break;
		}
	}

	/**
	 * 获得responseHeader
	 * 
	 * @return
	 */
	public Header[] getResponseHeader() {
		return this.headers;
	}

	public void setResponseHeader(Header[] responseHeader) {
		this.headers = responseHeader;
	}

	/**
	 * Default has no simulated data; a subclass overrides this to supply some.
	 */
	@Override
	public String simulationData() {
		return null;
	}

	/***
	 * 是否自动显示dialog
	 * 
	 * @return true 自动显示 false 不自动显示
	 */
	public boolean isShowDialog() {
		// Always true here; a subclass overrides it to turn the automatic dialog off.
		return true;
	}

	public Object getModel() {
		return model;
	}

	public void setModel(Object model) {
		this.model = model;
	}

	/***
	 * 设置是否销毁掉当前Activity
	 * 
	 * @param isFinish
	 */
	public void setIsFinishActivity(boolean isFinish) {
		this.isFinishActivity = isFinish;
	}

	/***
	 * 获取请求接口
	 * 
	 * @return
	 */
	public String getRequestUrl() {
		// initServerUrl is called anew each time, so the URL is never cached.
		return initServerUrl();
	}

	/***
	 * 获得请求参数
	 * 
	 * @return
	 */
	public Map<String, String> getParameters() {
		// Same for parameters: each call builds a fresh map through initParameter.
		return initParameter();
	}
}
