/*
 * Checked exception for the case where no network connection is available; both constructors
 * simply forward to Exception.
 */
package com.lanvevan.android.exception;

/***
 * 当前网络不可用 , 没网
 * 
 * @package com.lanvevan.android.exception
 * @file NetworkUnavailableException.java
 */
public class NetworkUnavailableException extends Exception {
	private static final long serialVersionUID = 885467034530465002L;

	public NetworkUnavailableException() {
		super();
	}

	public NetworkUnavailableException(String details) {
		super(details);
	}
}
