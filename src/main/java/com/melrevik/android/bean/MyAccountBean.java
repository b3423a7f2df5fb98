/*
 * Read-only response wrapping one Userinfo object, which is not created by default and stays null
 * when absent, so check it before reading.
 */
package com.melrevik.android.bean;

/**
 * 我的账户：用户资料。
 */
public class MyAccountBean {
	private String result;
	private String message;
	private Userinfo userinfo;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public Userinfo getUserinfo() {
		return userinfo;
	}

	/**
	 * Holds seven read-only strings. Sex and birthday are text, so any formatting or date parsing
	 * is left to callers.
	 */
	public static class Userinfo {
		private String userId;
		private String userLevel;
		private String telephone;
		private String email;
		private String lastname;
		private String sex;
		private String birthday;

		public String getUserId() {
			return userId;
		}

		public String getUserLevel() {
			return userLevel;
		}

		public String getTelephone() {
			return telephone;
		}

		public String getEmail() {
			return email;
		}

		public String getLastname() {
			return lastname;
		}

		public String getSex() {
			return sex;
		}

		public String getBirthday() {
			return birthday;
		}
	}
}
