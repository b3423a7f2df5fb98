/*
 * Holds a store listing response: result and message, a top image, a total count and an array of
 * StoreInfoList entries.
 */
package com.melrevik.android.bean;

public class StoreHomeBean {
	private String result;
	private String message;
	private String topImage;
	/**
	 * A string that is not tied to the array length. The array starts empty, while this starts
	 * null.
	 */
	private String totalCount;
	private StoreInfoList[] storeInfoList = {};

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

	public String getTopImage() {
		return topImage;
	}

	public void setTopImage(String topImage) {
		this.topImage = topImage;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public StoreInfoList[] getStoreInfoList() {
		return storeInfoList;
	}

	public void setStoreInfoList(StoreInfoList[] storeInfoList) {
		this.storeInfoList = storeInfoList;
	}

}
