/*
 * Holds a share URL, image URL and text, each null until assigned.
 */
package com.melrevik.android.bean;

public class ShareBean {
	public String shareUrl;
	public String shareImageUrl;
	public String shareContent;
}
