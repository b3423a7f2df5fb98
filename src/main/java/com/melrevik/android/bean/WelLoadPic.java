/*
 * The splash-image response: result, message and one nested ImageList with an image URL and a
 * background color string.
 */
package com.melrevik.android.bean;

/**
 * 启动页图片。
 */
public class WelLoadPic {
	private String result;
	private String message;
	/**
	 * A single object despite its name, with no default, so it may be null.
	 */
	private ImageList imageList;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public ImageList getImageList() {
		return imageList;
	}

	public static class ImageList {
		private String imageUrl;
		private String bgcolor;

		public String getImageUrl() {
			return imageUrl;
		}

		public String getBgcolor() {
			return bgcolor;
		}
	}
}
