/*
 * Wraps the user's saved size data: result, message and a nested SizeInfo holding sex, body type
 * and body measurements as strings. Only the nested SizeInfo is Serializable and the outer bean is
 * not, so pass sizeInfo alone where serialization is needed.
 */
package com.melrevik.android.bean;

import java.io.Serializable;

/**
 * 用户保存的尺码信息。
 */
public class SizeInfoBean {
	private String result;
	private String message;
	private SizeInfo sizeInfo;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public SizeInfo getSizeInfo() {
		return sizeInfo;
	}

	/**
	 * 体型和身材尺寸。
	 */
	public static class SizeInfo implements Serializable {
		private String sex;
		private String bodyType;
		private String height;
		private String weight;
		/**
		 * The short measurement keys are kept as they are, and every value is a string.
		 */
		private String xw;
		private String yw;
		private String tw;
		private String dw;
		private String jk;

		public String getSex() {
			return sex;
		}

		public String getBodyType() {
			return bodyType;
		}

		public String getHeight() {
			return height;
		}

		public String getWeight() {
			return weight;
		}

		public String getXw() {
			return xw;
		}

		public String getYw() {
			return yw;
		}

		public String getTw() {
			return tw;
		}

		public String getDw() {
			return dw;
		}

		public String getJk() {
			return jk;
		}
	}
}
