/*
 * One bid record holding ids for itself and its loan, the Loan object, int status and type codes,
 * amount, coupon and interest as doubles, and three times.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;

public class Bid implements Serializable {

	private int id;
	private int loanId;
	private Loan loan;
	private int status;
	private int type;
	private double amount;
	private double coupon;
	private double interest;
	/**
	 * All three times stay strings, so any formatting or ordering is left to whoever reads them.
	 */
	private String bidTime;
	private String beginTime;
	private String endTime;

	public int getId() {
		return id;
	}
	public int getLoanId() {
		return loanId;
	}
	public Loan getLoan() {
		return loan;
	}
	public int getStatus() {
		return status;
	}
	public int getType() {
		return type;
	}
	public double getAmount() {
		return amount;
	}
	public double getCoupon() {
		return coupon;
	}
	public double getInterest() {
		return interest;
	}
	public String getBidTime() {
		return bidTime;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public String getEndTime() {
		return endTime;
	}
}
