/*
 * Holds one page of a listing: four integer paging counters plus a list of BillListEntity records,
 * each of which may carry one nested CustomerEntity. All three classes are mutable holders with
 * private fields and public get/set pairs, and none of them has a declared constructor or any
 * logic. Every value is whatever the last setter call stored, or the Java default (0, 0.0 or null)
 * if no setter ran. Nothing checks that the counters agree with each other or with the list size,
 * and the setters can be called in any order.
 */
package com.norralix.xxjr.model;

import java.util.List;

/**
 * Only the implicit public no-argument constructor exists, so a new instance has every counter at
 * 0 and bill_list null; code reading it must cope with those defaults until the setters have run.
 */
public class HongBao {
	
    /**
     * total_page and page_total are two separate fields with no link between them; setting one
     * leaves the other unchanged, and an unset one reads 0.
     */
    private int total_page;
    private int page_total;
    private int page_index;
    private int total_count;
    /**
     * Holds the caller's list reference; neither the setter nor the getter copies it, so an
     * element added or removed through either reference is also seen through the other.
     */
    private List<BillListEntity> bill_list;

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public void setPage_total(int page_total) {
        this.page_total = page_total;
    }

    public void setPage_index(int page_index) {
        this.page_index = page_index;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    /**
     * Stores the reference as given, null included, and derives nothing from it: a 20-element list
     * with total_count still 0 is a state this class accepts without complaint.
     */
    public void setBill_list(List<BillListEntity> bill_list) {
        this.bill_list = bill_list;
    }

    public int getTotal_page() {
        return total_page;
    }

    public int getPage_total() {
        return page_total;
    }

    public int getPage_index() {
        return page_index;
    }

    public int getTotal_count() {
        return total_count;
    }

    /**
     * Returns null when setBill_list was never called or was given null, so callers iterating the
     * result need a null check first.
     */
    public List<BillListEntity> getBill_list() {
        return bill_list;
    }

    /**
     * Static nested class, so it is created on its own as new HongBao.BillListEntity() without any
     * enclosing HongBao; each instance is one element of bill_list.
     */
    public static class BillListEntity {
		private String createTime;
        private String sn;
        /**
         * accountId and otherAccountId are plain ints; an unset one reads 0, which the class
         * cannot tell apart from a stored 0.
         */
        private int accountId;
        private int status ;
        /**
         * available and amount are doubles while the other numeric fields are ints, so arithmetic
         * that mixes them widens to double, e.g. an int 3 plus a double 2.5 gives 5.5.
         */
        private double available;
        private int type;
        /**
         * The nested customer is kept independently of accountId: setCustomer does not update
         * accountId and setAccountId does not touch customer.
         */
        private CustomerEntity customer;
        private int id;
        /**
         * createTime and billTime are raw strings; no parsing or format check happens here, so any
         * text, null included, is stored as given.
         */
        private String billTime;
        private double amount;
        private int otherAccountId; 
        private int debit;
        private String comment;
        private int inoutype; 
        private int loanId; 

        public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public void setSn(String sn) {
			this.sn = sn;
		}

		public void setAccountId(int accountId) {
			this.accountId = accountId;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public void setAvailable(double available) {
			this.available = available;
		}

		public void setType(int type) {
			this.type = type;
		}

		/**
		 * Stores the reference without copying, so later changes made to that CustomerEntity
		 * object show through getCustomer.
		 */
		public void setCustomer(CustomerEntity customer) {
            this.customer = customer;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setBillTime(String billTime) {
            this.billTime = billTime;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setOtherAccountId(int otherAccountId) {
            this.otherAccountId = otherAccountId;
        }

        public void setDebit(int debit) {
            this.debit = debit;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setInoutype(int inoutype) {
            this.inoutype = inoutype;
        }

        public void setLoanId(int loanId) {
            this.loanId = loanId;
        }

        public String getCreateTime() {
			return createTime;
		}

		public String getSn() {
			return sn;
		}

		public int getAccountId() {
			return accountId;
		}

		public int getStatus() {
			return status;
		}

		public double getAvailable() {
			return available;
		}

		public int getType() {
			return type;
		}

		/**
		 * Returns null unless setCustomer was called with an object, so a chained call such as
		 * getCustomer().getName() needs a null check.
		 */
		public CustomerEntity getCustomer() {
            return customer;
        }

        public int getId() {
            return id;
        }

        public String getBillTime() {
            return billTime;
        }

        public double getAmount() {
            return amount;
        }

        public int getOtherAccountId() {
            return otherAccountId;
        }

        public int getDebit() {
            return debit;
        }

        public String getComment() {
            return comment;
        }

        public int getInoutype() {
            return inoutype;
        }

        public int getLoanId() {
            return loanId;
        }

        /**
         * Nested one level deeper, so it is built as new HongBao.BillListEntity.CustomerEntity();
         * like its outer classes it has only the implicit no-argument constructor and no logic.
         */
        public static class CustomerEntity {
        	 private String createTime;
            private String phone;
            private int mAuthen;
            private int accountId;
            /**
             * Typed as Object, so any value can be stored and callers must cast after reading; a
             * cast to the wrong type throws ClassCastException at that call site.
             */
            private Object personDetail;
            private int type;
            private String password;
            private String city;
            private int id;
            private String username;
            private int rank;
            private int inviteId;
            private int hasTp;
            /**
             * type, type1, type2 and type3 are four independent ints; setting one never changes
             * another, and each reads 0 until set.
             */
            private int type1;
            private String description;
            private String name;
            private int type3;
            private int eAuthen;
            private int type2;
            private int reset;
            private int debit;
            private String bank;
            private int credit;
            private String idCard;
            private int idAuthen;
            private String updateTime;
            private int status;
            private String subBranch;
            private String photo;
            private String email;
            private String referee;
            /**
             * Like personDetail, typed as Object, so the class keeps no record of what kind of
             * value was stored.
             */
            private Object account;
            private int nonAccount;
            private String transPasswd;
            private String mobile;
            private String bankAccount;

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            /**
             * The accessors for mAuthen and eAuthen are named setMAuthen/getMAuthen and
             * setEAuthen/getEAuthen; under the JavaBeans naming rule two leading capitals are
             * kept, so tools deriving names from accessors see MAuthen and EAuthen rather than the
             * field names.
             */
            public void setMAuthen(int mAuthen) {
                this.mAuthen = mAuthen;
            }

            public void setAccountId(int accountId) {
                this.accountId = accountId;
            }

            public void setPersonDetail(Object personDetail) {
                this.personDetail = personDetail;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setPassword(String password) {
                this.password = password;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }

            public void setInviteId(int inviteId) {
                this.inviteId = inviteId;
            }

            public void setHasTp(int hasTp) {
                this.hasTp = hasTp;
            }

            public void setType1(int type1) {
                this.type1 = type1;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setType3(int type3) {
                this.type3 = type3;
            }

            public void setEAuthen(int eAuthen) {
                this.eAuthen = eAuthen;
            }

            public void setType2(int type2) {
                this.type2 = type2;
            }

            public void setReset(int reset) {
                this.reset = reset;
            }

            public void setDebit(int debit) {
                this.debit = debit;
            }

            public void setBank(String bank) {
                this.bank = bank;
            }

            public void setCredit(int credit) {
                this.credit = credit;
            }

            public void setIdCard(String idCard) {
                this.idCard = idCard;
            }

            public void setIdAuthen(int idAuthen) {
                this.idAuthen = idAuthen;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setSubBranch(String subBranch) {
                this.subBranch = subBranch;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public void setReferee(String referee) {
                this.referee = referee;
            }

            public void setAccount(Object account) {
                this.account = account;
            }

            public void setNonAccount(int nonAccount) {
                this.nonAccount = nonAccount;
            }

            public void setTransPasswd(String transPasswd) {
                this.transPasswd = transPasswd;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public void setBankAccount(String bankAccount) {
                this.bankAccount = bankAccount;
            }

            
            public String getCreateTime() {
				return createTime;
			}

			public String getPhone() {
                return phone;
            }

            public int getMAuthen() {
                return mAuthen;
            }

            public int getAccountId() {
                return accountId;
            }

            public Object getPersonDetail() {
                return personDetail;
            }

            public int getType() {
                return type;
            }

            public String getPassword() {
                return password;
            }

            public String getCity() {
                return city;
            }

            public int getId() {
                return id;
            }

            public String getUsername() {
                return username;
            }

            public int getRank() {
                return rank;
            }

            public int getInviteId() {
                return inviteId;
            }

            public int getHasTp() {
                return hasTp;
            }

            public int getType1() {
                return type1;
            }

            public String getDescription() {
                return description;
            }

            public String getName() {
                return name;
            }

            public int getType3() {
                return type3;
            }

            public int getEAuthen() {
                return eAuthen;
            }

            public int getType2() {
                return type2;
            }

            public int getReset() {
                return reset;
            }

            public int getDebit() {
                return debit;
            }

            public String getBank() {
                return bank;
            }

            public int getCredit() {
                return credit;
            }

            public String getIdCard() {
                return idCard;
            }

            public int getIdAuthen() {
                return idAuthen;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public int getStatus() {
                return status;
            }

            public String getSubBranch() {
                return subBranch;
            }

            public String getPhoto() {
                return photo;
            }

            public String getEmail() {
                return email;
            }

            public String getReferee() {
                return referee;
            }

            public Object getAccount() {
                return account;
            }

            public int getNonAccount() {
                return nonAccount;
            }

            public String getTransPasswd() {
                return transPasswd;
            }

            public String getMobile() {
                return mobile;
            }

            public String getBankAccount() {
                return bankAccount;
            }
        }
    }
}
