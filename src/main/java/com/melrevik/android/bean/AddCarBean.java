/*
 * Holds the result code and message of adding an item to the cart, plus the cart's quote ID.
 */
package com.melrevik.android.bean;

/**
 * 加入购物车的返回结果；cartInfo 带回购物车的 quoteId。
 */
public class AddCarBean {
	private String result;
	private String message;
	private CartInfo cartInfo;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public CartInfo getCartInfo() {
		return cartInfo;
	}

	/**
	 * Nested because the reply nests the quote ID in a cart object.
	 */
	public static class CartInfo {
		private String quoteId;

		public String getQuoteId() {
			return quoteId;
		}
	}
}
