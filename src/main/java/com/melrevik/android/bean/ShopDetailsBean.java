/*
 * Carries a shop details response: result and message, share text and image URL, a code rule
 * string and a StoreInfo object. No field has a default, so each getter returns null until its
 * setter runs.
 */
package com.melrevik.android.bean;

public class ShopDetailsBean {
	private String result;
	private String shareContent;
	/**
	 * Kept as an opaque string that this class never parses.
	 */
	private String codeRule;
	private String message;
	private String shareImageUrl;
	private StoreInfo storeInfo;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getShareImageUrl() {
		return shareImageUrl;
	}

	public void setShareImageUrl(String shareImageUrl) {
		this.shareImageUrl = shareImageUrl;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getCodeRule() {
		return codeRule;
	}

	public void setCodeRule(String codeRule) {
		this.codeRule = codeRule;
	}

	public StoreInfo getStoreInfo() {
		return storeInfo;
	}

	public void setStoreInfo(StoreInfo storeInfo) {
		this.storeInfo = storeInfo;
	}

}
