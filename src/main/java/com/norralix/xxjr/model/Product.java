/*
 * Carries one product's settings as mutable fields, with all setters grouped before all getters.
 * The rate and bid limits are held as strings, unlike the numeric bid fields in Plan, so any
 * arithmetic on them needs parsing by the caller. It implements Serializable and does not override
 * toString, so printing an instance shows only the class name and hash code.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;

public class Product implements Serializable {
	private int id;
	private String name;
	/**
	 * rate, minBid, maxBid, bidUnit and pret are stored verbatim. A non-numeric value is accepted
	 * here and would make Double.parseDouble throw NumberFormatException at the caller.
	 */
	private String rate;
	private String minBid;
	private String maxBid;
	private String bidUnit;
	private String pret;
	private int categoryId;
	/**
	 * terms and termUnit are separate ints; nothing here combines them or checks that termUnit
	 * holds a known code.
	 */
	private int terms;
	private int termUnit;
	private int closingPeriod;// 封闭期
	private int eqvType;
	private int eqvFactor;
	private String beginTime;
	private String description;
	private String uuid;
	private int debitId;
	private int repayType;
	/**
	 * seq has no uniqueness check, so two products may share a value, and any sort by it must
	 * handle ties.
	 */
	private int seq;
	private int type;

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public void setBidUnit(String bidUnit) {
		this.bidUnit = bidUnit;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setClosingPeriod(int closingPeriod) {
		this.closingPeriod = closingPeriod;
	}

	public void setDebitId(int debitId) {
		this.debitId = debitId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEqvFactor(int eqvFactor) {
		this.eqvFactor = eqvFactor;
	}

	public void setEqvType(int eqvType) {
		this.eqvType = eqvType;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMaxBid(String maxBid) {
		this.maxBid = maxBid;
	}

	public void setMinBid(String minBid) {
		this.minBid = minBid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPret(String pret) {
		this.pret = pret;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public void setRepayType(int repayType) {
		this.repayType = repayType;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setTermUnit(int termUnit) {
		this.termUnit = termUnit;
	}

	public void setTerms(int terms) {
		this.terms = terms;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Getters return the stored values directly; a String field that was never set returns null.
	 */
	public String getBeginTime() {
		return beginTime;
	}

	public String getBidUnit() {
		return bidUnit;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public int getClosingPeriod() {
		return closingPeriod;
	}

	public int getDebitId() {
		return debitId;
	}

	public String getDescription() {
		return description;
	}

	public int getEqvFactor() {
		return eqvFactor;
	}

	public int getEqvType() {
		return eqvType;
	}

	public int getId() {
		return id;
	}

	public String getMaxBid() {
		return maxBid;
	}

	public String getMinBid() {
		return minBid;
	}

	public String getName() {
		return name;
	}

	public String getPret() {
		return pret;
	}

	public String getRate() {
		return rate;
	}

	public int getRepayType() {
		return repayType;
	}

	public int getSeq() {
		return seq;
	}

	public int getTermUnit() {
		return termUnit;
	}

	public int getTerms() {
		return terms;
	}

	public int getType() {
		return type;
	}

	public String getUuid() {
		return uuid;
	}

}
