package com.lormevio.security.codec;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * Codec for values the server sends: the card holder's name and id number of a UMPay trade come
 * Base64-encoded (UTF-8), and the host names of the backup-domain list are tidied before use.
 */
public final class HostCodec {

	private HostCodec() {
	}

	/**
	 * The text of a Base64 (UTF-8) value; null for null, empty or malformed input, so a value that
	 * cannot be read is not shown as garbage.
	 */
	public static String decode(String value) {
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		try {
			return new String(Base64.decode(value.trim(), Base64.DEFAULT), "UTF-8");
		} catch (IllegalArgumentException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * The bare host of a domain entry: surrounding blanks, a leading "http://" or "https://" and a
	 * trailing "/" are removed and the rest is lower-cased, so "HTTP://Mobile.Example.com/ "
	 * gives "mobile.example.com". Null gives "".
	 */
	public static String normalize(String host) {
		if (host == null) {
			return "";
		}
		String result = host.trim();
		String lower = result.toLowerCase(Locale.US);
		if (lower.startsWith("http://")) {
			result = result.substring("http://".length());
		} else if (lower.startsWith("https://")) {
			result = result.substring("https://".length());
		}
		while (result.endsWith("/")) {
			result = result.substring(0, result.length() - 1);
		}
		return result.trim().toLowerCase(Locale.US);
	}
}
