package com.dalralio.boyuan.util;

public class StringUtils {

	/**
	 * Null or "" counts as empty; the text is not trimmed, so callers trim first when spaces
	 * should count as empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Display form of an optional value: "---" stands in for a null or empty one.
	 */
	public static String orDash(String str) {
		// Text made only of spaces is shown as it is and not as a dash.
		return isEmpty(str) ? "---" : str;
	}
}
