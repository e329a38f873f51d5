/*
 * Holds one person record as a mutable JavaBean that implements Serializable, with private fields
 * exposed through get/set pairs and no logic of its own. The linked Account object and the
 * accountId number are stored separately, so keeping them consistent is left to the caller. Every
 * field reads 0 or null until its setter runs.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, Java derives the stream version from the class's members, so
 * changing its fields or methods makes earlier serialized instances fail to load; serializing also
 * throws NotSerializableException if any non-null object held in a field is not serializable.
 */
public class Invite implements Serializable{
    private String phone;
    private int mAuthen;
    private int accountId;
    /**
     * Typed as Object, so it accepts anything, and serializing this Invite fails if the stored
     * object is not serializable.
     */
    private Object personDetail;
    private int type;
    private String password;
    private int id;
    private String username;
    private int rank;
    private int inviteId;
    private String name;
    private int eAuthen;
    private int reset;
    private int debit;
    private String bank;
    private int credit;
    private String idCard;
    private int idAuthen;
    private String updateTime;
    private int status;
    private String photo;
    private String email;
    private String referee;
    /**
     * The Account object and accountId are both kept; setAccount does not touch accountId and
     * setAccountId does not touch account.
     */
    private Account account;
    private String mobile;
    private String bankAccount;
    private String createTime;
    /**
     * Nine independent ints declared on one line, each with its own setter and getter; they start
     * at 0 and do not affect each other.
     */
    private int type1,type2,type3,type4,type5,type6,type7,type8,type9;//类型
    private String subBranch;
    
    /**
     * Three String fields declared together; each starts as null and accepts any text without
     * checks.
     */
    private String employee,city,description;
    private int hasTp;
    private String transPasswd;
    private int nonAccount;
    /**
     * hasDc, like hasTp, is a plain int with no range check, so any value, negative included, is
     * stored as given.
     */
    private int hasDc;

    public void setHasDc(int hasDc) {
		this.hasDc = hasDc;
	}
    public int getHasDc() {
		return hasDc;
	}

	/**
	 * Returns the stored Account reference itself, not a copy, so changes made through the
	 * returned object are seen by this Invite as well.
	 */
	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
    public void setCredit(int credit) {
        this.credit = credit;
    }

    public void setDebit(int debit) {
        this.debit = debit;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEAuthen(int eAuthen) {
        this.eAuthen = eAuthen;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmployee(String employee) {
        this.employee = employee;
    }

    public void setHasTp(int hasTp) {
        this.hasTp = hasTp;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdAuthen(int idAuthen) {
        this.idAuthen = idAuthen;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setInviteId(int inviteId) {
        this.inviteId = inviteId;
    }

    public void setMAuthen(int mAuthen) {
        this.mAuthen = mAuthen;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNonAccount(int nonAccount) {
        this.nonAccount = nonAccount;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPersonDetail(Object personDetail) {
        this.personDetail = personDetail;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
    public void setPhoto(String photo) {
        this.photo = photo;
    }
    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setReferee(String referee) {
        this.referee = referee;
    }

    public void setReset(int reset) {
        this.reset = reset;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    public void setSubBranch(String subBranch) {
        this.subBranch = subBranch;
    }   
    public void setTransPasswd(String transPasswd) {
        this.transPasswd = transPasswd;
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

	public void setType6(int type6) {
		this.type6 = type6;
	}

	public void setType7(int type7) {
		this.type7 = type7;
	}

	public void setType8(int type8) {
		this.type8 = type8;
	}

	public void setType9(int type9) {
		this.type9 = type9;
	}

	public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    
    public void setUsername(String username) {
        this.username = username;
    }

    public int getAccountId() {
        return accountId;
    }

    public String getBank() {
        return bank;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getCity() {
        return city;
    }

    public String getCreateTime() {
		return createTime;
	}
    public int getCredit() {
        return credit;
    }

    public int getDebit() {
        return debit;
    }

    public String getDescription() {
        return description;
    }

    public int getEAuthen() {
        return eAuthen;
    }

    public String getEmail() {
        return email;
    }

    public String getEmployee() {
        return employee;
    }

    public int getHasTp() {
        return hasTp;
    }

    public int getId() {
        return id;
    }

    public int getIdAuthen() {
        return idAuthen;
    }

    public String getIdCard() {
        return idCard;
    }

    public int getInviteId() {
        return inviteId;
    }

    public int getMAuthen() {
        return mAuthen;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public int getNonAccount() {
        return nonAccount;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Returns Object, so callers must cast to whatever type was stored; a wrong cast throws
     * ClassCastException at the call site.
     */
    public Object getPersonDetail() {
        return personDetail;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    public int getRank() {
        return rank;
    }

    public String getReferee() {
        return referee;
    }

    public int getReset() {
        return reset;
    }

    public int getStatus() {
        return status;
    }

    public String getSubBranch() {
        return subBranch;
    }

    public String getTransPasswd() {
        return transPasswd;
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

	public int getType6() {
		return type6;
	}

	public int getType7() {
		return type7;
	}

	public int getType8() {
		return type8;
	}

	public int getType9() {
		return type9;
	}

	public String getUpdateTime() {
        return updateTime;
    }

    public String getUsername() {
        return username;
    }
}
