/*
 * One page of LoanListEntity rows with page_total and page_index counters. The getters give the
 * snake_case fields camelCase names, and LoanListEntity adds nothing to Loan.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;
import java.util.List;

public class ProductList implements Serializable {

	private List<LoanListEntity> loan_list;
	private int page_total;
	private int page_index;

	public List<LoanListEntity> getLoanList() {
		return loan_list;
	}
	public int getPageTotal() {
		return page_total;
	}
	public int getPageIndex() {
		return page_index;
	}

	// 列表中的一条借款, 与 Loan 相同
	public static class LoanListEntity extends Loan {
	}
}
