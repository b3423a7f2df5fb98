/*
 * A result, a message and a QR code picture value, all read-only strings.
 */
package com.melrevik.android.bean;

/**
 * 会员卡二维码图片。
 */
public class QrCodePicBean {
	private String result;
	private String message;
	private String qrcodePic;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getQrcodePic() {
		return qrcodePic;
	}
}
