/*
 * Read-only response combining three nested objects, a flat product array and an array of
 * shipments, each shipment with its own product array. Both arrays start empty, so whichever one
 * issend leaves unfilled still iterates as zero items. The nested objects stay null when absent,
 * so check them before reading.
 */
package com.melrevik.android.bean;

/**
 * 订单详情。issend 为 "0" 时商品在 productList，为 "1" 时按包裹分在 shipmentInfo。
 */
public class OrderDetailsBean {
	private String result;
	private String message;
	/**
	 * Held as text, not a number. This class does not enforce that only one of the two arrays is
	 * filled.
	 */
	private String issend;
	private OrderInfo orderInfo;
	private ReceiverInfo receiverInfo;
	private SummaryInfo summaryInfo;
	private ProductList[] productList = {};
	private ShipmentInfo[] shipmentInfo = {};

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getIssend() {
		return issend;
	}

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	public ReceiverInfo getReceiverInfo() {
		return receiverInfo;
	}

	public SummaryInfo getSummaryInfo() {
		return summaryInfo;
	}

	public ProductList[] getProductList() {
		return productList;
	}

	public ShipmentInfo[] getShipmentInfo() {
		return shipmentInfo;
	}

	/**
	 * Adds isRating to the fields of MakeOrderBean.ProductList and is reused by ShipmentInfo, so a
	 * field added here appears in both places.
	 */
	public static class ProductList {
		private String productId;
		private String sku;
		private String productName;
		private String colorName;
		private String sizeName;
		private String quantity;
		private String unitPrice;
		private String discountPrice;
		private String isRating;

		public String getProductId() {
			return productId;
		}

		public String getSku() {
			return sku;
		}

		public String getProductName() {
			return productName;
		}

		public String getColorName() {
			return colorName;
		}

		public String getSizeName() {
			return sizeName;
		}

		public String getQuantity() {
			return quantity;
		}

		public String getUnitPrice() {
			return unitPrice;
		}

		public String getDiscountPrice() {
			return discountPrice;
		}

		public String getIsRating() {
			return isRating;
		}
	}

	/**
	 * 一个包裹：物流单号和包裹内的商品。
	 */
	public static class ShipmentInfo {
		private String increment_id;
		private String trackCode;
		private String deliveryName;
		private String deliveryUrl;
		/**
		 * Uses the outer ProductList type and starts empty, so a package with no items iterates
		 * zero times.
		 */
		private ProductList[] productList = {};

		public String getIncrement_id() {
			return increment_id;
		}

		public String getTrackCode() {
			return trackCode;
		}

		public String getDeliveryName() {
			return deliveryName;
		}

		public String getDeliveryUrl() {
			return deliveryUrl;
		}

		public ProductList[] getProductList() {
			return productList;
		}
	}
}
