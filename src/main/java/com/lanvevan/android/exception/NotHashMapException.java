/*
 * Checked exception declared by Object2Model.object2Model and caught by AutoJSONParser.
 */
package com.lanvevan.android.exception;

/***
 * 当JSON解析不是HashMap
 * 
 * @package com.lanvevan.android.exception
 * @file NotHashMapException.java
 */
public class NotHashMapException extends Exception {
	private static final long serialVersionUID = 1L;
	private String message;

	public NotHashMapException(String msg) {
		// Stored only here and never passed to super, so getMessage() stays null.
		this.message = msg;
	}

	/**
	 * 覆写printStackTrace()方法
	 */
	@Override
	public void printStackTrace() {
		System.out.println("错误提示：" + message);
		super.printStackTrace();
	}

}
