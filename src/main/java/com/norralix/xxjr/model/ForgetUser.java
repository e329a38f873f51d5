package com.norralix.xxjr.model;

import java.io.Serializable;

public class ForgetUser implements Serializable {

	private int sc;
	private String msg;
	private Debtor customer;

	public int getSc() {
		return sc;
	}
	public String getMsg() {
		return msg;
	}
	public Debtor getCustomer() {
		return customer;
	}
}
