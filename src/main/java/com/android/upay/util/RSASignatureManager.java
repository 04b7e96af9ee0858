/*
 * Performs RSA work on Base64-encoded keys: encrypt and decrypt use PKCS#1 v1.5 padding in
 * fixed-size chunks, and sign and verify use SHA1withRSA. Private keys are read as PKCS#8 and
 * public keys as X.509, both through the provider registered as "BC". encrypt and sign return
 * strings in the URL-safe Base64 alphabet ('-' and '_' replace '+' and '/') and return null on any
 * error, while decrypt and verify throw. verify decodes the signature in URL-safe mode, so it
 * accepts the form sign produces.
 */
package com.android.upay.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSASignatureManager {
	private static final int MAX_DECRYPT_BLOCK = 128;
	private static final int MAX_ENCRYPT_BLOCK = 117;
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String UTF8_CHARSET = "utf-8";
	
	private RSASignatureManager() {
	}

	/**
	 * 通过私钥解密数据
	 * 
	 * @param privateKeyStr
	 *            使用Base64处理过的字符串
	 * @param data
	 *            要解密的数据
	 * @return 解密后的数据，byte[]格式
	 * @throws Exception
	 *             加密中可以出现的任何错误
	 */
	public static byte[] decrypt(byte[] data, String privateKeyStr)
			throws Exception {
		// Flag 2 is Base64.NO_WRAP.
		byte[] keyBytes = Base64.decode(privateKeyStr, 2);
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
		PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		// 2 is Cipher.DECRYPT_MODE.
		cipher.init(2, privateKey);
		int inputLen = data.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int offSet = 0;
		// Decrypts one 128-byte ciphertext block per pass and concatenates the plaintexts.
		// Example: 300 bytes give chunks at offsets 0, 128 and 256 of 128, 128 and 44 bytes. Empty
		// input skips the loop and returns an empty array.
		for (int i = 0; inputLen - offSet > 0; i++) {
			if (inputLen - offSet > 128) {
				byte[] block = cipher.doFinal(data, offSet, 128);
				out.write(block, 0,block.length);
			} else {
				byte[] block = cipher.doFinal(data, offSet,
						inputLen - offSet);
				out.write(block, 0,
						block.length);
			}
			offSet = (i + 1) * 128;
		}
		byte[] result = out.toByteArray();
		out.close();
		return result;
	}

	/**
	 * 使用公钥加密数据
	 * 
	 * @param data
	 *            原始数据
	 * @return 加密后的字符串
	 */
	public static String encrypt(byte[] data, String publicKeyStr) {
		String str = null;
		try {
			byte[] keyBytes = Base64.decode(publicKeyStr, 2);
			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
			PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			// 1 is Cipher.ENCRYPT_MODE.
			cipher.init(1, publicKey);
			int inputLen = data.length;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
				int offSet = 0;
			for (int i = 0; inputLen - offSet > 0; i++) {
				// Chunks hold at most 117 bytes, since PKCS#1 v1.5 padding takes 11 bytes of each
				// block and 128 minus 11 is 117. Example: 250 bytes split into 117, 117 and 16,
				// giving three ciphertext blocks.
				if (inputLen - offSet > 117) {
					byte[] block = cipher.doFinal(data, offSet,
							117);
					out.write(block, 0,
							block.length);
				} else {
					byte[] block = cipher.doFinal(data, offSet,
							inputLen - offSet);
					out.write(block, 0,
							block.length);
				}
				offSet = (i + 1) * 117;
			}
			byte[] result = out.toByteArray();
			out.close();
			// NO_WRAP keeps the output on one line and keeps '=' padding; only '+' and '/' are
			// swapped.
			str = Base64.encodeToString(result, 2).replace('+', '-')
					.replace('/', '_');
		} catch (Exception e) {
			e.printStackTrace();
			str = null;
		}
		return str;
	}

	/**
	 * 使用私钥对内容进行签名
	 * 
	 * @param content
	 *            原内容
	 * @return 签名后的内容，返回null表示签名出现错误
	 */
	public static String sign(String content, String privateKeyStr) {
		String str = null;
		try {
			PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(
					Base64.decode(privateKeyStr, 2));
			KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
			PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(privateKey);
			// Signs the UTF-8 bytes, so verify must be given the same text for the signature to
			// match.
			byte[] data = content.getBytes("utf-8");
			signature.update(data);
			str = Base64.encodeToString(signature.sign(), 2)
					.replace('+', '-').replace('/', '_');
		} catch (Exception e) {
			e.printStackTrace();
			str = null;
		}
		return str;
	}
	
	
	/**
	 * 通过公钥验证签名
	 * 
	 * @param content
	 *            所要验证的数据内容
	 * @param publicKeyStr
	 *            公钥
	 * @param signStr
	 *            签名
	 * @return 签名是否合法，true合法，false不合法
	 * @throws Exception
	 *             签名验证中可能出现的任何错误
	 */
	public static boolean verify(String content, String publicKeyStr,
			String signStr) throws Exception {
		// Flag 0 is Base64.DEFAULT for the key, but the signature below is decoded with 8
		// (URL_SAFE), matching the '-' and '_' that sign writes.
		byte[] keyBytes = Base64.decode(publicKeyStr, 0);
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
		PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
		Signature signature = Signature.getInstance("SHA1WithRSA");
		signature.initVerify(publicKey);
		signature.update(content.getBytes("utf-8"));
		return signature.verify(Base64.decode(signStr, 8));
	}
}
