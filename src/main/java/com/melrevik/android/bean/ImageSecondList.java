/*
 * Serializable wrapper of one read-only image string, so a list of these can be serialized.
 */
package com.melrevik.android.bean;

import java.io.Serializable;

/**
 * 商品详情页顶部轮播用的中图。
 */
public class ImageSecondList implements Serializable {
	private String image;

	public String getImage() {
		return image;
	}
}
