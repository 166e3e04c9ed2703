/*
 * Hashes a password with SHA-256 into a 64-character lower-case hex string; equal passwords always
 * give equal strings.
 */
package com.evdatix.shopping.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Passwords leave the device only as a one-way hash.
 */
public class PasswordUtil {

	/**
	 * The SHA-256 of the password's UTF-8 bytes, as lower-case hex.
	 */
	public static String encrypt(String password) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02x pads 0x0a to "0a" and prints a negative byte as unsigned, so -1 becomes
				// "ff".
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
