package com.norralix.xxjr.volley;

import com.norralix.xxjr.model.BaseEncode;
import com.norralix.xxjr.utils.DesUtil;
import com.norralix.xxjr.utils.EncryptUtil;
import com.norralix.xxjr.utils.LogUtils;

import java.io.IOException;

public class DecodeBaseResponse {

	public static BaseEncode dEncode(BaseEncode forEncode) {
		LogUtils.e("DecodeBaseResponse  ", forEncode.toString());
		String ket8 = EncryptUtil.decode(forEncode.getDesKey());
		try {
			forEncode.setSign(DesUtil.decrypt(forEncode.getSign(), ket8));
		} catch (IOException e) {
			throw new IllegalStateException("Failed to decrypt response", e);
		} catch (Exception e) {
			throw new IllegalStateException("Failed to decrypt response", e);
		}
		return forEncode;
	}
}
