/*
 * Serializable wrapper of one read-only image string, so a list of these can be serialized.
 */
package com.melrevik.android.bean;

import java.io.Serializable;

/**
 * 商品大图。
 */
public class ImageBigList implements Serializable {
	private String image;

	public String getImage() {
		return image;
	}
}
