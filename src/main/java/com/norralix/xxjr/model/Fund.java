/*
 * Holds one fund record as a flat set of fields. Time values are kept as text, quantities and
 * limits are split between int and double, and several fields are int type and rank codes. Values
 * are set and read through plain accessors with no validation, and toString prints every field.
 * ChengYin carries lists of these objects.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;

public class Fund implements Serializable{

	/**
	 * Every time field here (issueEndTime, openEndTime, openTime, updateTime, issueTime and
	 * beginTime) is a String, stored and returned without parsing, so a bad format only surfaces
	 * wherever it is later parsed.
	 */
	private String issueEndTime;
	private int terms;
	private int termUnit;
	private int rewardRank;
	private String openEndTime;
	private String openTime;
	private int type;
	private String trustee;
	private String ext;
	private int id;
	private double amount;
	private int advisorId;
	private String title;
	private int riskRank;
	private String fm;
	private int type1;
	/**
	 * Count and limit fields mix types: minShares and maxBid are int, while shares,
	 * purchaseShares, minBid and bidUnit are double. Mixed arithmetic therefore promotes to
	 * double, so a maxBid of 5000 divided by a bidUnit of 1000.0 gives 5.0.
	 */
	private int minShares;
	private int type3;
	private int type2;
	private int maxBid;
	private String s3;
	private int closingPeriod;
	private String s2;
	private String s1;
	private String updateTime;
	/**
	 * status, type, type1, type2, type3, riskRank and rewardRank are int codes with no range
	 * check; their setters accept any int, including negative values.
	 */
	private int status;
	private String issueTime;
	private double minBid;
	private String beginTime;
	/**
	 * code is a separate text identifier, while id, extId, fmId and advisorId are ints that
	 * default to 0 and cannot be told apart from an unset value.
	 */
	private String code;
	private int extId;
	private double shares;
	private int fmId;
	/**
	 * s, s1, s2 and s3 are four independent Strings stored without any processing.
	 */
	private String s;
	private double bidUnit;
	private String advisor;
	/**
	 * Unlike amount, which is a double, this is a String, so comparing the two needs
	 * Double.parseDouble or similar, which throws NumberFormatException on non-numeric text.
	 */
	private String actual;//实际投资金额
	/**
	 * A double that defaults to 0.0 on a new instance; nothing here ties it to shares or
	 * minShares.
	 */
	private double purchaseShares;
	
	
	
	public String getIssueEndTime() {
		return issueEndTime;
	}
	public void setIssueEndTime(String issueEndTime) {
		this.issueEndTime = issueEndTime;
	}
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
	public String getOpenEndTime() {
		return openEndTime;
	}
	public void setOpenEndTime(String openEndTime) {
		this.openEndTime = openEndTime;
	}
	public String getOpenTime() {
		return openTime;
	}
	public void setOpenTime(String openTime) {
		this.openTime = openTime;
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
	public String getExt() {
		return ext;
	}
	public void setExt(String ext) {
		this.ext = ext;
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
	public int getMinShares() {
		return minShares;
	}
	public void setMinShares(int minShares) {
		this.minShares = minShares;
	}
	public int getType3() {
		return type3;
	}
	public void setType3(int type3) {
		this.type3 = type3;
	}
	public int getType2() {
		return type2;
	}
	public void setType2(int type2) {
		this.type2 = type2;
	}
	/**
	 * maxBid is an int while minBid is a double, and no check keeps minBid at or below maxBid.
	 */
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
	public String getIssueTime() {
		return issueTime;
	}
	public void setIssueTime(String issueTime) {
		this.issueTime = issueTime;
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
	public double getShares() {
		return shares;
	}
	public void setShares(double shares) {
		this.shares = shares;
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
	public String getActual() {
		return actual;
	}
	public void setActual(String actual) {
		this.actual = actual;
	}
	public double getPurchaseShares() {
		return purchaseShares;
	}
	public void setPurchaseShares(double purchaseShares) {
		this.purchaseShares = purchaseShares;
	}
	/**
	 * Lists all 38 fields in declaration order, so a new field must be added here by hand to
	 * appear. Doubles print through Double.toString, so an amount of 1000 shows as 1000.0 and
	 * 10000000 shows as 1.0E7.
	 */
	@Override
	public String toString() {
		return "Fund [issueEndTime=" + issueEndTime + ", terms=" + terms
				+ ", termUnit=" + termUnit + ", rewardRank=" + rewardRank
				+ ", openEndTime=" + openEndTime + ", openTime=" + openTime
				+ ", type=" + type + ", trustee=" + trustee + ", ext=" + ext
				+ ", id=" + id + ", amount=" + amount + ", advisorId="
				+ advisorId + ", title=" + title + ", riskRank=" + riskRank
				+ ", fm=" + fm + ", type1=" + type1 + ", minShares="
				+ minShares + ", type3=" + type3 + ", type2=" + type2
				+ ", maxBid=" + maxBid + ", s3=" + s3 + ", closingPeriod="
				+ closingPeriod + ", s2=" + s2 + ", s1=" + s1 + ", updateTime="
				+ updateTime + ", status=" + status + ", issueTime="
				+ issueTime + ", minBid=" + minBid + ", beginTime=" + beginTime
				+ ", code=" + code + ", extId=" + extId + ", shares=" + shares
				+ ", fmId=" + fmId + ", s=" + s + ", bidUnit=" + bidUnit
				+ ", advisor=" + advisor + ", actual=" + actual
				+ ", purchaseShares=" + purchaseShares + "]";
	}
	
	

	
}
