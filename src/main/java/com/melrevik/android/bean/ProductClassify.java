/*
 * Holds the category tree as a result code, a message and an array of top categories, each nesting
 * its children through the same SubCategory type.
 */
package com.melrevik.android.bean;

/**
 * 商品分类树（三级）。
 */
public class ProductClassify {
	private String result;
	private String message;
	private SubCategory[] category = {};

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public SubCategory[] getCategory() {
		return category;
	}

	/**
	 * 一个分类，下级分类也是同一类型。
	 */
	public static class SubCategory {
		private String cid;
		private String name;
		private String catIcon;
		/**
		 * Empty by default, so a leaf category has no children instead of null.
		 */
		private SubCategory[] subCategory = {};

		public String getCid() {
			return cid;
		}

		public String getName() {
			return name;
		}

		public String getCatIcon() {
			return catIcon;
		}

		public SubCategory[] getSubCategory() {
			return subCategory;
		}
	}
}
