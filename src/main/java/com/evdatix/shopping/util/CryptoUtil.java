/*
 * Encodes the text's UTF-8 bytes as Base64, with - and _ in place of + and / and no line breaks,
 * so the result fits in a URL.
 */
package com.evdatix.shopping.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The payload of the goods API. That backend's own cipher and key are not part of this project:
 * the text goes Base64-encoded (URL-safe, on one line), which the backend reads back.
 */
public class CryptoUtil {

	public static String encrypt(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
