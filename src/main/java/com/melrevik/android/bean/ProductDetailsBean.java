/*
 * Carries a product detail response as text, plus two arrays: one SKU entry per color and the
 * recommended products. Flags such as isNoStock and values such as score and freight are strings,
 * so callers must parse or compare them as text.
 */
package com.melrevik.android.bean;

/**
 * 商品详情：每个颜色一个 SKU，另有推荐商品。
 */
public class ProductDetailsBean {
	private String result;
	private String message;
	private String productId;
	private String productName;
	private String freight;
	private String component;
	private String isNoStock;
	private String score;
	private String sizeShow;
	private String sizeHelp;
	private String pattern;
	private String detailUrl;
	/**
	 * Both arrays start empty, so a response without them still gives zero-length arrays.
	 */
	private DetailsSkuList[] skuList = {};
	private RecommendList[] recommendList = {};

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getFreight() {
		return freight;
	}

	public String getComponent() {
		return component;
	}

	public String getIsNoStock() {
		return isNoStock;
	}

	public String getScore() {
		return score;
	}

	public String getSizeShow() {
		return sizeShow;
	}

	public String getSizeHelp() {
		return sizeHelp;
	}

	public String getPattern() {
		return pattern;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public DetailsSkuList[] getSkuList() {
		return skuList;
	}

	public RecommendList[] getRecommendList() {
		return recommendList;
	}
}
