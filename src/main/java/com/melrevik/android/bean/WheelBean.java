/*
 * Holds three wheel positions, a province, city and area by id and name, and an address. The names
 * start null, and the ids start empty.
 */
package com.melrevik.android.bean;

public class WheelBean {
	public int leftPos = 0;
	public int centerPos = 0;
	public int rightPos = 0;
	public String provinceId = "";
	public String cityId = "";
	public String areaId = "";
	public String provinceName;
	public String cityName;
	public String areaName;
	public String address = "";
}
