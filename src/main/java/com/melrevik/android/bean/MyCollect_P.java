/*
 * Read-only response with a total count and two arrays, favorites and recommendations, both empty
 * by default. FavoriteList rows are flat read-only strings.
 */
package com.melrevik.android.bean;

/**
 * 收藏的商品（分页）和推荐商品。
 */
public class MyCollect_P {
	private String result;
	private String message;
	/**
	 * The total is text and separate from the array length, so it can differ from the number of
	 * rows held.
	 */
	private String totalCount;
	private FavoriteList[] favoriteList = {};
	private RecommendList[] recommendList = {};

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

	public RecommendList[] getRecommendList() {
		return recommendList;
	}

	public static class FavoriteList {
		private String productId;
		private String colorSku;
		private String productName;
		private String productState;
		/**
		 * Both prices are Strings, so callers must parse them before comparing them or computing a
		 * discount.
		 */
		private String salePrice;
		private String marketPrice;
		private String mainImage;

		public String getProductId() {
			return productId;
		}

		public String getColorSku() {
			return colorSku;
		}

		public String getProductName() {
			return productName;
		}

		public String getProductState() {
			return productState;
		}

		public String getSalePrice() {
			return salePrice;
		}

		public String getMarketPrice() {
			return marketPrice;
		}

		public String getMainImage() {
			return mainImage;
		}
	}
}
