/*
 * Joins key=value pairs into one query string with values URL-encoded in UTF-8, then build
 * encrypts it with DesUtil under a fresh eight-letter key and sends that key in desKey after
 * EncryptUtil.encode.
 */
package com.norralix.xxjr.volley;

import com.norralix.xxjr.utils.DesUtil;
import com.norralix.xxjr.utils.EncryptUtil;
import com.norralix.xxjr.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;

public class EncodeParams {

	private final StringBuilder sb = new StringBuilder();
	private String key8 = "";

	public EncodeParams add(String key, String value) {
		try {
			value = URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (sb.length() > 0) {
			sb.append("&");
		}
		sb.append(key);
		sb.append('=');
		sb.append(value);
		return this;
	}

	public HashMap<String, String> build(String serviceName) {
		HashMap<String, String> map = new HashMap<String, String>();
		// New key per call; sb is never cleared, so a second build re-encrypts the same pairs
		// under another key.
		key8 = Rands8();
		map.put("version", "1.0");
		map.put("desKey", EncryptUtil.encode(key8));
		map.put("signType", "RSA");
		map.put("serviceName", serviceName);
		try {
			map.put("sign", DesUtil.encrypt(sb.toString(), key8));
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtils.e("EncodeParams" + serviceName, map.toString());
		return map;
	}

	public static String Rands8() {
		Random rd = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		do {
			// nextInt(26)+65 spans 65..90, that is 'A'..'Z', so the key is eight uppercase
			// letters.
			sb.append((char) (rd.nextInt(26) + 65));
		} while (sb.length() < 8);
		return sb.toString();
	}

}
