/*
 * Bank choices for the picker. Each entry inherits ProvinceBean.Province86Entity, which
 * BankTypeAdapter displays, and adds an int id.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;
import java.util.List;

public class BankType implements Serializable {

	private List<BankListEntity> bank_list;

	public List<BankListEntity> getBank_list() {
		return bank_list;
	}

	public static class BankListEntity extends ProvinceBean.Province86Entity {
		private int id;

		public int getId() {
			return id;
		}
	}
}
