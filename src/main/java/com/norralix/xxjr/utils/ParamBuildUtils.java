package com.norralix.xxjr.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the form body (k1=v1&k2=v2, values URL-encoded) that the payment web pages are posted.
 */
public class ParamBuildUtils {

	private final StringBuilder sb = new StringBuilder();

	public ParamBuildUtils add(String key, String value) {
		if (sb.length() > 0) {
			sb.append('&');
		}
		try {
			sb.append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return this;
	}

	public String build() {
		return sb.toString();
	}
}
