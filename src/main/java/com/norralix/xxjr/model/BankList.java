/*
 * Wraps dc_list, the bound cards, one Bank.BankBase each.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;
import java.util.List;

public class BankList implements Serializable {

	private List<Bank.BankBase> dc_list;

	public List<Bank.BankBase> getDc_list() {
		return dc_list;
	}
}
