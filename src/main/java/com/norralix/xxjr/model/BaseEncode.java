package com.norralix.xxjr.model;

import java.io.Serializable;

public class BaseEncode implements Serializable {

	private String state;
	private String desKey;
	private String sign;

	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getDesKey() {
		return desKey;
	}
	public void setDesKey(String desKey) {
		this.desKey = desKey;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}

	@Override
	public String toString() {
		return "BaseEncode{state='" + state + "', desKey='" + desKey + "', sign='" + sign + "'}";
	}
}
