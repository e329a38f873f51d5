package com.norralix.xxjr.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Wraps the 8-letter DES key of a request/answer (desKey field): Base64 of its UTF-8 bytes.
 */
public class EncryptUtil {

	public static String encode(String key8) {
		return Base64.getEncoder().encodeToString(key8.getBytes(StandardCharsets.UTF_8));
	}

	public static String decode(String desKey) {
		return new String(Base64.getDecoder().decode(desKey), StandardCharsets.UTF_8);
	}
}
