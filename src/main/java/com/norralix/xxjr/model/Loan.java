/*
 * Holds one loan record as a Serializable JavaBean: plain fields with get/set pairs, linked
 * Product and Debit objects, and no logic. Each object reference sits beside its own numeric id
 * (productId, debitId), and the setters never keep the pair in step.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;

/**
 * Serialization succeeds only when the stored Product and Debit are serializable or null; with no
 * declared serialVersionUID, changing the class's members changes the derived stream version.
 */
public class Loan implements Serializable{
	private Product product;
    private Debit debit;
	private int id;
    private String title;
    private String contractNo;
    private int status;
    private String categoryName;
    private String updateTime;
    /**
     * Kept as a String, so any arithmetic needs the caller to parse it first; a non-numeric value
     * is stored without complaint.
     */
    private String transRate;
    /**
     * issueTime, interestTime, issueEndTime and updateTime are raw strings with no parsing or
     * ordering check between them.
     */
    private String issueTime;
    private int transferorId;
    private String interestTime;
    private int productId;
    private int origBidId;
    private int origId;
    /**
     * amount and bidAmount are doubles while principal, bidPrincipal and remains are ints, so
     * passing a fractional value to an int setter needs an explicit cast, which truncates, e.g.
     * (int) 99.9 gives 99.
     */
    private double amount;
    private double bidAmount;
    private int remains;
    private int bidPrincipal;
    private int last;
    private int bidNum;
    private String issueEndTime;
    private int categoryId;
    private int debitId;
    private int principal;

    public String getCategoryName() {
		return categoryName;
	}
	public int getLast() {
		return last;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public Product getProduct() {
		return product;
	}
	/**
	 * Stores the Product reference without reading or updating productId.
	 */
	public void setProduct(Product product) {
		this.product = product;
	}
	public Debit getDebit() {
		return debit;
	}
	/**
	 * Stores the Debit reference without reading or updating debitId.
	 */
	public void setDebit(Debit debit) {
		this.debit = debit;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public void setBidAmount(double bidAmount) {
		this.bidAmount = bidAmount;
	}
	public void setBidNum(int bidNum) {
		this.bidNum = bidNum;
	}
	public void setBidPrincipal(int bidPrincipal) {
		this.bidPrincipal = bidPrincipal;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public void setContractNo(String contractNo) {
		this.contractNo = contractNo;
	}
	public void setDebitId(int debitId) {
		this.debitId = debitId;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setInterestTime(String interestTime) {
		this.interestTime = interestTime;
	}
	public void setIssueEndTime(String issueEndTime) {
		this.issueEndTime = issueEndTime;
	}
	public void setIssueTime(String issueTime) {
		this.issueTime = issueTime;
	}
	public void setLast(int last) {
		this.last = last;
	}
	public void setOrigBidId(int origBidId) {
		this.origBidId = origBidId;
	}
	public void setOrigId(int origId) {
		this.origId = origId;
	}
	
	public void setPrincipal(int principal) {
		this.principal = principal;
	}
	public void setProductId(int productId) {
		this.productId = productId;
	}
	public void setRemains(int remains) {
		this.remains = remains;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTransRate(String transRate) {
		this.transRate = transRate;
	}
	public void setTransferorId(int transferorId) {
		this.transferorId = transferorId;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public double getAmount() {
		return amount;
	}
	public double getBidAmount() {
		return bidAmount;
	}
	public int getBidNum() {
		return bidNum;
	}
	public int getBidPrincipal() {
		return bidPrincipal;
	}
	public int getCategoryId() {
		return categoryId;
	}
	public String getContractNo() {
		return contractNo;
	}
	public int getDebitId() {
		return debitId;
	}
	public int getId() {
		return id;
	}
	public String getInterestTime() {
		return interestTime;
	}
	public String getIssueEndTime() {
		return issueEndTime;
	}
	public String getIssueTime() {
		return issueTime;
	}
	public int getOrigBidId() {
		return origBidId;
	}
	public int getOrigId() {
		return origId;
	}
	public int getPrincipal() {
		return principal;
	}
	public int getProductId() {
		return productId;
	}
	public int getRemains() {
		return remains;
	}
	public int getStatus() {
		return status;
	}
	public String getTitle() {
		return title;
	}
	public String getTransRate() {
		return transRate;
	}
	public int getTransferorId() {
		return transferorId;
	}
	public String getUpdateTime() {
		return updateTime;
	}
}
