/*
 * Models the cart response: result and message around one CartInfo, which holds the quote id,
 * totals, coupon, several notice texts, the products, the gifts already chosen and the gifts on
 * offer. Every class in the tree implements Serializable, so the whole graph can be serialized
 * together; adding a nested type without it would make serialization throw
 * NotSerializableException. The arrays start empty, while cartInfo and giftList have no default
 * and may be null.
 */
package com.melrevik.android.bean;

import java.io.Serializable;

/**
 * 购物车（由 Gson 或 Object2Model 填入），可整个放进 Intent。
 */
public class ShoppingCarBean implements Serializable {
	private String result;
	private String message;
	private CartInfo cartInfo;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public CartInfo getCartInfo() {
		return cartInfo;
	}

	/**
	 * 购物车内容；is 为 "1" 时可以去结算。
	 */
	public static class CartInfo implements Serializable {
		private String quoteId;
		/**
		 * A text flag compared as a string, not a boolean.
		 */
		private String is;
		private String total;
		private String couponCode;
		private String couponPrice;
		/**
		 * Four separate notice strings, and any of them may be null if absent.
		 */
		private String notice;
		private String staticNotice;
		private String promotionNotice;
		private String giftNotice;
		private String isActived;
		private String superExchMsg;
		private Product[] productList = {};
		private SelectedTextGifts[] selectedTextGifts = {};
		/**
		 * Unlike the arrays, giftList has no default and may be null.
		 */
		private GiftList giftList;

		public String getQuoteId() {
			return quoteId;
		}

		public String getIs() {
			return is;
		}

		public String getTotal() {
			return total;
		}

		public String getCouponCode() {
			return couponCode;
		}

		public String getCouponPrice() {
			return couponPrice;
		}

		public String getNotice() {
			return notice;
		}

		public String getStaticNotice() {
			return staticNotice;
		}

		public String getPromotionNotice() {
			return promotionNotice;
		}

		public String getGiftNotice() {
			return giftNotice;
		}

		public String getIsActived() {
			return isActived;
		}

		public String getSuperExchMsg() {
			return superExchMsg;
		}

		public Product[] getProductList() {
			return productList;
		}

		public SelectedTextGifts[] getSelectedTextGifts() {
			return selectedTextGifts;
		}

		public GiftList getGiftList() {
			return giftList;
		}

		/**
		 * 购物车中的一件商品。
		 */
		public static class Product implements Serializable {
			private String productId;
			private String productSku;
			private String colorSku;
			private String productType;
			private String productName;
			private String productImage;
			private String colorName;
			private String sizeName;
			private String productNum;
			private String productPrice;
			/**
			 * Carries both productPrice and productNewPrice, with discountMount as a separate
			 * string; nothing here checks that they agree.
			 */
			private String productNewPrice;
			private String discountMount;

			public String getProductId() {
				return productId;
			}

			public String getProductSku() {
				return productSku;
			}

			public String getColorSku() {
				return colorSku;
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

			public String getProductNewPrice() {
				return productNewPrice;
			}

			public String getDiscountMount() {
				return discountMount;
			}
		}
	}

	/**
	 * 已选的赠品；canEdit、canDelete 为 "yes" 或 "no"。
	 */
	public static class SelectedTextGifts implements Serializable {
		/**
		 * Declared in ShoppingCarBean, not CartInfo, so its name is
		 * ShoppingCarBean.SelectedTextGifts; the same holds for GiftList, Texts and Products
		 * below.
		 */
		private String giftRuleId;
		private String giftName;
		private String giftImgUrl;
		/**
		 * The quantity is a string, so parse it before counting.
		 */
		private String qty;
		private String canEdit;
		private String canDelete;

		public String getGiftRuleId() {
			return giftRuleId;
		}

		public String getGiftName() {
			return giftName;
		}

		public String getGiftImgUrl() {
			return giftImgUrl;
		}

		public String getQty() {
			return qty;
		}

		public String getCanEdit() {
			return canEdit;
		}

		public String getCanDelete() {
			return canDelete;
		}
	}

	/**
	 * 可选的赠品。
	 */
	public static class GiftList implements Serializable {
		/**
		 * Two independent offer lists, text gifts and product gifts, each defaulting to empty.
		 */
		private Texts[] texts = {};
		private Products[] products = {};

		public Texts[] getTexts() {
			return texts;
		}

		public Products[] getProducts() {
			return products;
		}
	}

	public static class Texts implements Serializable {
		private String textRuleId;
		private String giftName;
		private String giftImageUrl;

		public String getTextRuleId() {
			return textRuleId;
		}

		public String getGiftName() {
			return giftName;
		}

		public String getGiftImageUrl() {
			return giftImageUrl;
		}
	}

	/**
	 * A product gift on offer, identified by colorSku and styleId. Its image field is
	 * giftImageUrl, while SelectedTextGifts uses giftImgUrl.
	 */
	public static class Products implements Serializable {
		private String colorSku;
		private String styleId;
		private String giftName;
		private String giftImageUrl;

		public String getColorSku() {
			return colorSku;
		}

		public String getStyleId() {
			return styleId;
		}

		public String getGiftName() {
			return giftName;
		}

		public String getGiftImageUrl() {
			return giftImageUrl;
		}
	}
}
