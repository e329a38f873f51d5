package com.norralix.xxjr.model;

import java.io.Serializable;
import java.util.List;

public class MyTiXianBean implements Serializable {

	private List<BillList> bill_list;

	public List<BillList> getBill_list() {
		return bill_list;
	}
}
