/*
 * Pairs a Loan with a Debit in one serializable object, both only read through getters.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;

public class ProductDetail implements Serializable {

	private Loan loan;
	private Debit debit;

	public Loan getLoan() {
		return loan;
	}
	public Debit getDebit() {
		return debit;
	}
}
