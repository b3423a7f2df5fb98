/*
 * Read-only response holding an array of CommentList rows, empty by default.
 */
package com.melrevik.android.bean;

/**
 * 待评论的商品。
 */
public class NoCommontBean {
	private String result;
	private String message;
	private CommentList[] commentList = {};

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public CommentList[] getCommentList() {
		return commentList;
	}

	/**
	 * Unlike AlredyCommontBean.CommentList, these rows carry an order id and a SKU and have no
	 * review fields; the two types share a name but are distinct.
	 */
	public static class CommentList {
		private String orderId;
		private String productSku;
		private String productName;
		private String productImage;

		public String getOrderId() {
			return orderId;
		}

		public String getProductSku() {
			return productSku;
		}

		public String getProductName() {
			return productName;
		}

		public String getProductImage() {
			return productImage;
		}
	}
}
