/*
 * Holds one recharge callback URL: the xxjr.server property, or a fixed default, plus "/app/sign".
 */
package com.norralix.xxjr.volley;

public class RechargeUrl {
	/** 充值的回调加的链接 */
	public static final String RECHARGE_URL =getUrl(System.getProperty("xxjr.server", "http://www.lender.example") + "/app/sign");

	private final static String getUrl(String relativeUrl) {
		return relativeUrl;
	}
}
