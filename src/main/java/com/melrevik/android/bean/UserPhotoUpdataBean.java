/*
 * A result, a message and an image URL string, with no setters, so it is read-only once filled.
 */
package com.melrevik.android.bean;

/**
 * 用户头像上传或读取的结果。
 */
public class UserPhotoUpdataBean {
	private String result;
	private String message;
	private String img_url;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getImg_url() {
		return img_url;
	}
}
