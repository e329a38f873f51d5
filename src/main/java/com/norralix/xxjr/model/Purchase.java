/*
 * One purchase of a Fund with its amount and shares. The purchase, begin and end times are kept as
 * strings, not parsed dates, and nothing in the class sets any field.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;

public class Purchase implements Serializable {

	private Fund fund;
	private double amount;
	private double shares;
	private String purchaseTime;
	private String beginTime;
	private String endTime;

	public Fund getFund() {
		return fund;
	}
	public double getAmount() {
		return amount;
	}
	public double getShares() {
		return shares;
	}
	public String getPurchaseTime() {
		return purchaseTime;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public String getEndTime() {
		return endTime;
	}
}
