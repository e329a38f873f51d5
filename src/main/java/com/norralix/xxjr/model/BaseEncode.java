/*
 * Holds state, desKey and sign. Only sign has a setter, so it is the one field callers can change.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;

public class BaseEncode implements Serializable {

	private String state;
	private String desKey;
	private String sign;

	public String getState() {
		return state;
	}
	public String getDesKey() {
		return desKey;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
}
