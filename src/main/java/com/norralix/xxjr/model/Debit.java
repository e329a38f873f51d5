/*
 * Groups a nested Debtor with text fields, int counters and two pairs of image and type values,
 * each set and read through plain accessors. toString renders every field, including the nested
 * Debtor through Debtor's own toString.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;
import java.util.List;

public class Debit implements Serializable {

	/**
	 * Null until setDebtor is called; toString then prints debtor=null rather than failing.
	 */
	private Debtor debtor;
	private String agreementNo;
	private String description;
	private int fee;
	private String guarantee;
	private int id;
	private String idCard;
	/**
	 * imgFiles and imgList are stored independently: setting one never updates the other, so code
	 * that fills both must keep them consistent itself.
	 */
	private String imgFiles;
	private List<String> imgList;
	private int inAdvance;
	private int productId;
	private String purpose;
	private String repay;
	private String risk;
	private String title;
	private int toLoan;
	/**
	 * Held as a String and never parsed here, so arithmetic on it needs conversion by the caller.
	 */
	private String total;
	/**
	 * types and typeList are likewise separate: setTypes does not refill typeList, and a typeList
	 * of [1, 2] is neither derived from types nor written back to it.
	 */
	private String types;
	/**
	 * Holds boxed Integer values, so an element can be null, and unboxing such an element into an
	 * int throws NullPointerException.
	 */
	private List<Integer> typeList;
	
	
	public Debtor getDebtor() {
		return debtor;
	}
	public void setDebtor(Debtor debtor) {
		this.debtor = debtor;
	}
	/**
	 * Emits fields in declaration order except that imgList and typeList come last. Lists print
	 * through their own toString, so a two-element typeList appears as typeList=[1, 2], and null
	 * fields print as null.
	 */
	@Override
	public String toString() {
		return "Debit{" +
				"debtor=" + debtor +
				", agreementNo='" + agreementNo + '\'' +
				", description='" + description + '\'' +
				", fee=" + fee +
				", guarantee='" + guarantee + '\'' +
				", id=" + id +
				", idCard='" + idCard + '\'' +
				", imgFiles='" + imgFiles + '\'' +
				", inAdvance=" + inAdvance +
				", productId=" + productId +
				", purpose='" + purpose + '\'' +
				", repay='" + repay + '\'' +
				", risk='" + risk + '\'' +
				", title='" + title + '\'' +
				", toLoan=" + toLoan +
				", total=" + total +
				", types='" + types + '\'' +
				", imgList=" + imgList +
				", typeList=" + typeList +
				'}';
	}
	public void setAgreementNo(String agreementNo) {
		this.agreementNo = agreementNo;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setFee(int fee) {
		this.fee = fee;
	}
	public void setGuarantee(String guarantee) {
		this.guarantee = guarantee;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
	public void setImgFiles(String imgFiles) {
		this.imgFiles = imgFiles;
	}
	public void setInAdvance(int inAdvance) {
		this.inAdvance = inAdvance;
	}
	public void setProductId(int productId) {
		this.productId = productId;
	}
	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}
	public void setRepay(String repay) {
		this.repay = repay;
	}
	public void setRisk(String risk) {
		this.risk = risk;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setToLoan(int toLoan) {
		this.toLoan = toLoan;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public void setTypes(String types) {
		this.types = types;
	}
	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
	}
	public void setTypeList(List<Integer> typeList) {
		this.typeList = typeList;
	}
	public String getAgreementNo() {
		return agreementNo;
	}
	public String getDescription() {
		return description;
	}
	public int getFee() {
		return fee;
	}
	public String getGuarantee() {
		return guarantee;
	}
	public int getId() {
		return id;
	}
	public String getIdCard() {
		return idCard;
	}
	public String getImgFiles() {
		return imgFiles;
	}
	public int getInAdvance() {
		return inAdvance;
	}
	public int getProductId() {
		return productId;
	}
	public String getPurpose() {
		return purpose;
	}
	public String getRepay() {
		return repay;
	}
	public String getRisk() {
		return risk;
	}
	public String getTitle() {
		return title;
	}
	public int getToLoan() {
		return toLoan;
	}
	public String getTotal() {
		return total;
	}
	public String getTypes() {
		return types;
	}
	public List<String> getImgList() {
		return imgList;
	}
	public List<Integer> getTypeList() {
		return typeList;
	}
	
}
