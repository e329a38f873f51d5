package com.norralix.xxjr.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Wraps the 8-letter DES key of a request/answer (desKey field): Base64 of its UTF-8 bytes.
 */
public class EncryptUtil {

	public static String encode(String key8) {
		return Base64.encodeToString(key8.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decode(String desKey) {
		return new String(Base64.decode(desKey, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
