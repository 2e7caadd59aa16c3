/*
 * Encrypts text to Base64 and decrypts it back with triple DES in CBC mode with PKCS5 padding,
 * using a key and IV held in constants and UTF-8 on both sides. Each call builds a new Cipher, so
 * no cipher state is shared between calls or threads.
 */
package com.brinolio.web.util.encrypt;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES加解密，请求参数与返回数据的传输编码（与服务端共用）
 */
public class Des3 {
	// 密钥
	private final static String secretKey = "brinolio-android-des3key";
	// 向量
	private final static String iv = "01234567";
	// 加解密统一使用的编码方式
	private final static String encoding = "utf-8";

	/**
	 * 3DES加密
	 * 
	 * @param plainText 明文
	 * @return Base64编码的密文
	 */
	public static String encode(String plainText) throws Exception {
		byte[] encryptData = cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(encoding));
		// NO_WRAP keeps the Base64 output on one line, so it fits inside a JSON string or request
		// parameter.
		return Base64.encodeToString(encryptData, Base64.NO_WRAP);
	}

	/**
	 * 3DES解密
	 * 
	 * @param encryptText Base64编码的密文
	 * @return 明文
	 */
	public static String decode(String encryptText) throws Exception {
		byte[] decryptData = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText, Base64.DEFAULT));
		return new String(decryptData, encoding);
	}

	private static Cipher cipher(int mode) throws Exception {
		// DESedeKeySpec uses the first 24 bytes of the key and throws InvalidKeyException if fewer
		// are given.
		DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes(encoding));
		Key deskey = SecretKeyFactory.getInstance("desede").generateSecret(spec);
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		// CBC needs an 8-byte IV, one DES block; encode and decode use the same IV, so each undoes
		// the other.
		cipher.init(mode, deskey, new IvParameterSpec(iv.getBytes(encoding)));
		return cipher;
	}
}
