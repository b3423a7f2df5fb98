/*
 * Nested read-only structure: an array of ExchangeList groups, each with a rule name, a type and
 * its own Products array.
 */
package com.melrevik.android.bean;

/**
 * 赠品/换购商品列表，按换购规则分组。
 */
public class GiftProductListBean {
	private String result;
	private String message;
	/**
	 * This array and each group's products all start empty, so nested loops need no null checks on
	 * the defaults.
	 */
	private ExchangeList[] exchangeList = {};

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public ExchangeList[] getExchangeList() {
		return exchangeList;
	}

	public static class ExchangeList {
		private String ruleName;
		private String type;
		private Products[] products = {};

		public String getRuleName() {
			return ruleName;
		}

		public String getType() {
			return type;
		}

		public Products[] getProducts() {
			return products;
		}
	}

	/**
	 * Prices are Strings, so comparing tommyPrice with marketPrice requires parsing both first.
	 */
	public static class Products {
		private String colorSku;
		private String productName;
		private String productImage;
		private String tommyPrice;
		private String marketPrice;

		public String getColorSku() {
			return colorSku;
		}

		public String getProductName() {
			return productName;
		}

		public String getProductImage() {
			return productImage;
		}

		public String getTommyPrice() {
			return tommyPrice;
		}

		public String getMarketPrice() {
			return marketPrice;
		}
	}
}
