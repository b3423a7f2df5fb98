/*
 * Read-only response with a total count and a CouponList array that starts empty.
 */
package com.melrevik.android.bean;

/**
 * 我的优惠券（分页）。
 */
public class MyCouponBean {
	private String result;
	private String message;
	private String totalCount;
	private CouponList[] couponList = {};

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public CouponList[] getCouponList() {
		return couponList;
	}

	/**
	 * Has the same String fields as CouponBean.Coupon but is a separate type, so converting
	 * between them requires copying each field.
	 */
	public static class CouponList {
		private String couponId;
		private String couponType;
		private String couponPrice;
		/**
		 * Time, price and state are text, so parsing and any validity check are left to callers.
		 */
		private String couponTime;
		private String couponInstruction;
		private String couponCondition;
		private String couponState;

		public String getCouponId() {
			return couponId;
		}

		public String getCouponType() {
			return couponType;
		}

		public String getCouponPrice() {
			return couponPrice;
		}

		public String getCouponTime() {
			return couponTime;
		}

		public String getCouponInstruction() {
			return couponInstruction;
		}

		public String getCouponCondition() {
			return couponCondition;
		}

		public String getCouponState() {
			return couponState;
		}
	}
}
