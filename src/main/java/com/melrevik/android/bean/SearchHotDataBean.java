/*
 * Holds a hot-search response: result, success flag, message and a HotBean list that starts empty.
 */
package com.melrevik.android.bean;

import java.util.ArrayList;

public class SearchHotDataBean {
	public String result;
	public boolean isSuccess;
	public String message;
	public ArrayList<HotBean> hotBeans = new ArrayList<HotBean>();
}
