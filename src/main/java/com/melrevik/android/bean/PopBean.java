/*
 * A mutable id and name pair for one popup item.
 */
package com.melrevik.android.bean;

/**
 * 弹出列表中的一项，id 从 1 开始。
 */
public class PopBean {
	private int id;
	private String name;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
