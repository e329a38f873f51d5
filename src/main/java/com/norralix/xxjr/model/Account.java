/*
 * Holds a flat snapshot of one account's figures. Fractional values (amount, coupon, earnings, fa,
 * freeze, gift and invest) are doubles, whole-number counters and type codes are ints, and
 * updateTime is unparsed text. Each field is reached only through its setter and getter, which
 * store and return the value unchanged with no range or sign check, so callers own any validation.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;

/**
 * Java serialization can write every field shown because each is a primitive or a String. No
 * toString is declared, so printing an instance gives Object's class name and hash rather than the
 * field values.
 */
public class Account implements Serializable {

	/**
	 * A new instance starts with every numeric field at 0 or 0.0 and updateTime at null, so a zero
	 * here cannot be told apart from a value that was never set.
	 */
	private double amount;
	private int borrow;
	private double coupon;
	private double earnings;
	private int epd;
	private double fa;
	private double freeze;
	private double gift;
	private int giro;
	private int id;
	private double invest;
	private int loan;
	private int mark;
	private int paid;
	private int penalty;
	private int repaid;
	private int repay;
	private int type;
	private int type1;
	private int type2;
	private int type3;
	private int type4;
	private int type5;
	private int unpaid;
	private int unrepaid;
	/**
	 * Stored as text and never parsed here, so a malformed value is accepted as is and any
	 * ordering by time is left to the caller.
	 */
	private String updateTime;
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public void setBorrow(int borrow) {
		this.borrow = borrow;
	}
	public void setCoupon(double coupon) {
		this.coupon = coupon;
	}
	public void setEarnings(double earnings) {
		this.earnings = earnings;
	}
	public void setEpd(int epd) {
		this.epd = epd;
	}
	public void setFa(double fa) {
		this.fa = fa;
	}
	public void setFreeze(double freeze) {
		this.freeze = freeze;
	}
	public void setGift(double gift) {
		this.gift = gift;
	}
	public void setGiro(int giro) {
		this.giro = giro;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setInvest(double invest) {
		this.invest = invest;
	}
	public void setLoan(int loan) {
		this.loan = loan;
	}
	public void setMark(int mark) {
		this.mark = mark;
	}
	public void setPaid(int paid) {
		this.paid = paid;
	}
	public void setPenalty(int penalty) {
		this.penalty = penalty;
	}
	public void setRepaid(int repaid) {
		this.repaid = repaid;
	}
	public void setRepay(int repay) {
		this.repay = repay;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setType1(int type1) {
		this.type1 = type1;
	}
	public void setType2(int type2) {
		this.type2 = type2;
	}
	public void setType3(int type3) {
		this.type3 = type3;
	}
	public void setType4(int type4) {
		this.type4 = type4;
	}
	public void setType5(int type5) {
		this.type5 = type5;
	}
	public void setUnpaid(int unpaid) {
		this.unpaid = unpaid;
	}
	public void setUnrepaid(int unrepaid) {
		this.unrepaid = unrepaid;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public double getAmount() {
		return amount;
	}
	public int getBorrow() {
		return borrow;
	}
	public double getCoupon() {
		return coupon;
	}
	public double getEarnings() {
		return earnings;
	}
	public int getEpd() {
		return epd;
	}
	public double getFa() {
		return fa;
	}
	public double getFreeze() {
		return freeze;
	}
	public double getGift() {
		return gift;
	}
	public int getGiro() {
		return giro;
	}
	public int getId() {
		return id;
	}
	public double getInvest() {
		return invest;
	}
	public int getLoan() {
		return loan;
	}
	public int getMark() {
		return mark;
	}
	public int getPaid() {
		return paid;
	}
	public int getPenalty() {
		return penalty;
	}
	public int getRepaid() {
		return repaid;
	}
	public int getRepay() {
		return repay;
	}
	public int getType() {
		return type;
	}
	public int getType1() {
		return type1;
	}
	public int getType2() {
		return type2;
	}
	public int getType3() {
		return type3;
	}
	public int getType4() {
		return type4;
	}
	public int getType5() {
		return type5;
	}
	public int getUnpaid() {
		return unpaid;
	}
	public int getUnrepaid() {
		return unrepaid;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	
	
}
