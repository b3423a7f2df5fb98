/*
 * Failure description passed to requestNetDataFail; errorCode takes the ConnectNetHelper
 * ERROR_CODE_* values and defaults to 0, which is NO_ERROR.
 */
package com.lanvevan.android.net;

public class ErrorInfo {
	public ErrorInfo(int errorCode) {
		this.errorCode = errorCode;
	}

	public ErrorInfo(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	public int errorCode = 0;
	public String errorMsg = "";
}
