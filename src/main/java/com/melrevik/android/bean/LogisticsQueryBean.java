/*
 * Read-only response of carrier strings plus a Route array.
 */
package com.melrevik.android.bean;

/**
 * 物流查询结果：物流公司、运单号、查询网址和物流跟踪记录。
 */
public class LogisticsQueryBean {
	private String result;
	private String message;
	private String deliveryName;
	private String trackCode;
	private String deliveryUrl;
	/**
	 * Starts empty, so a shipment with no records yields zero routes.
	 */
	private Route[] route = {};

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getDeliveryName() {
		return deliveryName;
	}

	public String getTrackCode() {
		return trackCode;
	}

	public String getDeliveryUrl() {
		return deliveryUrl;
	}

	public Route[] getRoute() {
		return route;
	}
}
