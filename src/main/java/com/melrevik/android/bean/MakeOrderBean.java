/*
 * Read-only response built from three nested objects and a product array. The orderInfo,
 * receiverInfo and summaryInfo objects stay null when absent, while productList starts empty. The
 * nested SummaryInfo and ProductList hold only String values, so callers must parse every amount
 * and quantity.
 */
package com.melrevik.android.bean;

/**
 * 订单详情：订单、收货人、金额汇总和商品。
 */
public class MakeOrderBean {
	private String result;
	private String message;
	private OrderInfo orderInfo;
	private ReceiverInfo receiverInfo;
	private SummaryInfo summaryInfo;
	/**
	 * Empty by default, so a loop over products runs zero times when nothing has replaced it.
	 */
	private ProductList[] productList = {};

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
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

	/**
	 * The totals are separate strings. This class neither computes nor checks any relation between
	 * them, such as whether totalDue equals totalPayablePrice minus totalPaid.
	 */
	public static class SummaryInfo {
		private String totalPrice;
		private String discountFee;
		private String deliveryFreight;
		private String totalPayablePrice;
		private String totalPaid;
		private String totalDue;

		public String getTotalPrice() {
			return totalPrice;
		}

		public String getDiscountFee() {
			return discountFee;
		}

		public String getDeliveryFreight() {
			return deliveryFreight;
		}

		public String getTotalPayablePrice() {
			return totalPayablePrice;
		}

		public String getTotalPaid() {
			return totalPaid;
		}

		public String getTotalDue() {
			return totalDue;
		}
	}

	/**
	 * Has no isRating field, unlike OrderDetailsBean.ProductList, so the two are different types.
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
	}
}
