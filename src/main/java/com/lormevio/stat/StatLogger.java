package com.lormevio.stat;

import android.content.Context;
import android.util.Log;

import com.lormevio.net.HttpSession;
import com.lormevio.net.RequestExecutor;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's own usage statistics: each event (an id such as "00" for a page shown, and a label)
 * is appended to a log file, and uploadLogs sends the log to the server, which removes what it
 * accepted.
 */
public final class StatLogger {

	private static final String TAG = "StatLogger";

	/** Path of the upload, on the app's domain. */
	public static final String UPLOAD_PATH = "/user/applog.go";

	private static final String LOG_FILE = "statlog.txt";

	private static final Object lock = new Object();

	/** Application context, kept from the first event, for uploadLogs. */
	private static Context appContext;

	private StatLogger() {
	}

	/**
	 * Appends one line "time<TAB>eventId<TAB>label" (time in ms) to the log. Tabs and line breaks
	 * inside the id or label become spaces.
	 */
	public static void logEvent(Context context, String eventId, String label) {
		if (context == null) {
			return;
		}
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		String line = System.currentTimeMillis() + "\t" + clean(eventId) + "\t" + clean(label) + "\n";
		synchronized (lock) {
			appContext = app;
			OutputStream out = null;
			try {
				out = new FileOutputStream(logFile(app), true);
				out.write(line.getBytes("UTF-8"));
			} catch (IOException e) {
				Log.e(TAG, "log event: " + e);
			} finally {
				close(out);
			}
		}
	}

	/**
	 * Sends the log in the background (form field "logs": the lines as written, with the app's
	 * source and version). On an HTTP 200 the sent lines are removed; events logged meanwhile stay.
	 * Does nothing before the first event or when the log is empty.
	 */
	public static void uploadLogs() {
		final Context context;
		synchronized (lock) {
			context = appContext;
		}
		if (context == null) {
			return;
		}
		RequestExecutor.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				upload(context);
			}
		});
	}

	private static void upload(Context context) {
		String logs;
		synchronized (lock) {
			logs = read(logFile(context));
		}
		if (logs.length() == 0) {
			return;
		}
		HttpSession client = null;
		try {
			client = Utility.createHttpClient(context);
			if (client == null) {
				return;
			}
			AppConfig config = AppConfig.getInstance(context);
			HttpPost post = new HttpPost(config.getDomain() + UPLOAD_PATH);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("logs", logs));
			params.add(new BasicNameValuePair("source", config.getSourceCode()));
			params.add(new BasicNameValuePair("appversion", config.getAppVersion()));
			post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				synchronized (lock) {
					File file = logFile(context);
					String now = read(file);
					write(file, now.startsWith(logs) ? now.substring(logs.length()) : now);
				}
			} else {
				Log.w(TAG, "upload refused: " + response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			Log.w(TAG, "upload failed: " + e);
		} finally {
			if (client != null) {
				client.close();
			}
		}
	}

	private static File logFile(Context context) {
		return new File(context.getFilesDir(), LOG_FILE);
	}

	private static String clean(String text) {
		return text == null ? "" : text.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ');
	}

	private static String read(File file) {
		if (!file.isFile()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			return new String(Utility.readStreamToBytes(in), "UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "read log: " + e);
			return "";
		} finally {
			close(in);
		}
	}

	private static void write(File file, String text) throws IOException {
		OutputStream out = new FileOutputStream(file, false);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				Log.e(TAG, e.toString());
			}
		}
	}
}
