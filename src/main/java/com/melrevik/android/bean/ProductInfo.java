/*
 * Holds one product entry with item and product ids, name, size, colour, image, URLs, shipment id
 * and return SKU, plus key and label arrays for reasons and for sizes. Counts such as qty_return,
 * changeNum and selectNum are strings that callers must parse. The two selection fields are ints
 * starting at 0. Being Serializable, the entry is written out together with its four arrays.
 */
package com.melrevik.android.bean;

import java.io.Serializable;

public class ProductInfo implements Serializable {
	private String item_id;
	private String name;
	private String size;
	/**
	 * A quantity kept as a string, so it must be parsed before any comparison or arithmetic.
	 */
	private String qty_return;
	/**
	 * Keys and labels sit in separate arrays that start empty. If they are read together by index
	 * they must be the same length, and nothing here enforces that.
	 */
	private String[] reasonkey = {};
	private String[] reasonlists = {};
	/**
	 * The size keys and labels follow the same pattern: separate arrays with no length check
	 * between them.
	 */
	private String[] sizelistkey = {};
	private String[] sizelists = {};
	private String image;
	private String color;
	private String changeNum;
	private String type;
	private String selectNum;
	/**
	 * Both selection ints start at 0, so an entry never set reads the same as an explicit choice
	 * of position 0. Neither setter checks the value against the array lengths.
	 */
	private int select_reason;
	private int select_size;
	private String productUrls;
	private String returnSku;
	private String product_id;
	private String shipmentId;

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getQty_return() {
		return qty_return;
	}

	public void setQty_return(String qty_return) {
		this.qty_return = qty_return;
	}

	public String[] getReasonkey() {
		return reasonkey;
	}

	public void setReasonkey(String[] reasonkey) {
		this.reasonkey = reasonkey;
	}

	public String[] getReasonlists() {
		return reasonlists;
	}

	public void setReasonlists(String[] reasonlists) {
		this.reasonlists = reasonlists;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String[] getSizelistkey() {
		return sizelistkey;
	}

	public void setSizelistkey(String[] sizelistkey) {
		this.sizelistkey = sizelistkey;
	}

	public String[] getSizelists() {
		return sizelists;
	}

	public void setSizelists(String[] sizelists) {
		this.sizelists = sizelists;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProductUrls() {
		return productUrls;
	}

	public void setProductUrls(String productUrls) {
		this.productUrls = productUrls;
	}

	public String getReturnSku() {
		return returnSku;
	}

	public void setReturnSku(String returnSku) {
		this.returnSku = returnSku;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getChangeNum() {
		return changeNum;
	}

	public void setChangeNum(String changeNum) {
		this.changeNum = changeNum;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSelectNum() {
		return selectNum;
	}

	public void setSelectNum(String selectNum) {
		this.selectNum = selectNum;
	}

	public int getSelect_reason() {
		return select_reason;
	}

	public void setSelect_reason(int select_reason) {
		this.select_reason = select_reason;
	}

	public int getSelect_size() {
		return select_size;
	}

	public void setSelect_size(int select_size) {
		this.select_size = select_size;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getShipmentId() {
		return shipmentId;
	}

	public void setShipmentId(String shipmentId) {
		this.shipmentId = shipmentId;
	}

}
