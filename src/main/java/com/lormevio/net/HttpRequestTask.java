/*
 * Base class for one HTTP request run as a Runnable and handed to RequestExecutor by execute. run
 * builds a POST or GET, adds a cache validation header from the stored entry when caching is
 * enabled, sends the request with gzip accepted, and passes the body stream to the subclass
 * through onStreamReceived. A 304 with stored content replays the cached body instead. Subclasses
 * supply the tag, the body, status error handling and failure handling, and may override the
 * onRequestPrepared and onResponseReceived hooks. running is true for the duration of run, and the
 * client and response stream are closed in finally.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lormevio.data.ContentCache;
import com.lormevio.database.ContentCacheControl;
import com.lormevio.utils.Utility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParserException;

public abstract class HttpRequestTask implements Runnable {

	private Context context;
	private Handler handler;
	protected String url;
	private InputStream responseStream;

	public HttpRequestTask(Context context, Handler handler, String method,
			String url) {
		// The application context is kept so the task does not hold onto the calling activity.
		this.context = context.getApplicationContext();
		this.handler = handler;
		setMethod(method);
		this.url = url;
	}

	/**
	 * run compares this case-sensitively against exactly "POST" and "GET".
	 */
	protected void setMethod(String method) {
		this.method = method;
	}

	public Context getContext() {
		return context;
	}

	public Handler getHandler() {
		return handler;
	}

	public boolean isRunning() {
		return running.get();
	}

	/**
	 * Set once run passes the url check and reset in finally.
	 */
	private AtomicBoolean running = new AtomicBoolean(false);
	/**
	 * Field initializers run before the constructor body, so the method passed to the constructor
	 * replaces this default.
	 */
	private String method = "POST";

	/**
	 * Incremented once for each run that gets past the url check.
	 */
	private int completedCount = 0;

	protected abstract String getRequestTag();

	/**
	 * Value of the Date header from the latest response, or null if none was sent.
	 */
	private String responseDate;

	private String cacheKey;
	/**
	 * When true, run adds validation headers, replays the stored body on 304, and saves or deletes
	 * the stored entry based on the response.
	 */
	private boolean cacheEnabled = false;
	/**
	 * Chooses which response header is stored with a saved body.
	 */
	private ContentCache.CachePolicy cachePolicy = ContentCache.CachePolicy.Last_Modified;
	/**
	 * Loaded by addCacheHeaders; the 304 branch in run needs it non-null to replay content.
	 */
	private ContentCache cachedEntry;

	ContentCacheControl cacheDao;

	/**
	 * The header name comes from the stored entry's own policy rather than cachePolicy, and no
	 * header is added when there is no entry or no name for its policy.
	 */
	private void addCacheHeaders(HttpUriRequest request) {
		if (cacheDao == null) {
			cacheDao = ContentCacheControl.getInstance(getContext());
		}

		cachedEntry = cacheDao.getCache(this.cacheKey);
		if (cachedEntry != null) {
			String cacheHeaderName = ContentCache.getHeaderName(cachedEntry
					.getPolicy());
			if (cacheHeaderName != null) {
				request.addHeader(cacheHeaderName, cachedEntry.getHeaderValue());
			}
		}
	}

	/**
	 * A missing Cache-Control counts as cacheable. For example, "private, no-store" returns false,
	 * while "max-age=60" returns true.
	 */
	private boolean isCacheable(HttpResponse response) {
		Header cacheControl = response.getFirstHeader("Cache-Control");
		if (cacheControl == null) {
			return true;
		}

		if (cacheControl.getValue().contains("no-cache")
				|| cacheControl.getValue().contains("no-store")) {
			return false;
		}

		return true;
	}

	private HttpUriRequest request;

	/**
	 * Registers an https scheme on port 443 that uses the library's browser-compatible hostname
	 * verifier; if construction throws, the exception is printed and the client keeps its existing
	 * schemes.
	 */
	private void registerHttpsScheme(DefaultHttpClient httpClient) {
		try {
			KeyStore trustStore = null;
			SSLSocketFactory socketFactory = new SSLSocketFactory(trustStore);
			socketFactory
					.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			Scheme sch = new Scheme("https", socketFactory, 443);
			httpClient.getConnectionManager().getSchemeRegistry().register(sch);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		// Returning here skips the finally block, so running stays false and completedCount is
		// unchanged.
		if (url == null) {
			return;
		}

		running.set(true);

		HttpSession httpClient = null;

		// Background priority keeps the request from competing with the UI thread.
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

		try {
			// If creating the configured client throws IOException, a plain HttpSession is used
			// instead.
			httpClient = Utility.createHttpClient(context);
		} catch (IOException e) {
			httpClient = new HttpSession(context);
		}

		if (url.startsWith("https://")) {
			registerHttpsScheme(httpClient);
		}

		if (method.equals("POST")) {
			request = new HttpPost(url);
		} else if (method.equals("GET")) {
			request = new HttpGet(url);
		}

		// Headers are added before the body is built, so a stored entry can make the server answer
		// 304.
		if (cacheEnabled) {
			addCacheHeaders(request);
		}

		request.setHeader("Accept-Encoding", "gzip");

		try {
			if (method.equals("POST")) {
				HttpEntity entity = buildBody();
				if (entity != null) {
					((HttpPost) request).setEntity(entity);
				}
			}

			// The hook sees the finished request, with headers and entity set, just before it is
			// sent.
			onRequestPrepared(request);

			HttpResponse response = httpClient.execute(request);

			// 获取服务器回传的时间
			Header date = response.getFirstHeader("Date");
			if (date != null) {
				responseDate = date.getValue();
			}

			int statusCode = response.getStatusLine().getStatusCode();
			// A 304 with a stored entry replays the stored body as a UTF-8 stream; if the stored
			// content is empty, the entry is deleted and 304 is reported as a status error. A 304
			// without a stored entry falls into the non-200 branch.
			if (statusCode == HttpStatus.SC_NOT_MODIFIED && cachedEntry != null) {
				String body = cachedEntry.getContent();
				if (!TextUtils.isEmpty(body)) {
					onStreamReceived(new ByteArrayInputStream(body
							.getBytes("utf-8")));
					return;
				} else {
					cacheDao.deleteCache(cacheKey);
					onStatusError(statusCode);
					return;
				}
			} else if (statusCode != HttpStatus.SC_OK) {
				onStatusError(statusCode);
				return;
			} else {
				// Called before the body stream is opened.
				onResponseReceived(response);
				responseStream = Utility.getResponseStream(response.getEntity());

				// The whole body is read into a string so it can be both stored and replayed; it
				// is saved only if the response carries the header for cachePolicy.
				if (cacheEnabled && isCacheable(response)) {
					String body = Utility.readStreamToString(responseStream);
					Header cacheHeader = response
							.getFirstHeader(ContentCache
									.getHeaderName(cachePolicy));

					if (cacheHeader != null) {
						String value = cacheHeader.getValue();

						ContentCache cache = new ContentCache(cacheKey,
								cacheHeader.getName(), value, body);
						cacheDao.saveCache(cache);
					}

					onStreamReceived(new ByteArrayInputStream(body
							.getBytes("utf-8")));
				} else if (cacheEnabled && !isCacheable(response)) {
					cacheDao.deleteCache(cacheKey);
					onStreamReceived(responseStream);
				} else {
					onStreamReceived(responseStream);
				}
			}

		} catch (UnsupportedEncodingException e1) {
			onFailure("UnsupportedEncodingException", e1);
		} catch (ConnectTimeoutException cte) {
			onFailure("ConnectTimeoutException", cte);
		} catch (ClientProtocolException e) {
			onFailure("ClientProtocolException", e);
		} catch (UnknownHostException uhe) {
			onFailure("UnknownHostException", uhe);
		} catch (IOException e) {
			onFailure("IOException", e);
		} catch (XmlPullParserException e) {
			onFailure("XmlPullParserException", e);
		} finally {
			// Runs on every exit after the url check, including the early returns for 304 and
			// status errors.
			running.set(false);

			if (httpClient != null) {
				httpClient.close();
			}

			if (responseStream != null) {
				try {
					responseStream.close();
				} catch (IOException e) {
				}
			}

			completedCount += 1;
		}
	}

	protected abstract void onStatusError(int status);

	protected abstract void onStreamReceived(InputStream stream)
			throws XmlPullParserException, IOException;

	protected abstract HttpEntity buildBody() throws UnsupportedEncodingException;

	protected void onRequestPrepared(HttpUriRequest request) {

	}

	protected void onResponseReceived(HttpResponse response) {

	}

	public String getResponseDate() {
		return responseDate;
	}

	public boolean retryOnTime() {
		return false;
	}

	public boolean shouldRetry() {
		return false;
	}

	protected abstract void onFailure(String stackTrace, Exception e);

	public void onFinished() {

	}

	/**
	 * Delegates scheduling of run to the RequestExecutor singleton.
	 */
	public void execute() {
		RequestExecutor.getInstance().submit(this);
	}

	public void onTextReceived(String xml) {

	}
}
