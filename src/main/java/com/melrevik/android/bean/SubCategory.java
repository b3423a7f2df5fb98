/*
 * A category id and name, separate from ProductClassify.SubCategory, which also has an icon and
 * children.
 */
package com.melrevik.android.bean;

/**
 * 分类页中的二级分类。
 */
public class SubCategory {
	private String cid;
	private String name;

	public String getCid() {
		return cid;
	}

	public String getName() {
		return name;
	}
}
