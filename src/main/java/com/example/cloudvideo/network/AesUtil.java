/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding, and returns the ciphertext as
 * single-line Base64 without line breaks.
 */
package com.example.cloudvideo.network;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密：AES/CBC/PKCS5Padding，结果Base64编码
 */
public class AesUtil {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	/**
	 * @param key  16字节密钥
	 * @param iv   16字节向量
	 * @param text 明文
	 * @return Base64编码的密文
	 */
	public static String encrypt(String key, String iv, String text) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// Length is counted in UTF-8 bytes, not characters; it must be 16, 24 or 32, or init
		// throws, and the IV must be exactly 16 bytes.
		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv.getBytes("UTF-8")));
		byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}
}
