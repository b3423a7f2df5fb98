/*
 * Supplies the HTTP headers for requests through HeaderInterface, as a lazily created singleton.
 * initHeader fills one shared map with device values from TommyCommonHelper, fixed platform and
 * version strings and empty placeholders. It then logs the map and returns that same map, so each
 * call overwrites the previous values and every caller holds the same instance.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.helper.TommyCommonHelper;
import com.lanvevan.android.net.HeaderInterface;
import com.lanvevan.android.tools.ykLog;

import java.util.HashMap;

/**
 * 类描述 : 添加Http HeaderParam
 */
public final class NetHeaderHelper implements HeaderInterface {

    /**
     * initHeader puts the same ten keys on every call, so repeated calls replace values instead of
     * adding entries.
     */
    protected HashMap<String, String> headers = new HashMap<String, String>();

    /**
     * 获取实例
     */
    public static synchronized NetHeaderHelper getInstance() {
        // Because the method is synchronized on the class, two threads cannot each create an
        // instance.
        if (instance == null) {
            instance = new NetHeaderHelper();
        }
        return instance;
    }

    private static NetHeaderHelper instance = null;

	@Override
	public HashMap<String, String> initHeader(Activity activity) {
		headers.put("screenSize", TommyCommonHelper.getScreenSize(activity));
		headers.put("platform", "android"); // 平台
		// The udid header carries the channel id value.
		headers.put("udid", TommyCommonHelper.getChannelId(activity));
		headers.put("uid", TommyCommonHelper.getUid(activity));
		headers.put("clientVersion", "2.1.0"); // 客户端版本
		headers.put("protocolVersion", "2.1.0"); // 协议版本
		headers.put("model", "");
		headers.put("carrier", "");
		headers.put("sid", "");
		headers.put("mac", TommyCommonHelper.getMacAddress(activity));
		// The whole map, including uid and mac, is written to the error log on every call.
		ykLog.e("headers", "headers: " + headers);
		return headers;
	}
}
