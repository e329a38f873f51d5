/*
 * Serializable holder of a bill_list whose entries are BidUser objects.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;
import java.util.List;

public class MyBill implements Serializable {

	private List<BidUser> bill_list;

	public List<BidUser> getBill_list() {
		return bill_list;
	}
}
