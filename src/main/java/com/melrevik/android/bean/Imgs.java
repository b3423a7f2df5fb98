/*
 * Wraps one read-only image string; unlike the other image holders, it is not Serializable.
 */
package com.melrevik.android.bean;

/**
 * 晒单图片。
 */
public class Imgs {
	private String image;

	public String getImage() {
		return image;
	}
}
