/*
 * Response with a total count and a Coupon array. Every coupon field is a read-only String, so
 * callers must parse price, time and state values before any numeric or date use.
 */
package com.melrevik.android.bean;

/**
 * 购物车可用的优惠券。
 */
public class CouponBean {
	private String result;
	private String message;
	private String totalCount;
	/**
	 * Starts empty, so an absent list reads as zero coupons.
	 */
	private Coupon[] couponList = {};

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public Coupon[] getCouponList() {
		return couponList;
	}

	/**
	 * Has the same String fields as MyCouponBean.CouponList but is a separate type, so one cannot
	 * be passed in place of the other.
	 */
	public static class Coupon {
		private String couponId;
		private String couponType;
		private String couponPrice;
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
