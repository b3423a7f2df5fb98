/*
 * Read-only response with a status, a first-login flag and a nested LoginInfo. BindPhoneBean
 * reuses LoginInfo for its user data.
 */
package com.melrevik.android.bean;

/**
 * 登录的返回结果。
 */
public class LoginBean {
	private String result;
	private String message;
	private String isFirst;
	/**
	 * This is an object, not an array, so it stays null when absent; check it before reading its
	 * fields.
	 */
	private LoginInfo loginInfo;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getIsFirst() {
		return isFirst;
	}

	public LoginInfo getLoginInfo() {
		return loginInfo;
	}

	public static class LoginInfo {
		private String userId;
		private String userLevel;
		private String quoteId;
		private String changeQuote;
		private String telephone;
		private String email;
		/**
		 * The item count is text, so callers parse it before doing arithmetic.
		 */
		private String itemsQty;

		public String getUserId() {
			return userId;
		}

		public String getUserLevel() {
			return userLevel;
		}

		public String getQuoteId() {
			return quoteId;
		}

		public String getChangeQuote() {
			return changeQuote;
		}

		public String getTelephone() {
			return telephone;
		}

		public String getEmail() {
			return email;
		}

		public String getItemsQty() {
			return itemsQty;
		}
	}
}
