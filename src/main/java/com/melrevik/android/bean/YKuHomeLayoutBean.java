/*
 * Holds a layout type and height as ints, with a banner list that starts null.
 */
package com.melrevik.android.bean;

import java.util.ArrayList;

public class YKuHomeLayoutBean {
	public int type;
	public int layoutHeight;
	public ArrayList<YKuHomeBannerBean> bannerList;
}
