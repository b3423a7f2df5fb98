/*
 * Holds one user image string, readable only through a getter.
 */
package com.melrevik.android.bean;

/**
 * 晒单点赞的用户。
 */
public class AdmireList {
	private String user_img;

	public String getUser_img() {
		return user_img;
	}
}
