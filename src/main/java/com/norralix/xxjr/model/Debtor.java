/*
 * Holds the profile of one debtor: identity, contact and bank fields, a nested PersonDetail, and
 * several int flags and type codes. An instance can be built empty and filled through setters, or
 * built with the eleven-argument constructor, which fills the core identity and verification
 * fields at once. toString assembles a readable line from personDetail and those core fields.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;

public class Debtor implements Serializable {


	/**
	 * type1 has two setters, setType1 and setTyp1, and both write this same field, so whichever
	 * runs last wins.
	 */
	private int type1;
	private int accountId;
	private String bank;
	private String bankAccount;
	private String city;
	private String createTime;
	private int debit;
	private String description;
	private int hasTp;
	private int id;
	private int idAuthen;
	private String idCard;
	private String mobile;
	private String name;
	private int rank;
	private int reset;
	private int status;
	private String subBranch;
	private String username;
	private String referee;
	private int nonAccount;
	private int type4;
	private int type6;
	
	
	
	public String getReferee() {
		return referee;
	}
	public void setReferee(String referee) {
		this.referee = referee;
	}
	public int getNonAccount() {
		return nonAccount;
	}
	public void setNonAccount(int nonAccount) {
		this.nonAccount = nonAccount;
	}
	public int getType6() {
		return type6;
	}
	public void setType6(int type6) {
		this.type6 = type6;
	}
	public void setType1(int type1) {
		this.type1 = type1;
	}
	public int getType4() {
		return type4;
	}
	public void setType4(int type4) {
		this.type4 = type4;
	}
	/**
	 * Reads employee, whose declaration sits further down among the flag fields; Java resolves
	 * fields by class rather than by position, so this order is legal.
	 */
	public String getEmployee() {
		return employee;
	}
	public void setEmployee(String employee) {
		this.employee = employee;
	}
	private String employee;
	/**
	 * eAuthen, mAuthen and idAuthen are plain ints that default to 0, and nothing here limits
	 * which values they hold.
	 */
	private int eAuthen;
	private int mAuthen;
	private int type;
	
	/**
	 * Null unless set; toString prints it first, calling its toString when it is present or
	 * printing null when it is not.
	 */
	private PersonDetail personDetail;

	
	public int getType1() {
		return type1;
	}
	public void setTyp1(int typ1) {
		this.type1 = typ1;
	}
	/**
	 * The accessor names keep the lower-case letter after get and set, so geteAuthen and
	 * seteAuthen pair with the field eAuthen, and getmAuthen and setmAuthen pair with mAuthen.
	 */
	public int geteAuthen() {
		return eAuthen;
	}
	public void seteAuthen(int eAuthen) {
		this.eAuthen = eAuthen;
	}
	public int getmAuthen() {
		return mAuthen;
	}
	public void setmAuthen(int mAuthen) {
		this.mAuthen = mAuthen;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public PersonDetail getPersonDetail() {
		return personDetail;
	}
	public void setPersonDetail(PersonDetail personDetail) {
		this.personDetail = personDetail;
	}
	public int getAccountId() {
		return accountId;
	}
	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}
	public String getBank() {
		return bank;
	}
	public void setBank(String bank) {
		this.bank = bank;
	}
	public String getBankAccount() {
		return bankAccount;
	}
	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public int getDebit() {
		return debit;
	}
	public void setDebit(int debit) {
		this.debit = debit;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getHasTp() {
		return hasTp;
	}
	public void setHasTp(int hasTp) {
		this.hasTp = hasTp;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getIdAuthen() {
		return idAuthen;
	}
	public void setIdAuthen(int idAuthen) {
		this.idAuthen = idAuthen;
	}
	public String getIdCard() {
		return idCard;
	}
	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public int getReset() {
		return reset;
	}
	public void setReset(int reset) {
		this.reset = reset;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getSubBranch() {
		return subBranch;
	}
	public void setSubBranch(String subBranch) {
		this.subBranch = subBranch;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	/**
	 * Leaves every int at 0 and every reference, including personDetail, at null.
	 */
	public Debtor() {
		super();
	}
	/**
	 * Builds its text only from the fields it names. type, type1, type4, type6, referee,
	 * nonAccount, employee and the three authen flags do not appear, so identical output does not
	 * imply identical objects.
	 */
	@Override
	public String toString() {
		return "Debtor [personDetail=" + personDetail + ", accountId="
				+ accountId + ", bank=" + bank + ", bankAccount=" + bankAccount
				+ ", city=" + city + ", createTime=" + createTime + ", debit="
				+ debit + ", description=" + description + ", hasTp=" + hasTp
				+ ", id=" + id + ", idAuthen=" + idAuthen + ", idCard="
				+ idCard + ", mobile=" + mobile + ", name=" + name + ", rank="
				+ rank + ", reset=" + reset + ", status=" + status
				+ ", subBranch=" + subBranch
				+ ", username=" + username + "]";
	}
	/**
	 * eAuthen sits between username and idAuthen, with mAuthen last. These three are all ints, so
	 * passing 1, 2, 3 sets eAuthen=1, idAuthen=2 and mAuthen=3, and a swapped order still
	 * compiles. Fields outside the parameter list, such as bank, city and personDetail, stay at
	 * null or 0.
	 */
	public Debtor(int accountId, String bankAccount, int hasTp, int id,
			String idCard, String mobile, String name, String username,int eAuthen, int idAuthen,
			int mAuthen) {
		super();
		this.accountId = accountId;
		this.bankAccount = bankAccount;
		this.hasTp = hasTp;
		this.id = id;
		this.idCard = idCard;
		this.mobile = mobile;
		this.name = name;
		this.username = username;
		this.eAuthen=eAuthen;
		this.idAuthen = idAuthen;
		this.mAuthen = mAuthen;
	}

}
