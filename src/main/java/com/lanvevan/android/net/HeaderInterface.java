package com.lanvevan.android.net;

import android.app.Activity;

import java.util.HashMap;

/***
 * 
 * @package com.lanvevan.android.net
 * @file HeaderInterface.java
 */
public interface HeaderInterface {
	/***
	 * 获得消息包拼接的头部消息 如 token token-time
	 * 
	 * @return
	 */
	public HashMap<String, String> initHeader(Activity activity);
}
