/*
 * Wraps result, message and a login flag around an array of shipments, each holding its returnable
 * products.
 */
package com.melrevik.android.bean;

/**
 * 订单中可退换货的商品，按包裹分组。
 */
public class OrderReturnBean {
	private String result;
	private String message;
	private String isLoggedIn;
	/**
	 * Starts empty, so a missing list gives nothing to loop over instead of null.
	 */
	private ShipmentInfo[] shipmentinfo = {};

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getIsLoggedIn() {
		return isLoggedIn;
	}

	public ShipmentInfo[] getShipmentinfo() {
		return shipmentinfo;
	}

	/**
	 * 一个包裹中可退换的商品。
	 */
	public static class ShipmentInfo {
		private ProductInfo[] productInfo = {};

		public ProductInfo[] getProductInfo() {
			return productInfo;
		}
	}
}
