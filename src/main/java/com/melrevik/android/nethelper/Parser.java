package com.melrevik.android.nethelper;

import android.text.TextUtils;

public abstract class Parser {
	/**
	 * Package-private entry point that wraps chidParser.
	 */
	Object parser(String token){
		Object obj = null;
		// empty data or exception text is passed back unparsed
		if (TextUtils.isEmpty(token) || token.toLowerCase().startsWith("ex")) {
			return token;
		}
		try {
			obj = chidParser(token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	public abstract Object chidParser(String token) throws Exception;
}
