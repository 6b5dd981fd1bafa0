/*
 * Static helpers: UTF-8 text as Base64 with no line breaks, and a time in milliseconds for
 * display.
 */
package com.code.vnproapps.helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Helper {
	public static String base64Encode(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/** Milliseconds as "m:ss". */
	public static String secondToString(int millis) {
		// Truncates to whole seconds: 125999 gives 125, shown as "2:05".
		int seconds = millis / 1000;
		return (seconds / 60) + ":" + String.format("%02d", seconds % 60);
	}
}
