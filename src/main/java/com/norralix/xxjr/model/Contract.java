/*
 * Wraps a list of contract entries, each a ContractListEntity whose fields are set and read one by
 * one through plain accessors. Unlike the other model types here, neither class implements
 * Serializable, so instances cannot go through Java serialization as they are.
 */
package com.norralix.xxjr.model;

import java.util.List;

public class Contract {

    /**
     * Null until setContractList is called; the setter keeps the caller's list reference, so later
     * changes to that list show through getContractList.
     */
    private List<ContractListEntity> contractList;

    public void setContractList(List<ContractListEntity> contractList) {
        this.contractList = contractList;
    }

    public List<ContractListEntity> getContractList() {
        return contractList;
    }

    /**
     * Declared static, so an entry can be built on its own without an enclosing Contract, as in
     * new Contract.ContractListEntity().
     */
    public static class ContractListEntity {
        /**
         * Held as text rather than a number, so any sum or comparison must parse it first and
         * handle null or non-numeric values; compared as strings, "1000" sorts before "999".
         */
        private String amount;
        private String bank;
        private String bankAccount;
        private String bankName;
        private String contractId;
        private String createTime;
        /**
         * Typed Object, so any value can be stored, and readers must check its runtime type before
         * casting; a wrong cast throws ClassCastException.
         */
        private Object customer;
        private int customerId;
        private int id;
        private String lcCounselor;
        private String lcPrincipal;
        /**
         * All the time fields in this entry are plain strings with no parsing or format check.
         */
        private String payTime;
        /**
         * The int fields customerId, id, paymentState, profit and state default to 0 on a new
         * entry, the same as an explicit 0, so absence cannot be detected from the value alone.
         */
        private int paymentState;
        /**
         * Like customer, typed Object and returned exactly as stored, with no conversion.
         */
        private Object product;
        private String productId;
        /**
         * An int, so it cannot hold a fraction; storing a double needs an explicit cast that drops
         * the fraction, so (int) 4.8 gives 4.
         */
        private int profit;
        private String profitEndTime;
        private String profitStartTime;
        private String signTime;
        private int state;
        private String tempName;

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }

        public void setBankAccount(String bankAccount) {
            this.bankAccount = bankAccount;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public void setContractId(String contractId) {
            this.contractId = contractId;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCustomer(Object customer) {
            this.customer = customer;
        }

        public void setCustomerId(int customerId) {
            this.customerId = customerId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLcCounselor(String lcCounselor) {
            this.lcCounselor = lcCounselor;
        }

        public void setLcPrincipal(String lcPrincipal) {
            this.lcPrincipal = lcPrincipal;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public void setPaymentState(int paymentState) {
            this.paymentState = paymentState;
        }

        public void setProduct(Object product) {
            this.product = product;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setProfit(int profit) {
            this.profit = profit;
        }

        public void setProfitEndTime(String profitEndTime) {
            this.profitEndTime = profitEndTime;
        }

        public void setProfitStartTime(String profitStartTime) {
            this.profitStartTime = profitStartTime;
        }

        public void setSignTime(String signTime) {
            this.signTime = signTime;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setTempName(String tempName) {
            this.tempName = tempName;
        }

        public String getAmount() {
            return amount;
        }

        public String getBank() {
            return bank;
        }

        public String getBankAccount() {
            return bankAccount;
        }

        public String getBankName() {
            return bankName;
        }

        public String getContractId() {
            return contractId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public Object getCustomer() {
            return customer;
        }

        public int getCustomerId() {
            return customerId;
        }

        public int getId() {
            return id;
        }

        public String getLcCounselor() {
            return lcCounselor;
        }

        public String getLcPrincipal() {
            return lcPrincipal;
        }

        public String getPayTime() {
            return payTime;
        }

        public int getPaymentState() {
            return paymentState;
        }

        public Object getProduct() {
            return product;
        }

        public String getProductId() {
            return productId;
        }

        public int getProfit() {
            return profit;
        }

        public String getProfitEndTime() {
            return profitEndTime;
        }

        public String getProfitStartTime() {
            return profitStartTime;
        }

        public String getSignTime() {
            return signTime;
        }

        public int getState() {
            return state;
        }

        public String getTempName() {
            return tempName;
        }
    }
}
