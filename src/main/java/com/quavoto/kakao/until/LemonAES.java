package com.quavoto.kakao.until;

import android.util.Base64;

import com.talsaren.android.utils.TalsaRenExceptionUtil;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the Kakao profile fields sent with the Kakao registration.
 */
public class LemonAES {
	// 16-byte key, shared with the platform server
	private static final byte[] KEY = "LemonKakaoAES128".getBytes(StandardCharsets.UTF_8);

	public LemonAES() {
	}

	/** AES/ECB/PKCS5Padding of the UTF-8 text, as Base64 (NO_WRAP); null for null or on error. */
	public String encrypt(String text) {
		if (text == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			TalsaRenExceptionUtil.handle(e);
			return null;
		}
	}
}
