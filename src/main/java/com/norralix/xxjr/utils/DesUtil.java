/*
 * Encrypts and decrypts text with DES, using a key made from a string. Each call builds a fresh
 * cipher through cipher(), so instances share no state. The Base64 text from encrypt, passed to
 * decrypt with the same key, gives back the original text.
 */
package com.norralix.xxjr.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 报文加解密: DES/ECB/PKCS5Padding, key = the 8-letter key's UTF-8 bytes, cipher text as Base64.
 */
public class DesUtil {

	public static String encrypt(String data, String key) throws Exception {
		byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static String decrypt(String data, String key) throws Exception {
		// Decoding with Base64.DEFAULT also accepts input that contains line breaks.
		byte[] bytes = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.DEFAULT));
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec uses the first 8 bytes of the key and throws InvalidKeyException when fewer
		// than 8 are given. Extra bytes are ignored.
		cipher.init(mode, factory.generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
		return cipher;
	}
}
