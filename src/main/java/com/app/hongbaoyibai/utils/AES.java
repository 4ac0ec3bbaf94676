package com.app.hongbaoyibai.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Turns a server reply into its JSON text. Each reply is Base64 of AES/ECB/PKCS5Padding under KEY.
 */
public class AES {
	public static final String KEY = "HongBaoYiBai2016";

	/**
	 * Returns the decrypted text, or the input unchanged if it is not ciphertext.
	 */
	public static String resultAes(String content) {
		try {
			Charset utf8 = Charset.forName("UTF-8");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// AES needs a 16, 24 or 32 byte key; the 16 characters of KEY give 16 UTF-8 bytes, so
			// AES-128.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(utf8), "AES"));
			// Bad Base64, wrong padding or a null input all throw into the catch, so plain JSON
			// comes back as it was.
			byte[] result = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
			return new String(result, utf8);
		} catch (Exception e) {
			return content;
		}
	}
}
