/*
 * Hashes a string with a named MessageDigest algorithm and returns lowercase hex. A null or empty
 * algorithm name means SHA-256, and an unknown name gives null.
 */
package com.pelrofen.intsigsdklib.vpumorecardpic.key;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 功能：摘要算法计算
 */
public class StringEncrypt {
	/**
	 * 功能:计算字符串摘要，算法为空时使用SHA-256，返回十六进制串
	 */
	public static String Encrypt(String strSrc, String encName) {
		MessageDigest md = null;
		String strDes = null;

		// getBytes() uses the platform default charset, so non-ASCII input depends on that
		// charset.
		byte[] bt = strSrc.getBytes();
		try {
			if (encName == null || encName.equals("")) {
				encName = "SHA-256";
			}
			md = MessageDigest.getInstance(encName);
			md.update(bt);
			strDes = bytes2Hex(md.digest()); // to HexString
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
		return strDes;
	}

	/**
	 * 功能:bytes转十六进制
	 */
	public static String bytes2Hex(byte[] bts) {
		String des = "";
		String tmp = null;
		for (int i = 0; i < bts.length; i++) {
			// & 0xFF stops sign extension, e.g. byte -1 gives "ff", not "ffffffff"; a single digit
			// gets a leading zero so that each byte is exactly two characters.
			tmp = (Integer.toHexString(bts[i] & 0xFF));
			if (tmp.length() == 1) {
				des += "0";
			}
			des += tmp;
		}
		return des;
	}

	public static void main(String[] args) {
		// Computes a SHA-256 digest through the empty-name default and discards it.
		StringEncrypt.Encrypt("657485sdffdsaf11111111111111111", "");
	}
}
