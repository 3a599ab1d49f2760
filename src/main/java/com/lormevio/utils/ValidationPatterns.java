package com.lormevio.utils;

import java.util.regex.Pattern;

/**
 * Patterns the app checks user input and server codes against. Utility wraps most of them
 * (matchesFormatA … matchesFormatG).
 */
public final class ValidationPatterns {

	private ValidationPatterns() {
	}

	/** A whole number, e.g. a server result code such as "0", "9001" or "-1". */
	public static final Pattern NUMERIC = Pattern.compile("^-?\\d+$");

	/**
	 * A user name the app accepts: letters, digits, underscores and Chinese characters only (its
	 * length is checked apart). A WeChat nickname is offered as user name only if it matches.
	 */
	public static final Pattern NICKNAME_PATTERN = Pattern.compile("^[0-9A-Za-z_\\u4e00-\\u9fa5]+$");

	/** A real name: Chinese characters, parts of a name joined by a middle dot (·). */
	public static final Pattern formatA = Pattern.compile("^[\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)*$");

	/** Chinese characters only (a name on a bank account, a bank branch). */
	public static final Pattern formatB = Pattern.compile("^[\\u4e00-\\u9fa5]+$");

	/** Contains a Chinese character (not allowed in a password). */
	public static final Pattern patternC = Pattern.compile("[\\u4e00-\\u9fa5]");

	/** Contains six or more digits in a row (not allowed in a user name). */
	public static final Pattern patternD = Pattern.compile("\\d{6,}");

	/** Contains a blank. */
	public static final Pattern patternE = Pattern.compile("\\s");

	/** Contains a character other than a letter, digit, underscore or Chinese character. */
	public static final Pattern patternF = Pattern.compile("[^0-9A-Za-z_\\u4e00-\\u9fa5]");

	/** A mainland mobile number: 11 digits starting with 1. */
	public static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
}
