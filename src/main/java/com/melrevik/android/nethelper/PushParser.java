/*
 * Turns a JSON string into a PushBean with Gson and stores it on the parser; chidParser returns
 * the parser itself, so callers read the result through getPushBean.
 */
package com.melrevik.android.nethelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrevik.android.bean.PushBean;

import java.lang.reflect.Type;

public class PushParser extends Parser {

	public PushBean pushBean;

	@Override
	public Object chidParser(String json) throws Exception {

		Gson gson = new Gson();

		// TypeToken captures PushBean as the target type for fromJson.
		Type type = new TypeToken<PushBean>() {
		}.getType();

		pushBean = gson.fromJson(json, type);

		return this;
	}

	public PushBean getPushBean() {
		return pushBean;
	}
}
