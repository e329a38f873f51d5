/*
 * Holds one plan record as plain mutable fields, each with its own getter and setter, and renders
 * all of them in toString. There is no constructor logic, validation or derived value, so an
 * instance carries exactly what callers set, and unset fields keep Java defaults (0, 0.0 or null).
 * Because it implements Serializable, every field is included when an instance goes through Java
 * object serialization.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;

public class Plan implements Serializable {
	private int terms;
	private int termUnit;
	private int closingPeriod;
	private String trustee;
	private int type;
	/**
	 * rewardRank, riskRank, status and the type fields accept any int; nothing here limits them to
	 * a range or a known set of codes.
	 */
	private int rewardRank;
	/**
	 * Times are kept as raw strings and never parsed here, so format checks and ordering are left
	 * to callers, and an unset time is null.
	 */
	private String endTime;
	private int id;
	/**
	 * Money values are binary doubles, so adding 0.1 and 0.2 gives 0.30000000000000004; round
	 * before showing or comparing amounts.
	 */
	private double amount;
	private int advisorId;
	private String title;
	private int riskRank;
	private String fm;
	private int type1;
	private int type3;
	private double reserveAmount;
	private int type2;
	private String code;
	private String s2;
	private String s1;
	private String updateTime;
	private int status;
	private double minBid;
	private String beginTime;
	private int extId;
	private int fmId;
	private String s;
	private String advisor;
	private double bidUnit;
	/**
	 * Unlike minBid and bidUnit, this limit is an int, so filling it from a fractional value needs
	 * a cast that drops the fraction (999.9 becomes 999).
	 */
	private int maxBid;
	private String s3;

	public int getTerms() {
		return terms;
	}

	public void setTerms(int terms) {
		this.terms = terms;
	}

	public int getTermUnit() {
		return termUnit;
	}

	public void setTermUnit(int termUnit) {
		this.termUnit = termUnit;
	}

	public int getRewardRank() {
		return rewardRank;
	}

	public void setRewardRank(int rewardRank) {
		this.rewardRank = rewardRank;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTrustee() {
		return trustee;
	}

	public void setTrustee(String trustee) {
		this.trustee = trustee;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getAdvisorId() {
		return advisorId;
	}

	public void setAdvisorId(int advisorId) {
		this.advisorId = advisorId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getRiskRank() {
		return riskRank;
	}

	public void setRiskRank(int riskRank) {
		this.riskRank = riskRank;
	}

	public String getFm() {
		return fm;
	}

	public void setFm(String fm) {
		this.fm = fm;
	}

	public int getType1() {
		return type1;
	}

	public void setType1(int type1) {
		this.type1 = type1;
	}

	public int getType3() {
		return type3;
	}

	public void setType3(int type3) {
		this.type3 = type3;
	}

	public double getReserveAmount() {
		return reserveAmount;
	}

	public void setReserveAmount(double reserveAmount) {
		this.reserveAmount = reserveAmount;
	}

	public int getType2() {
		return type2;
	}

	public void setType2(int type2) {
		this.type2 = type2;
	}

	public int getMaxBid() {
		return maxBid;
	}

	public void setMaxBid(int maxBid) {
		this.maxBid = maxBid;
	}

	public String getS3() {
		return s3;
	}

	public void setS3(String s3) {
		this.s3 = s3;
	}

	public int getClosingPeriod() {
		return closingPeriod;
	}

	public void setClosingPeriod(int closingPeriod) {
		this.closingPeriod = closingPeriod;
	}

	public String getS2() {
		return s2;
	}

	public void setS2(String s2) {
		this.s2 = s2;
	}

	public String getS1() {
		return s1;
	}

	public void setS1(String s1) {
		this.s1 = s1;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getMinBid() {
		return minBid;
	}

	public void setMinBid(double minBid) {
		this.minBid = minBid;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getExtId() {
		return extId;
	}

	public void setExtId(int extId) {
		this.extId = extId;
	}

	public int getFmId() {
		return fmId;
	}

	public void setFmId(int fmId) {
		this.fmId = fmId;
	}

	public String getS() {
		return s;
	}

	public void setS(String s) {
		this.s = s;
	}

	public double getBidUnit() {
		return bidUnit;
	}

	public void setBidUnit(double bidUnit) {
		this.bidUnit = bidUnit;
	}

	public String getAdvisor() {
		return advisor;
	}

	public void setAdvisor(String advisor) {
		this.advisor = advisor;
	}

	/**
	 * Lists all 31 fields, in an order that differs from their declaration. Null strings print as
	 * "null" and doubles always carry a decimal point, so an amount of 1000 shows as
	 * amount=1000.0.
	 */
	@Override
	public String toString() {
		return "Plan [terms=" + terms + ", termUnit=" + termUnit + ", rewardRank=" + rewardRank + ", type=" + type + ", trustee=" + trustee + ", endTime=" + endTime + ", id=" + id
				+ ", amount=" + amount + ", advisorId=" + advisorId + ", title=" + title + ", riskRank=" + riskRank + ", fm=" + fm + ", type1=" + type1 + ", type3=" + type3
				+ ", reserveAmount=" + reserveAmount + ", type2=" + type2 + ", maxBid=" + maxBid + ", s3=" + s3 + ", closingPeriod=" + closingPeriod + ", s2=" + s2 + ", s1=" + s1
				+ ", updateTime=" + updateTime + ", status=" + status + ", minBid=" + minBid + ", beginTime=" + beginTime + ", code=" + code + ", extId=" + extId + ", fmId=" + fmId
				+ ", s=" + s + ", bidUnit=" + bidUnit + ", advisor=" + advisor + "]";
	}

}
