/*
 * Volley string request whose method, URL, form parameters and headers all come from a
 * ConnectNetHelper. Responses may be cached, and each request gets one attempt with a two-minute
 * timeout.
 */
package com.lanvevan.android.net;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/*
 * 自定义了YkuRequest
 * 设置了超时时间与重试策略
 * 
 * @see com.android.volley.RetryPolicy
 * 
 * @see com.android.volley.DefaultRetryPolicy
 */
public class YkuRequest extends StringRequest {

	ConnectNetHelper connectNetHelper;

	public YkuRequest(ConnectNetHelper connectNetHelper,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {

		// The method code goes straight to Volley, so the helper's HTTP_TYPE_* values have to
		// match Volley's Request.Method codes.
		super(connectNetHelper.getHttpType(), connectNetHelper
				.initServerUrl(), listener, errorListener);
		this.connectNetHelper = connectNetHelper;

		setShouldCache(true);
		// 120000 ms initial timeout, 0 retries and backoff 1 give one attempt of up to 120 s.
		RetryPolicy retryPolicy = new DefaultRetryPolicy(120 * 1000, 0, 1f);
		setRetryPolicy(retryPolicy);
	}

	/**
	 * Returns a Map of parameters to be used for a POST or PUT request.
	 * 
	 */
	@Override
	protected Map<String, String> getParams() {
		if (connectNetHelper != null
				&& connectNetHelper.getParameters() != null
				&& connectNetHelper.getParameters().size() > 0) {
			if (VolleyLog.DEBUG) {
				StringBuffer stringBuffer = new StringBuffer();
				for (String key : connectNetHelper.getParameters().keySet()) {
					stringBuffer.append(key + ":"
							+ connectNetHelper.getParameters().get(key) + "\n");
				}
				Log.e("parameters", stringBuffer.toString());
			}
			// Each getParameters call reruns initParameter, so the map fetched here is the one
			// edited and sent.
			Map<String, String> params = connectNetHelper.getParameters();
			// Volley cannot encode a null value, so a parameter left null is sent empty.
			params.replaceAll((key, value) -> value == null ? "" : value);
			return params;
		} else {
			// A null result means Volley sends no parameter body.
			return null;
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {

		if (connectNetHelper != null && connectNetHelper.getHeaders() != null
				&& connectNetHelper.getHeaders().size() > 0) {

			return connectNetHelper.getHeaders();
		} else {
			// The helper has no headers, so Volley's default header map is used.
			return super.getHeaders();
		}
	}
}
