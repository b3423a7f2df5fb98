/*
 * Holds one delivery address as public string fields that start as "" rather than null.
 */
package com.melrevik.android.bean;

public class AddressDetailBean {

	public String addressId = "";
	public String name = "";
	public String provinceId = "";
	public String province = "";
	public String cityId = "";
	public String city = "";
	public String areaId = "";
	public String area = "";
	public String address = "";
	public String deliveryTime = "";
	public String phone = "";
	public String defaultAdress = "";
	/**
	 * Starts at "0", the only field here whose default is not an empty string.
	 */
	public String defaultCatalog = "0";

}
