/*
 * Describes one banner: ids, type, target page and topic, a float rectangle given by x, y, w and
 * h, share fields and a style.
 */
package com.melrevik.android.bean;

public class YKuHomeBannerBean {
	public String cid;
	public String type;
	public String usepage;
	public String topicId;
	public String topicName = "";
	public String topicUrl = "";
	public float x;
	public float y;
	public float w;
	public float h;
	public String shareUrl;
	public String shareImageUrl;
	public String shareContent;
	public String style;
	public String pageurl = "";
}
