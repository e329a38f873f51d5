/*
 * Wraps a list of Loan objects; serializing succeeds only if that list and its elements are
 * serializable.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;
import java.util.List;

public class HomeProductList implements Serializable {

private List<Loan> loan_list;

public List<Loan> getLoan_list() {
	return loan_list;
}

public void setLoan_list(List<Loan> loan_list) {
	this.loan_list = loan_list;
}

}
