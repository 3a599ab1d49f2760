package cn.com.prinofen.openapi.appcenter.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP calls of the SDK.
 */
public class HttpUtil {
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * POSTs content (UTF-8) to https://host + url with the given headers. The result holds the
	 * HTTP status and the response body; -1 when the device has no network, -2 with the error
	 * text when the request could not be made or read.
	 */
	public static HttpResult httpsPost(Context context, String host, String url, String content,
			HashMap<String, String> headers) {
		HttpResult httpResult = new HttpResult();
		if (!isNetworkAvailable(context)) {
			httpResult.setStatusCode(-1);
			httpResult.setBody("please check network");
			return httpResult;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL("https://" + host + url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			byte[] data = (content == null ? "" : content).getBytes("UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}
			int statusCode = conn.getResponseCode();
			// An error status has its body on the error stream.
			InputStream in = statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
			httpResult.setStatusCode(statusCode);
			httpResult.setBody(readBody(in));
		} catch (IOException e) {
			httpResult.setStatusCode(-2);
			httpResult.setBody(e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return httpResult;
	}

	private static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// 读取响应内容，没有内容时返回空字符串
	private static String readBody(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
		} finally {
			in.close();
		}
		return bos.toString("UTF-8");
	}
}
