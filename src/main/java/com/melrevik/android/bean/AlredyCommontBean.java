/*
 * Read-only response holding a status, a message and an array of reviewed items. Each CommentList
 * is a flat set of String getters with no setters.
 */
package com.melrevik.android.bean;

/**
 * 已评价商品列表。
 */
public class AlredyCommontBean {
	private String result;
	private String message;
	/**
	 * Empty array by default, so the getter yields null only if the field is replaced with null.
	 */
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

	public static class CommentList {
		private String productName;
		private String productImage;
		/**
		 * The score is held as text, so any numeric use needs parsing by the caller, which can
		 * fail on empty or non-numeric input.
		 */
		private String score;
		private String qualityDesc;
		private String sizeDesc;
		private String content;
		private String reviewTime;

		public String getProductName() {
			return productName;
		}

		public String getProductImage() {
			return productImage;
		}

		public String getScore() {
			return score;
		}

		public String getQualityDesc() {
			return qualityDesc;
		}

		public String getSizeDesc() {
			return sizeDesc;
		}

		public String getContent() {
			return content;
		}

		public String getReviewTime() {
			return reviewTime;
		}
	}
}
