package com.lormevio.net;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * The app's HTTP client: a DefaultHttpClient that gives up connecting or reading after 30
 * seconds. Callers set their own headers (Accept-Encoding: gzip among them), read gzip bodies
 * through Utility.getResponseStream, and call close() when done, which shuts the connections.
 */
public class HttpSession extends DefaultHttpClient {

	private static final int TIMEOUT_MILLIS = 30000;

	/**
	 * The context is not kept, so a session never holds an Activity.
	 */
	public HttpSession(Context context) {
		super();
		HttpConnectionParams.setConnectionTimeout(getParams(), TIMEOUT_MILLIS);
		HttpConnectionParams.setSoTimeout(getParams(), TIMEOUT_MILLIS);
	}
}
