/*
 * Stand-in for the QQ (Tencent open) SDK's IUiListener: the answer of a login or API call.
 * onComplete gets a JSONObject.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
