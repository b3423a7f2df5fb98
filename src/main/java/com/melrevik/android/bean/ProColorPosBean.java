/*
 * Wraps one mutable int, so a shared position can be updated in place.
 */
package com.melrevik.android.bean;

/**
 * 商品列表中一件商品当前选中的颜色（SKU 下标），从 0 开始。
 */
public class ProColorPosBean {
	private int pos;

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}
}
