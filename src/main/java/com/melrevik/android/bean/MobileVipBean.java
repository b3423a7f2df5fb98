/*
 * Read-only response of six strings: status fields plus a reason and a QR picture value. All are
 * null until populated and must be handled as text.
 */
package com.melrevik.android.bean;

/**
 * 手机会员卡的申请结果。
 */
public class MobileVipBean {
	private String result;
	private String message;
	private String isVip;
	private String status;
	private String reason;
	private String qrcodePic;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getIsVip() {
		return isVip;
	}

	public String getStatus() {
		return status;
	}

	public String getReason() {
		return reason;
	}

	public String getQrcodePic() {
		return qrcodePic;
	}
}
