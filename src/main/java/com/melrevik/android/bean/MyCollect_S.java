/*
 * Read-only response with a total count and an array of store rows, each holding id, name and
 * address strings.
 */
package com.melrevik.android.bean;

/**
 * 收藏的门店（分页）。
 */
public class MyCollect_S {
	private String result;
	private String message;
	private String totalCount;
	/**
	 * Starts empty. Its FavoriteList type is distinct from MyCollect_P.FavoriteList despite
	 * sharing the name.
	 */
	private FavoriteList[] favoriteList = {};

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public FavoriteList[] getFavoriteList() {
		return favoriteList;
	}

	public static class FavoriteList {
		private String storeId;
		private String storeName;
		private String storeAddress;

		public String getStoreId() {
			return storeId;
		}

		public String getStoreName() {
			return storeName;
		}

		public String getStoreAddress() {
			return storeAddress;
		}
	}
}
