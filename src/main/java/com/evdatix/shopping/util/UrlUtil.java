/*
 * Decodes a URL string piece by piece. Slashes stay literal, "%20" and spaces become spaces, and
 * every other piece passes through URLDecoder as UTF-8. Null input returns null.
 */
package com.evdatix.shopping.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.StringTokenizer;

public class UrlUtil {
	public static String decodeUrl(String url) {
		String result = null;
		if (url == null) {
			return result;
		}

		result = "";
		// The delimiters are returned as tokens, so "a%2Fb/c" yields "a%2Fb", "/" and "c", and
		// decodes to "a/b/c".
		StringTokenizer st = new StringTokenizer(url, "/ ", true);
		while (st.hasMoreTokens()) {
			String s = st.nextToken();
			if (s.equals("/")) {
				result += "/";
			} else if (s.equals("%20")) {
				result += " ";
			} else {
				try {
					result += URLDecoder.decode(s, "UTF-8");
				} catch (UnsupportedEncodingException ignored) {
				}
			}
		}

		return result;
	}
}
