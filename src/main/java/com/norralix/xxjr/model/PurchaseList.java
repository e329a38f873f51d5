/*
 * One page of Purchase rows with page_total and page_index. The fields are only read, through
 * getters that keep the snake_case names.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;
import java.util.List;

public class PurchaseList implements Serializable {

	private List<Purchase> purchase_list;
	private int page_total;
	private int page_index;

	public List<Purchase> getPurchase_list() {
		return purchase_list;
	}
	public int getPage_total() {
		return page_total;
	}
	public int getPage_index() {
		return page_index;
	}
}
