package com.lormevio.utils;

import android.content.Context;
import android.util.Log;

import com.lormevio.common.codec.HexEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keeps the last body of a page request on disk, under a key (usually the URL plus its
 * parameters), so that the page can still be shown when the network fails.
 */
public final class PageFileCache {

	private static final String TAG = "PageFileCache";
	private static final String DIR = "pagecache";

	private PageFileCache() {
	}

	/**
	 * Writes the stream to the file of the key and closes neither: the caller owns the stream. The
	 * old copy is replaced only once the new one is complete.
	 */
	public static void saveCache(Context context, InputStream in, String key) throws IOException {
		File file = fileOf(context, key);
		File dir = file.getParentFile();
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		File tmp = new File(dir, file.getName() + ".tmp");
		OutputStream out = new FileOutputStream(tmp);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			out.close();
		}
		if (!tmp.renameTo(file)) {
			tmp.delete();
			throw new IOException("cannot write " + file);
		}
	}

	/**
	 * A new stream over the saved copy of the key, which the caller closes; null when nothing is
	 * saved.
	 */
	public static InputStream getCache(Context context, String key) {
		try {
			return new FileInputStream(fileOf(context, key));
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * The file of a key: its MD5 in hex, in the app's cache directory.
	 */
	private static File fileOf(Context context, String key) {
		String name;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			name = HexEncoder.encode(md.digest(String.valueOf(key).getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, e.toString());
			name = Integer.toHexString(String.valueOf(key).hashCode());
		} catch (IOException e) {
			name = Integer.toHexString(String.valueOf(key).hashCode());
		}
		return new File(new File(context.getCacheDir(), DIR), name);
	}
}
