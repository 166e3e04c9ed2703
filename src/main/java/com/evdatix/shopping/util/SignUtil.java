/*
 * Computes the MD5 digest of a text and returns it as a 32-character lower-case hex string.
 */
package com.evdatix.shopping.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signatures of the goods API's requests.
 */
public class SignUtil {

	/**
	 * The MD5 of the text's UTF-8 bytes, as lower-case hex.
	 */
	public static String sign(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			// The 16 digest bytes give 32 digits; %02x keeps leading zeros, so 0x05 becomes "05".
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
