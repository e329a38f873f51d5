/*
 * Wraps bid_list, the BidUser rows, as one Serializable response.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;
import java.util.List;

public class BidUsers implements Serializable {

	private List<BidUser> bid_list;

	public List<BidUser> getBid_list() {
		return bid_list;
	}
}
