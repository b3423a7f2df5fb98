/*
 * One page of products plus the filter options, with totalCount a string, so paging logic must
 * parse it.
 */
package com.melrevik.android.bean;

/**
 * 商品列表（分页）和可用的筛选条件。
 */
public class ProductListBean {
	private String result;
	private String message;
	private String totalCount;
	/**
	 * Unlike the array, filter has no default and may be null.
	 */
	private Filter filter;
	private ProductList[] productList = {};

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public Filter getFilter() {
		return filter;
	}

	public ProductList[] getProductList() {
		return productList;
	}
}
