/*
 * Holds one province, city or district as an ID and name pair, filled in through the setters.
 */
package com.melrevik.android.bean;

/**
 * 省、市、区中的一项（编号和名称），由本地地址库读出。
 */
public class AddressBean {
	/**
	 * The ID identifies the region; the name is what the user sees.
	 */
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
