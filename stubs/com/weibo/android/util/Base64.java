package com.weibo.android.util;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Weibo SDK's Base64 helper (the SDK is not served by any registry here):
 * decodes Base64 to UTF-8 text through the platform's android.util.Base64.
 */
public class Base64 {

	public static String decode(String data) {
		return new String(android.util.Base64.decode(data, android.util.Base64.DEFAULT),
				StandardCharsets.UTF_8);
	}
}
