/*
 * Holds a single mutable keyName string; the setter lets entries be built in code.
 */
package com.melrevik.android.bean;

/**
 * 热门搜索词或搜索历史中的一项。
 */
public class HotBean {
	private String keyName;

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}
}
