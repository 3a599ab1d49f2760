package cn.com.prinofen.openapi.appcenter.storage;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK logging: debug goes to logcat only; log also appends the line to the day's file in
 * LogStorage's log directory when the SD card is mounted.
 */
public class Logger {
	private static boolean noMediaChecked = false;

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
		writeToFile(tag, msg);
	}

	// 写入日志文件，文件名为日期加日志后缀，如 20240131.log
	private static synchronized void writeToFile(String tag, String msg) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		// Set before the call: ensureNoMediaFile logs through this method.
		if (!noMediaChecked) {
			noMediaChecked = true;
			LogStorage.ensureNoMediaFile();
		}
		File dir = LogStorage.getLogDir(LogStorage.logDirName);
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		Date now = new Date();
		String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
		FileWriter writer = null;
		try {
			writer = new FileWriter(new File(dir, day + LogStorage.logSuffix), true);
			writer.write(time + " " + tag + ": " + msg + "\n");
		} catch (IOException e) {
			Log.w("Logger", e.toString());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					Log.w("Logger", e.toString());
				}
			}
		}
	}
}
