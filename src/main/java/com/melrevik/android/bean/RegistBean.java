/*
 * The registration response: result and message, plus the new user's details in a nested
 * RegisterInfo.
 */
package com.melrevik.android.bean;

/**
 * 注册的返回结果。
 */
public class RegistBean {
	private String result;
	private String message;
	/**
	 * Has no default, so it stays null unless the parsed data contains it; check it before reading
	 * the user fields.
	 */
	private RegisterInfo registerInfo;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public RegisterInfo getRegisterInfo() {
		return registerInfo;
	}

	public static class RegisterInfo {
		private String userId;
		private String userLevel;
		private String telephone;
		private String email;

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
	}
}
