/*
 * Checked exception with an optional detail message; both constructors forward to Exception.
 */
package com.lanvevan.android.exception;

public class UndefinedCommandException extends Exception {
	private static final long serialVersionUID = -5142686435698867998L;

	public UndefinedCommandException() {
		super();
	}

	public UndefinedCommandException(String details) {
		super(details);
	}
}
