/*
 * Encrypts a string with the fixed platform RSA public key and returns the ciphertext as one line
 * of Base64.
 */
package com.lemonrsa;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用平台公钥RSA加密，结果Base64
 */
public class TalsaRenRsa {

	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDW1NiOSlqJjua7H514lXmBZiqbz+ENhl3/NOhGnrJDrmEW8Dsa1UtG387HC2DnrPCPXa1h19UL+vsj8FFnomukPJOVSanKWFjK6JCVCjJJ3kSA1QOxJwUB9ZxoHeWH9M3swDiDz2nLRVPMf0PB8VQhAzHoU2CZhCD6nthg5A/BbQIDAQAB";

	public static String rsaEncrypt(String source) {
		try {
			// The Base64 X.509 key is decoded and rebuilt on every call.
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// With PKCS#1 v1.5 padding, the UTF-8 input can be at most the key length in bytes
			// minus 11. Longer input, null input or any other failure returns "".
			return Base64.encodeToString(cipher.doFinal(source.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}
}
