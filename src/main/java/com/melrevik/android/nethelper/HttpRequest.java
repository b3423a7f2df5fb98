/*
 * Runs one form-encoded HTTP POST on an AsyncTask and hands the parsed reply to a Success listener
 * on the UI thread. doInBackground takes the URL, headers, parameters and parser from the
 * HttpRequestHelper given to the constructor and posts with a new DefaultHttpClient. It parses the
 * body only on status 200. onPostExecute then passes that object, or null on any failure, to the
 * listener.
 */
package com.melrevik.android.nethelper;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 执行网络请求类
 */
public class HttpRequest extends AsyncTask<Void, Void, Object> {

	/** 相关参数参数 */
	private HttpRequestHelper helper;
	/** 执行的监听事件 */
	private Success success;

	public HttpRequest(HttpRequestHelper helper, Success success) {
		this.helper = helper;
		this.success = success;
	}

	@Override
	protected Object doInBackground(Void... arg0) {
		// ClientProtocolException and IOException are caught; both end in a null result passed to
		// the listener instead of an exception.
		try {
			/** 1,通过HttpClient对象 */
			HttpClient httpClient = new DefaultHttpClient();
			/** 设置访问的服务器地址 */
			HttpPost httpPost = new HttpPost(helper.getServerUrl());
			/** 设置头文件 */
			setHead(httpPost, helper.getHeads());
			/** 设置访问请求参数 */
			List<NameValuePair> nvps = getRequestParams(helper.getParams());
			// UrlEncodedFormEntity sends the pairs as an application/x-www-form-urlencoded body in
			// UTF-8; because they come from a HashMap, the field order is not fixed.
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			/** 执行 */
			HttpResponse response = httpClient.execute(httpPost);
			// The body is read before the status is checked, so error responses are also read and
			// logged.
			String result = EntityUtils.toString(response.getEntity());
			System.out.println("Tommy_Result:" + result);
			// Any status other than 200, including other 2xx codes such as 201 or 204, falls
			// through to return null.
			if (response.getStatusLine().getStatusCode() == 200) {
				// Whatever the helper's parser returns becomes the object handed to onPostExecute.
				return helper.getParser().parser(result);
			} else
				System.out.println("请求失败");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object _obj) {
		// With a null listener the result is simply discarded.
		if (success != null)
			success.success(_obj);
	}

	/**
	 * 设置参数
	 * 
	 * @param _map
	 *            参数
	 * @return 参数列表
	 */
	private ArrayList<NameValuePair> getRequestParams(HashMap<String, String> _map) {
		// A null map yields an empty list, so the request is then sent with an empty form body.
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();

		if (_map != null) {
			Iterator<Entry<String, String>> iter = _map.entrySet().iterator();
			while (iter.hasNext()) {
				Entry<String, String> entry = iter.next();
				// Only the keys are logged, not their values.
				System.out.println("podinns3.0_Reuqest:__" + "key:" + entry.getKey());
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			return pairs;
		}
		return pairs;
	}

	/**
	 * 设置头
	 * 
	 * @param _httpPost
	 *            网络连接
	 * @param _list
	 *            所需要的的头文件
	 */
	private void setHead(HttpPost _httpPost, HashMap<String, String> _list) {
		if (_list != null) {
			Iterator<Entry<String, String>> iter = _list.entrySet().iterator();
			while (iter.hasNext()) {
				Entry<String, String> entry = iter.next();
				// setHeader replaces any earlier header of the same name, so each key ends up with
				// a single value.
				_httpPost.setHeader(entry.getKey(), entry.getValue());
			}
			return;
		}
	}

	/**
	 * Called from onPostExecute, so it runs on the UI thread; obj is the parser's result, or null
	 * when the request or status check failed.
	 */
	public interface Success {
		public void success(Object obj);
	}
}
