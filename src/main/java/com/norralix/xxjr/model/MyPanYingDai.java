package com.norralix.xxjr.model;

import java.io.Serializable;
import java.util.List;

public class MyPanYingDai implements Serializable {

	private List<Bid> bid_list;

	public List<Bid> getBid_list() {
		return bid_list;
	}
}
