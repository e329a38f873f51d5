/*
 * Serializable, read-only description of a project. It holds id, type and status as ints, code and
 * name as text, and the amounts as doubles. The terms and issueTime values are kept as strings.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;

public class ProjectEntity implements Serializable {

	private int id;
	private String code;
	private String name;
	private int type;
	private int status;
	/**
	 * Money figures are doubles, so sums or differences of them can carry binary rounding error,
	 * e.g. 0.1 + 0.2 is not exactly 0.3.
	 */
	private double amount;
	private double reserveAmount;
	private double minBid;
	private double bidUnit;
	private String terms;
	private String issueTime;

	public int getId() {
		return id;
	}
	public String getCode() {
		return code;
	}
	public String getName() {
		return name;
	}
	public int getType() {
		return type;
	}
	public int getStatus() {
		return status;
	}
	public double getAmount() {
		return amount;
	}
	public double getReserveAmount() {
		return reserveAmount;
	}
	public double getMinBid() {
		return minBid;
	}
	public double getBidUnit() {
		return bidUnit;
	}
	public String getTerms() {
		return terms;
	}
	public String getIssueTime() {
		return issueTime;
	}
}
