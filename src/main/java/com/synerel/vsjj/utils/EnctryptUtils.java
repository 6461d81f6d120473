/*
 * Computes SHA-1 or MD5 digests of a byte array and renders them as lowercase hex strings. Null
 * input returns null, and so does an unavailable algorithm, because that exception is swallowed.
 */
package com.synerel.vsjj.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EnctryptUtils {
	/**
	 * 
	 * @param srcContent
	 *            待计算的内容
	 * @return sha1签名
	 */
	public static String makeSha1Sum(byte[] srcContent) {
		if (srcContent == null) {
			return null;
		}
		String result = null;
		MessageDigest sha1 = null;
		try {
			sha1 = MessageDigest.getInstance("SHA-1");
			sha1.update(srcContent);
			result = bytes2Hex(sha1.digest());
		} catch (NoSuchAlgorithmException e) {
		}
		return result;
	}
	
	/**
	 * 
	 * @param srcContent
	 *            待计算的内容
	 * @return md5签名
	 */
	public static String makeMd5Sum(byte[] srcContent) {
		if (srcContent == null) {
			return null;
		}
		String result = null;
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(srcContent);
			result = bytes2Hex(md5.digest());
		} catch (NoSuchAlgorithmException e) {
		}
		return result;
	}
	
	private static String bytes2Hex(byte[] byteArray) {
		StringBuffer strBuf = new StringBuffer();
		int bytelength = byteArray.length;
		for (int i = 0; i < bytelength; i++) {
			// toHexString gives one digit for values 0 to 15, so 0x0A would become "a" without
			// this padding and now becomes "0a". Negative bytes, masked to 128 to 255, always give
			// two digits.
			if(byteArray[i] >= 0 && byteArray[i] < 16){
				strBuf.append("0");
			}
			strBuf.append(Integer.toHexString(byteArray[i] & 0xFF));
		}
		return strBuf.toString();
	}
}
