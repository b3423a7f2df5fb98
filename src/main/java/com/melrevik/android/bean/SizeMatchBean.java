/*
 * Recommended sizes as name and size pairs, in an array that is empty by default.
 */
package com.melrevik.android.bean;

import java.io.Serializable;

/**
 * 推荐尺码。
 */
public class SizeMatchBean implements Serializable {
	private String result;
	private String message;
	private List[] list = {};

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public List[] getList() {
		return list;
	}

	/**
	 * This nested List hides java.util.List inside the class, so that type would need its full
	 * name here.
	 */
	public static class List implements Serializable {
		private String name;
		private String size;

		public String getName() {
			return name;
		}

		public String getSize() {
			return size;
		}
	}
}
