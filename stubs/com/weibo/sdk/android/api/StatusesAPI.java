/*
 * Stand-in for the Sina Weibo SDK's StatusesAPI: posting a status (with or without a picture).
 * There is no Weibo on the host: the post is refused as from a user who is not signed in
 * (error 21332, invalid_access_token), unless the system property stub.weibo.uid names the
 * Weibo identity that signed in; then it answers the JSON of the new status
 * ({"id":...,"text":...,"user":{"id":uid}}). The answer comes on the main thread. Each post the
 * app sends (its text and picture file) is kept in POSTED and printed (what a run shows).
 */
package com.weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatusesAPI {
	/** 发出的微博：{"text":..., "pic":...}，依次 */
	public static final List<JSONObject> POSTED = new CopyOnWriteArrayList<JSONObject>();

	private final Oauth2AccessToken accessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/** 发布一条微博 */
	public void update(String content, String lat, String lon, RequestListener listener) {
		post(content, null, listener);
	}

	/** 发布一条带图片的微博 */
	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		post(content, file, listener);
	}

	private void post(final String content, final String file, final RequestListener listener) {
		final String uid = System.getProperty("stub.weibo.uid", "");
		try {
			POSTED.add(new JSONObject().put("text", content).put("pic", file == null ? "" : file));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		System.out.println("  (Weibo got: \"" + content + "\"" + (file == null ? "" : " with " + file)
				+ (uid.length() == 0 ? "; nobody signed in)" : ")"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (uid.length() == 0 || accessToken == null || accessToken.getToken() == null
						|| accessToken.getToken().length() == 0) {
					listener.onError(new WeiboException("invalid_access_token", 21332));
					return;
				}
				JSONObject status = new JSONObject();
				try {
					status.put("id", System.currentTimeMillis());
					status.put("text", content);
					if (file != null) {
						status.put("original_pic", file);
					}
					status.put("user", new JSONObject().put("id", uid));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				listener.onComplete(status.toString());
			}
		});
	}
}
