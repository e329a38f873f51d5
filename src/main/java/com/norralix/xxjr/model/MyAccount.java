/*
 * Account response that wraps a single Account object.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;

public class MyAccount implements Serializable {

	private Account account;

	public Account getAccount() {
		return account;
	}
}
