/*
 * Decrypts a response's sign field in place with DesUtil, using as key the desKey field passed
 * through EncryptUtil.decode; any decryption failure becomes an IllegalStateException.
 */
package com.norralix.xxjr.volley;

import com.norralix.xxjr.model.BaseEncode;
import com.norralix.xxjr.utils.DesUtil;
import com.norralix.xxjr.utils.EncryptUtil;
import com.norralix.xxjr.utils.LogUtils;

public class DecodeBaseResponse {

	public static BaseEncode decode(BaseEncode encoded) {
		LogUtils.e("DecodeBaseResponse  ", encoded.toString());
		String desKey = EncryptUtil.decode(encoded.getDesKey());
		try {
			encoded.setSign(DesUtil.decrypt(encoded.getSign(), desKey));
		} catch (Exception e) {
			throw new IllegalStateException("Failed to decrypt response", e);
		}
		return encoded;
	}
}
