/*
 * Produces the RSA signature for order text: decodes a Base64 PKCS8 private key, signs the UTF-8
 * bytes of the content with SHA1WithRSA and returns the signature as Base64.
 */
package com.alipay.android.msp.demo;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 订单信息的 RSA 签名
 */
public class SignUtils {

	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String CHARSET = "UTF-8";

	/**
	 * 用商户私钥对内容做 SHA1WithRSA 签名
	 * 
	 * @param content 待签名的订单信息
	 * @param privateKey PKCS8 格式私钥的 Base64 文本
	 * @return 签名的 Base64 文本；私钥为空或无效时返回 null
	 */
	public static String sign(String content, String privateKey) {
		if (privateKey == null || privateKey.length() == 0) {
			return null;
		}
		try {
			// Any Base64, key-parsing or signing failure is caught below and gives null, the same
			// result as an empty key.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(key);
			signature.update(content.getBytes(CHARSET));
			// NO_WRAP keeps the Base64 output on one line with no line breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
