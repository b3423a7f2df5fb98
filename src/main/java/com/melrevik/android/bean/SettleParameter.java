/*
 * Builds the string map of settlement parameters. The constructor seeds one entry, each setter
 * stores its argument under its own fixed key, and getSettleParams returns the map. Setting a key
 * twice keeps only the last value, and a null argument is stored as a null value.
 */
package com.melrevik.android.bean;

import java.util.HashMap;

public class SettleParameter {
	private HashMap<String, String> map;

	public SettleParameter() {
		super();
		map = new HashMap<String, String>();
		// Put in the constructor, so every map carries this entry even if no setter runs. No
		// setter writes this key, so these methods cannot overwrite it.
		map.put("ordersource", "android");
	}

	public void setShippingMethod(String shippingMethod) {
		map.put("shippingMethod", shippingMethod);
	}

	public void setType(String type) {
		putMap("type", type);
	}

	public void setUserId(String userId) {
		putMap("userId", userId);
	}

	public void setQuoteId(String quoteId) {
		putMap("quoteId", quoteId);
	}

	public void setAddressId(String addressId) {
		putMap("addressId", addressId);
	}

	public void setPayType(String payType) {
		putMap("payType", payType);
	}

	public void setComment(String comment) {
		putMap("comment", comment);
	}

	public void setShippingName(String shippingName) {
		putMap("shippingName", shippingName);
	}

	public void setProvinceId(String provinceId) {
		putMap("provinceId", provinceId);
	}

	public void setCityId(String cityId) {
		putMap("cityId", cityId);
	}

	public void setAreaId(String areaId) {
		putMap("areaId", areaId);
	}

	public void setAddressDetail(String addressDetail) {
		putMap("addressDetail", addressDetail);
	}

	public void setMobile(String mobile) {
		putMap("mobile", mobile);
	}

	public void setTelephone(String telephone) {
		putMap("telephone", telephone);
	}

	public void setEmail(String email) {
		putMap("email", email);
	}

	public void setPostCode(String postCode) {
		putMap("postCode", postCode);
	}

	public void setSendTime(String sendTime) {
		putMap("sendTime", sendTime);
	}

	public void setGiftWrap(String giftWrap) {
		putMap("giftWrap", giftWrap);
	}

	public void setGiftOrder(String giftOrder) {
		putMap("giftOrder", giftOrder);
	}

	public void setSite(String site) {
		putMap("site", site);
	}

	/**
	 * Most setters go through this helper; setShippingMethod calls map.put directly, with the same
	 * effect.
	 */
	private void putMap(String key, String value) {
		map.put(key, value);
	}

	/**
	 * Returns the live map, so setter calls made after retrieval still change what the holder
	 * sees.
	 */
	public HashMap<String, String> getSettleParams() {
		return map;
	}

}
