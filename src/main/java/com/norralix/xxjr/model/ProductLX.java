/*
 * Wraps a list of product entries. Each entry is a ProductListEntity with the same fields as
 * Product plus two rate fields. The outer class only stores and returns the list. The nested class
 * is static, so entries can be created without an outer instance.
 */
package com.norralix.xxjr.model;

import java.util.List;

public class ProductLX {

	/**
	 * The snake_case name is repeated in the accessor names, so bean-style property mapping sees a
	 * property called product_list. Renaming the field or the accessors separately changes that
	 * name.
	 */
	private List<ProductListEntity> product_list;

	public void setProduct_list(List<ProductListEntity> product_list) {
		this.product_list = product_list;
	}

	/**
	 * Returns the held list itself, not a copy, so a caller's add or remove changes this object's
	 * contents; it is null until set.
	 */
	public List<ProductListEntity> getProduct_list() {
		return product_list;
	}

	public static class ProductListEntity {
		private String beginTime;
		private String bidUnit;// 起投金额倍数
		private int categoryId;// 分类id
		private int closingPeriod;// 封闭期
		private int debitId; // 债权id
		private String description;
		private int id;
		private int eqvFactor;
		private int eqvType;
		private String maxBid;// 最大投资额
		private String minBid;// 最小投资额
		private String name; // 标的名称
		private String pret;
		private String rate; // 利率
		/**
		 * rates holds a single string and rateList holds rows of strings. Nothing here keeps the
		 * two consistent, and either may be null or empty on its own.
		 */
		private String rates;
		/**
		 * Each inner list is a row of string cells, and row lengths are not checked. A reader
		 * calling row.get(1) must check size first, since a one-element row would throw
		 * IndexOutOfBoundsException.
		 */
		private List<List<String>> rateList;
		private int repayType;
		private int seq; // 产品排序
		private int termUnit; // 周期单位
		private int terms; // 周期
		private int type;
		private String uuid;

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

		public void setRates(String rates) {
			this.rates = rates;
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
		 * Stores the given nested list by reference, so later changes the caller makes to it show
		 * through getRateList.
		 */
		public void setRateList(List<List<String>> rateList) {
			this.rateList = rateList;
		}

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

		public String getRates() {
			return rates;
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

		public List<List<String>> getRateList() {
			return rateList;
		}
	}
}
