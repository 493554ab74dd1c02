/*
 * Turns text into Base64 AES ciphertext and back again. The AES key is derived from a string key,
 * so encrypt and decrypt must be given the same key string.
 */
package com.brivofen.zombie.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 首选项中金钱、星数的加密与解密：AES，密钥取自给定key的SHA-256摘要，密文以Base64保存
 */
public class Encryption {

	public static String encrypt(String key, String text) throws Exception {
		byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8"));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String decrypt(String key, String data) throws Exception {
		byte[] text = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP));
		return new String(text, "UTF-8");
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		// Only the first 16 bytes of the SHA-256 digest are used, which gives a 128-bit AES key
		// whatever the length of the key string. A new Cipher is built on every call.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(digest, 0, 16, "AES"));
		return cipher;
	}
}
