/*
 * Plain data holder for one page of withdrawal history read from a server reply: a result string,
 * a total count kept as text, and an array of records whose fields are all strings.
 */
package com.melrevik.android.bean;

/**
 * 提现记录（分页）。
 */
public class WithdrawRecordBean {
	private String result;
	private String totalCount;
	/**
	 * Starts as an empty array, so a caller that loops over it sees zero records instead of null
	 * when nothing assigns the field.
	 */
	private History_list[] history_list = {};

	public String getResult() {
		return result;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public History_list[] getHistory_list() {
		return history_list;
	}

	/**
	 * 一条提现记录。
	 */
	public static class History_list {
		private String amount;
		private String bankType;
		private String bankAccount;
		private String bankAddress;
		private String date;
		private String status;

		public String getAmount() {
			return amount;
		}

		public String getBankType() {
			return bankType;
		}

		public String getBankAccount() {
			return bankAccount;
		}

		public String getBankAddress() {
			return bankAddress;
		}

		public String getDate() {
			return date;
		}

		public String getStatus() {
			return status;
		}
	}
}
