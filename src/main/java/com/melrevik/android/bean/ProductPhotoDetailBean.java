/*
 * Splits a photo post's detail response into the post itself (DisplayInfo) and its likes
 * (AdmireInfo), next to the usual result and message. Neither nested object has a default, so
 * either may be null when absent, while the arrays inside them start empty.
 */
package com.melrevik.android.bean;

/**
 * 晒单详情。
 */
public class ProductPhotoDetailBean {
	private String result;
	private String message;
	private String isReport;
	private DisplayInfo displayInfo;
	private AdmireInfo admireInfo;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getIsReport() {
		return isReport;
	}

	public DisplayInfo getDisplayInfo() {
		return displayInfo;
	}

	public AdmireInfo getAdmireInfo() {
		return admireInfo;
	}

	/**
	 * 晒单内容和发布人。
	 */
	public static class DisplayInfo {
		/**
		 * The getter is getcId, keeping the field's lower-case c.
		 */
		private String cId;
		private String name;
		private String user_img;
		private String isVip;
		private String content;
		private Imgs[] img_url = {};

		public String getcId() {
			return cId;
		}

		public String getName() {
			return name;
		}

		public String getUser_img() {
			return user_img;
		}

		public String getIsVip() {
			return isVip;
		}

		public String getContent() {
			return content;
		}

		public Imgs[] getImg_url() {
			return img_url;
		}
	}

	/**
	 * 点赞数、当前用户是否已赞和点赞的人。
	 */
	public static class AdmireInfo {
		private String admireNum;
		/**
		 * The like count and the liked state are strings, not an int and a boolean.
		 */
		private String isAdmire;
		private AdmireList[] admireList = {};

		public String getAdmireNum() {
			return admireNum;
		}

		public String getIsAdmire() {
			return isAdmire;
		}

		public AdmireList[] getAdmireList() {
			return admireList;
		}
	}
}
