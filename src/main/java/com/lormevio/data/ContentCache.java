package com.lormevio.data;

/**
 * A cached response body together with the validator header it came with (Last-Modified). The
 * header is sent back on the next request for the same key, and a 304 reply reuses
 * the body.
 */
public class ContentCache {

	/**
	 * Which response header validates a cached body.
	 */
	public enum CachePolicy {
		Last_Modified("Last-Modified");

		private final String headerName;

		private CachePolicy(String headerName) {
			this.headerName = headerName;
		}
	}

	private final String key;
	private final String headerName;
	private final String headerValue;
	private final String content;

	public ContentCache(String key, String headerName, String headerValue, String content) {
		this.key = key;
		this.headerName = headerName;
		this.headerValue = headerValue;
		this.content = content;
	}

	/**
	 * The header name of a policy, e.g. "Last-Modified"; null for a null policy.
	 */
	public static String getHeaderName(CachePolicy policy) {
		return policy == null ? null : policy.headerName;
	}

	public String getKey() {
		return key;
	}

	public String getHeaderName() {
		return headerName;
	}

	public String getHeaderValue() {
		return headerValue;
	}

	public String getContent() {
		return content;
	}

	/**
	 * The policy whose header this entry was stored with (header names compare without case);
	 * null when the stored header belongs to no policy.
	 */
	public CachePolicy getPolicy() {
		for (CachePolicy policy : CachePolicy.values()) {
			if (policy.headerName.equalsIgnoreCase(headerName)) {
				return policy;
			}
		}
		return null;
	}
}
