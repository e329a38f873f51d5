package com.norralix.xxjr.model;

import java.io.Serializable;
import java.util.List;

public class BankType implements Serializable {

	private List<BankListEntity> bank_list;

	public List<BankListEntity> getBank_list() {
		return bank_list;
	}

	public static class BankListEntity implements Serializable {
		private int id;
		private String title;
		private String value;

		public String getTitle() {
			return title;
		}
		public String getValue() {
			return value;
		}
		public int getId() {
			return id;
		}
	}
}
