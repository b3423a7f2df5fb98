/*
 * Read-only response with a result, a quote id and a site string; nothing in this class assigns
 * them.
 */
package com.melrevik.android.bean;

/**
 * 查询购物车（quoteId 和站点）的返回结果。
 */
public class CheckOrderBean {
	private String result;
	private String quoteId;
	private String site;

	public String getResult() {
		return result;
	}

	public String getQuoteId() {
		return quoteId;
	}

	public String getSite() {
		return site;
	}
}
