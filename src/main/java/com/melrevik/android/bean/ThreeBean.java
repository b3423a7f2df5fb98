/*
 * Holds up to three product slots, each set through its own setter. A slot that is never set stays
 * null, so callers must check each one before use.
 */
package com.melrevik.android.bean;

/**
 * 推荐画廊的一页，最多三件商品。
 */
public class ThreeBean {
	private Bean num1;
	private Bean num2;
	private Bean num3;

	public Bean getNum1() {
		return num1;
	}

	public void setNum1(Bean num1) {
		this.num1 = num1;
	}

	public Bean getNum2() {
		return num2;
	}

	public void setNum2(Bean num2) {
		this.num2 = num2;
	}

	public Bean getNum3() {
		return num3;
	}

	public void setNum3(Bean num3) {
		this.num3 = num3;
	}

	public static class Bean {
		private String productId;
		private String imageUrl;

		/**
		 * Both values are fixed at construction, and Bean has no setters.
		 */
		public Bean(String productId, String imageUrl) {
			this.productId = productId;
			this.imageUrl = imageUrl;
		}

		public String getProductId() {
			return productId;
		}

		public String getImageUrl() {
			return imageUrl;
		}
	}
}
