/*
 * Parses a raw payment result string into its status code and result payload, each left as an
 * empty string when the input is null or lacks that key.
 */
package com.alipay.android.msp.demo;

/**
 * 支付宝支付结果，原文格式为 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	/**
	 * 取 key={...} 中大括号里的内容；值到 "};" 或最后一个 "}" 为止，可含 ";"
	 */
	private static String getValue(String raw, String key) {
		String prefix = key + "={";
		int start = raw.indexOf(prefix);
		if (start < 0) {
			return "";
		}
		start += prefix.length();
		// Example: in resultStatus={9000};memo={x} the status ends at the first "};" giving 9000,
		// while a last key with no ";" after it falls back to the final "}".
		int end = raw.indexOf("};", start);
		if (end < 0) {
			end = raw.lastIndexOf('}');
		}
		return end < start ? "" : raw.substring(start, end);
	}

	/** 结果码：9000 成功，8000 处理中，其它失败 */
	public String getResultStatus() {
		return resultStatus;
	}

	/** 支付宝返回的订单信息（含签名） */
	public String getResult() {
		return result;
	}
}
