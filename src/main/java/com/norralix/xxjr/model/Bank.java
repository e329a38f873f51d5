/*
 * Holder for BankBase, one bound bank card with an id, a bank number and an account string. Only
 * BankBase is Serializable.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;

public class Bank {

	// 绑定的银行卡 (query_dc 的 dc_list 一项)
	public static class BankBase implements Serializable {
		private int id;
		private int bank;
		private String bankAccount;

		public int getId() {
			return id;
		}
		public int getBank() {
			return bank;
		}
		public String getBankAccount() {
			return bankAccount;
		}
	}
}
