/*
 * Builds a filtered, sorted and paged product-list query for ProductListActivity. Callers set
 * filters on one instance through the setters. initParameter then puts the same sixteen keys into
 * the map every time: six id fields go through TommyTools.hasText, and the rest go as stored.
 * pageSize defaults to "20" and pageIndex to 1. requestSuccess casts the model to ProductListBean
 * and hands it to onResponseData without a result-code check.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.ProductListActivity;
import com.melrevik.android.bean.ProductListBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.tools.TommyTools;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

/**
 * <p>
 * 类说明：solid model：(商品列表接口问题)
 */
public class ProductListNetHelper extends TommyNetHelper {
	private String promotionId = "";
	private String topicId = "";
	private String prefrenceId = "";
	private String proTopicId = "";
	private String appExclusive;

	/**
	 * Every filter field below starts as an empty string, so a field whose setter was never called
	 * is sent as "" rather than null.
	 */
	private String subjectId = "";

	private String categoryId = "";

	private String colorSeries = "";

	private String size = "";

	private String pattern = "";

	private String priceMin = "";

	private String priceMax = "";

	private String keyword = "";

	private String sortBy = "";

	/**
	 * The value is passed through unchanged; the helper does not check that it is a valid order
	 * keyword.
	 */
	private String sortOrder = ""; // 升序还是降序

	/**
	 * The page size is kept as text and sent exactly as stored, "20" unless setPageSize replaces
	 * it.
	 */
	private String pageSize = "20";

	/**
	 * The helper never advances this value, so a caller loading the next page must call
	 * setPageIndex, for example with 2, before issuing the request again.
	 */
	private int pageIndex = 1;

	/**
	 * The isShowDialog override returns this flag, so whether a dialog shows can be switched per
	 * instance through setShowDialog instead of being fixed for the class.
	 */
	private boolean isShowDialog = true;

	@Override
	public boolean isShowDialog() {
		return isShowDialog;
	}

	public void setShowDialog(boolean isShowDialog) {
		this.isShowDialog = isShowDialog;
	}

	public void setPromotionId(String promotionId) {
		this.promotionId = promotionId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public void setPrefrenceId(String prefrenceId) {
		this.prefrenceId = prefrenceId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setColorSeries(String colorSeries) {
		this.colorSeries = colorSeries;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public void setPriceMin(String priceMin) {
		this.priceMin = priceMin;
	}

	public void setPriceMax(String priceMax) {
		this.priceMax = priceMax;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setProTopicId(String proTopicId) {
		this.proTopicId = proTopicId;
	}

	public ProductListNetHelper(HeaderInterface headerInterface, Activity activity) {
		super(headerInterface, activity);
	}

	@Override
	public String initServerUrl() {
		return Constant.URL + this.activity.getString(R.string.productlist_url);
	}

	@Override
	public HashMap<String, String> initParameter() {
		// A new map is built on every call, so the values sent are whatever the setters hold at
		// that moment.
		HashMap<String, String> map = new HashMap<String, String>();
		// The value is sent only when TommyTools.hasText returns true for it; otherwise an empty
		// string is sent. This depends on that helper's return meaning, so check it before
		// changing the condition.
		if (TommyTools.hasText(promotionId)) {
			map.put("promotionId", promotionId);
		} else {
			map.put("promotionId", "");
		}
		if (TommyTools.hasText(topicId)) {
			map.put("topicId", topicId);
		} else {
			map.put("topicId", "");
		}
		if (TommyTools.hasText(prefrenceId)) {
			map.put("prefrenceId", prefrenceId);
		} else {
			map.put("prefrenceId", "");
		}
		if (TommyTools.hasText(subjectId)) {
			map.put("subjectId", subjectId);
		} else {
			map.put("subjectId", "");
		}
		if (TommyTools.hasText(categoryId)) {
			map.put("categoryId", categoryId);
		} else {
			map.put("categoryId", "");
		}
		if (TommyTools.hasText(proTopicId)) {
			map.put("proTopicId", proTopicId);
		} else {
			map.put("proTopicId", "");
		}
		// These filters skip the hasText check and are sent exactly as the setters stored them.
		map.put("colorSeries", colorSeries);
		map.put("size", size);
		map.put("pattern", pattern);
		map.put("priceMin", priceMin);
		map.put("priceMax", priceMax);
		map.put("keyword", keyword);
		map.put("sortBy", sortBy);
		map.put("sortOrder", sortOrder);
		map.put("pageSize", pageSize);
		// The int is turned into text by concatenation, so page 3 is sent as "3".
		map.put("pageIndex", pageIndex + "");
		return map;
	}

	@Override
	public void requestSuccess(Object model) {
		((ProductListActivity) activity).onResponseData((ProductListBean) model);
	}

	@Override
	public Object getModel() {
		return new ProductListBean();
	}

	@Override
	public Object initParser() {
		return null;
	}

	public void setAppExclusive(String appExclusive) {
		this.appExclusive = appExclusive;
	}
}
