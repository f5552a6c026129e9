/*
 * Static helpers that test text for emptiness and flatten text onto one line.
 */
package com.jalvoto.pronounce.util;

public class StringUtils {

	/**
	 * True for null or length 0. Whitespace is not empty: callers trim where they mean to.
	 */
	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	/**
	 * Makes text fit for the one-line input: line breaks and runs of whitespace become one space,
	 * and the ends are trimmed.
	 */
	public static String clean(String text) {
		// For example, "two\n  words" becomes "two words"; a null text throws NullPointerException
		// here.
		return text.replaceAll("\\s+", " ").trim();
	}
}
