/*
 * Models the checkout response: a result code and message around one CheckOutInfo, which carries
 * the money totals, the wallet balance, the shipping methods on offer and the products being
 * bought. Every amount is a string, so any sum or comparison must parse it first. The nested
 * arrays start empty, so they can be looped over without a null check.
 */
package com.melrevik.android.bean;

/**
 * 结算中心的数据。
 */
public class SettleBean {
	private String result;
	private String message;
	/**
	 * Has no default, so it is null unless the parsed data includes it.
	 */
	private CheckOutInfo checkoutInfo;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public CheckOutInfo getCheckoutInfo() {
		return checkoutInfo;
	}

	/**
	 * 金额、钱包余额、配送方式和商品。
	 */
	public static class CheckOutInfo {
		private String subtotal;
		private String shippingAmount;
		private String discountTotal;
		private String total;
		/**
		 * A snake-case name, unlike the camel-case amounts above, and the getter keeps the
		 * underscore.
		 */
		private String customer_balance_amount;
		private ShippingMethods[] shippingMethods = {};
		private Product[] productList = {};

		public String getSubtotal() {
			return subtotal;
		}

		public String getShippingAmount() {
			return shippingAmount;
		}

		public String getDiscountTotal() {
			return discountTotal;
		}

		public String getTotal() {
			return total;
		}

		public String getCustomer_balance_amount() {
			return customer_balance_amount;
		}

		public ShippingMethods[] getShippingMethods() {
			return shippingMethods;
		}

		public Product[] getProductList() {
			return productList;
		}

		/**
		 * 配送方式；value 是提交订单时的 shippingMethod。
		 */
		public static class ShippingMethods {
			private String name;
			private String value;
			private String text;

			public String getName() {
				return name;
			}

			public String getValue() {
				return value;
			}

			public String getText() {
				return text;
			}
		}

		/**
		 * 结算的商品；productType 为 "4" 时是秒杀商品。
		 */
		public static class Product {
			private String productId;
			private String productType;
			private String productName;
			private String productImage;
			private String colorName;
			private String sizeName;
			/**
			 * Quantity and price stay strings, so a line total means parsing both and multiplying,
			 * for example "2" and "99.00" give 198.00.
			 */
			private String productNum;
			private String productPrice;

			public String getProductId() {
				return productId;
			}

			public String getProductType() {
				return productType;
			}

			public String getProductName() {
				return productName;
			}

			public String getProductImage() {
				return productImage;
			}

			public String getColorName() {
				return colorName;
			}

			public String getSizeName() {
				return sizeName;
			}

			public String getProductNum() {
				return productNum;
			}

			public String getProductPrice() {
				return productPrice;
			}
		}
	}
}
