/*
 * One entry with an id, text, an image array and two nested holders. The admire and userinfo
 * objects stay null when absent, unlike imgs, which starts as an empty array.
 */
package com.melrevik.android.bean;

/**
 * 晒单列表中的一条晒单。
 */
public class DisplayList {
	private String displayId;
	private String content;
	private Imgs[] imgs = {};
	private AdmireInfo admire;
	private UserInfo userinfo;

	public String getDisplayId() {
		return displayId;
	}

	public String getContent() {
		return content;
	}

	public Imgs[] getImgs() {
		return imgs;
	}

	public AdmireInfo getAdmire() {
		return admire;
	}

	public UserInfo getUserinfo() {
		return userinfo;
	}

	public static class AdmireInfo {
		/**
		 * The count is kept as text, so callers parse it before doing arithmetic.
		 */
		private String admireNum;

		public String getAdmireNum() {
			return admireNum;
		}
	}

	public static class UserInfo {
		private String name;
		private String user_img;

		public String getName() {
			return name;
		}

		public String getUser_img() {
			return user_img;
		}
	}
}
