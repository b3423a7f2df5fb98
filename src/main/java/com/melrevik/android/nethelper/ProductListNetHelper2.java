/*
 * Builds a product list query and hands the returned ProductListBean back to a
 * ProductListActivity2. Callers set any of the id, filter, sort and paging fields through the
 * setters, and initParameter then turns the current field values into a map of string parameters.
 * The id fields fall back to an empty string when TommyTools.hasText rejects them, while filter,
 * sort and paging values are put in as they stand. Both the result and the inherited activity are
 * cast in requestSuccess, so the helper must be created with a ProductListActivity2.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.melrevik.android.R;
import com.melrevik.android.activity.ProductListActivity2;
import com.melrevik.android.bean.ProductListBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.tools.TommyTools;
import com.lanvevan.android.net.HeaderInterface;

import java.util.HashMap;

public class ProductListNetHelper2 extends TommyNetHelper {

	/** 特卖活动id */
	private String promotionId = "";

	/** 主题馆id */
	private String topicId = "";

	private String prefrenceId = "";
	
	private String proTopicId = "";

	/** 品牌id */
	private String subjectId = "";

	/** 分类id */
	private String categoryId = "";

	/** 色系id */
	private String colorSeries = "";

	private String size = "";

	/** 风格id */
	private String pattern = "";

	/** 下限 */
	private String priceMin = "";

	/** 上限 */
	private String priceMax = "";

	/** 搜索关键词 */
	private String keyword = "";

	/** 排列方式 */
	private String sortBy = "";

	/** 升序降序 */
	private String sortOrder = "";

	/** 条数，默认20 */
	private String pageSize = "20";

	/** 页码，默认1 */
	private int pageIndex = 1;
	
	private String appExclusive;
	
	/** 进度对话框是否显示 */
	private boolean isShowDialog = true;

	/**
	 * Takes only the header source and activity; every query value comes from setters called
	 * afterwards.
	 */
	public ProductListNetHelper2(HeaderInterface headInterface, Activity activity) {
		super(headInterface, activity);

	}

	@Override
	public String initServerUrl() {

		// The endpoint path comes from the productlist_url string resource appended to the shared
		// base Constant.URL.
		return Constant.URL
				+ activity.getString(R.string.productlist_url);
	}

	@Override
	public HashMap<String, String> initParameter() {

		// A new map is built on each call, so the parameters reflect the setter values at that
		// moment, and every key below is present in the result.
		HashMap<String, String> hashMap = new HashMap<String, String>();

		/***************** 特卖活动参数 ************************/
		/** 特卖活动id */
		if (TommyTools.hasText(promotionId)) {
			hashMap.put("promotionId", promotionId);
		} else {
			// Fallback keeps the key in the map with an empty value instead of leaving it out; the
			// same pattern repeats for each id field below.
			hashMap.put("promotionId", "");
		}

		/***************** 主题馆参数 ************************/
		/** 主题馆参数 */
		if (TommyTools.hasText(topicId)) {
			hashMap.put("topicId", topicId);
		} else {
			hashMap.put("topicId", "");
		}

		if (TommyTools.hasText(prefrenceId)) {
			hashMap.put("prefrenceId", prefrenceId);
		} else {
			hashMap.put("prefrenceId", "");
		}
		
		/** 品牌id */
		if (TommyTools.hasText(subjectId)) {
			hashMap.put("subjectId", subjectId);
		} else {
			hashMap.put("subjectId", "");
		}

		/** 分类id */
		if (TommyTools.hasText(categoryId)) {
			hashMap.put("categoryId", categoryId);
		} else {
			hashMap.put("categoryId", "");
		}
		
		
		
		
		
		

		/****************** 专题参数 ****************************/
		
		if (TommyTools.hasText(proTopicId)) {
			hashMap.put("proTopicId", proTopicId);
		} else {
			hashMap.put("proTopicId", "");
		}
		
		
		
		/****************** 筛选条件 ****************************/
		
		/** 色系id */
		hashMap.put("colorSeries", colorSeries);
		
		// Filter values go in without a hasText check, so whatever was last set, including the
		// empty-string default, is sent directly.
		hashMap.put("size", size);
		
		/** 风格id */
		hashMap.put("pattern", pattern);
		
		
		/** 价格下限 */
		hashMap.put("priceMin", priceMin);
		
		
		/** 价格上限 */
		hashMap.put("priceMax", priceMax);
		
		
		// keyword stays an empty string unless setKeyword was called.
		hashMap.put("keyword", keyword);
		
		
		/** 排列方式 */
		hashMap.put("sortBy", sortBy);
		
		/** 升序降序 */
		hashMap.put("sortOrder",sortOrder);
		
		/** 条数 */
		hashMap.put("pageSize",pageSize);
		
		
		// The int page number becomes text by concatenation, e.g. pageIndex 3 is sent as "3"; it
		// starts at 1, and pageSize starts at "20".
		hashMap.put("pageIndex",pageIndex + "");

		return hashMap;
	}

	/**
	 * The activity cast throws ClassCastException if this helper was created with any other
	 * activity type.
	 */
	@Override
	public void requestSuccess(Object object) {

		((ProductListActivity2) activity).onResponseData((ProductListBean) object);
	}

	@Override
	public Object getModel() {
		// Returns a fresh ProductListBean, the same type requestSuccess casts its argument to, so
		// the two must change together.
		return new ProductListBean();
	}

	@Override
	public Object initParser() {
		// Returns null, so no parser object is supplied here, unlike ShoppingCarHelper, which
		// returns a parser instance.
		return null;
	}
	
	@Override
	public boolean isShowDialog() {
		// Defaults to true; setShowDialog is the only way to change it.
		return isShowDialog;
	}

	/**
	 * Only changes what isShowDialog reports; it has no effect on the parameters.
	 */
	public void setShowDialog(boolean isShowDialog) {
		this.isShowDialog = isShowDialog;
	}

	/**
	 * 特卖活动id
	 * 
	 * @param promotionId
	 *            特卖活动id
	 */
	public void setPromotionId(String promotionId) {
		this.promotionId = promotionId;
	}

	/**
	 * 主题馆id
	 * 
	 * @param topicId
	 *            主题馆id
	 */
	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}
	
	
	public void setPrefrenceId(String prefrenceId) {
		this.prefrenceId = prefrenceId;
	}

	/**
	 * 品牌id
	 * 
	 * @param subjectId
	 *            品牌id
	 */
	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	/**
	 * 分类id
	 * 
	 * @param categoryId
	 *            分类id
	 */
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * 色系id
	 * 
	 * @param colorSeries
	 *            色系id
	 */
	public void setColorSeries(String colorSeries) {
		this.colorSeries = colorSeries;
	}

	/**
	 * @param size
	 *            尺码
	 */
	public void setSize(String size) {
		this.size = size;
	}

	/**
	 * 风格id
	 * 
	 * @param pattern
	 *            风格id
	 */
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	/**
	 * 价格区间 下限
	 * 
	 * @param priceMin
	 *            价格区间 下限
	 */
	public void setPriceMin(String priceMin) {
		this.priceMin = priceMin;
	}

	/**
	 * 价格区间 上限
	 * 
	 * @param priceMax
	 *            价格区间 上限
	 */
	public void setPriceMax(String priceMax) {
		this.priceMax = priceMax;
	}

	/**
	 * 搜索关键词
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	/**
	 * 排列方式
	 */
	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}

	/**
	 * 升序降序
	 */
	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * 条数，默认20
	 */
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
	
	/**
	 * 页码，默认1
	 */
	public void setPageIndex(int pageIndex) {
		// The page number is not bounds-checked and is sent as given.
		this.pageIndex = pageIndex;
	}
	
	
	
	/*****************************专题***************************************/
	
	public void setProTopicId(String proTopicId) {
		this.proTopicId = proTopicId;
	}
	
	
	
	public void setAppExclusive(String appExclusive) {
		this.appExclusive = appExclusive;
	}
}
