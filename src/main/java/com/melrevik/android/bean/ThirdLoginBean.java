package com.melrevik.android.bean;

/**
 * 第三方登录的结果；result 为 "1" 时已登录。
 */
public class ThirdLoginBean {
	private String result;
	private String message;
	private String isFirst;
	private UserInfo userInfo;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getIsFirst() {
		return isFirst;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public static class UserInfo {
		private String userId;
		private String userLevel;
		private String quoteId;
		private String changeQuote;
		private String telephone;
		private String email;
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
