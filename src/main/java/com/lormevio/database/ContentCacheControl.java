/*
 * Stores and reads cached content rows in the contentcache table, each row holding a key, one
 * header name/value pair and the content text. getInstance lazily builds one shared instance on
 * the application context, with a single-thread executor and a DatabaseHelper for "LormeVio.db" at
 * version 22. getCache and deleteCache run on the calling thread, while saveCache wraps its write
 * in a DatabaseTask handed to the inherited execute. The public instance methods are synchronized
 * on the instance.
 */
package com.lormevio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lormevio.data.ContentCache;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ContentCacheControl extends DatabaseControl {

	private static ContentCacheControl instance;

	/**
	 * Projection used by getCache; these names must match the contentcache columns and the keys
	 * saveCache puts into its ContentValues.
	 */
	private static final String[] columns = new String[] { "key", "header_name",
		"header_value", "content" };

	private ContentCacheControl(Context context, Executor executor, SQLiteOpenHelper dbHelper) {
		super(context, executor, dbHelper);
	}

	public static synchronized ContentCacheControl getInstance(Context context) {
		if (instance == null) {
			ExecutorService executor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
			Context c = context.getApplicationContext();
			DatabaseHelper dbHelper = DatabaseHelper.getInstance(c, "LormeVio.db",
				22, executor);
			instance = new ContentCacheControl(c, executor, dbHelper);
		}

		return instance;
	}

	/**
	 * Looks up the row whose key equals the given key exactly, and returns null when there is
	 * none.
	 */
	public synchronized ContentCache getCache(String key) {
		ContentCache contentModel = null;
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		Cursor cursor = database.query("contentcache", columns, "key =?",
			new String[] { key }, null, null, null);

		// Only the first matching row is turned into a ContentCache; any further rows with the
		// same key are ignored.
		if (cursor != null && cursor.moveToFirst()) {
			String _key = cursor.getString(cursor.getColumnIndex("key"));
			String _header_name = cursor.getString(cursor.getColumnIndex("header_name"));
			String _header_value = cursor.getString(cursor.getColumnIndex("header_value"));
			String _content = cursor.getString(cursor.getColumnIndex("content"));
			contentModel = new ContentCache(_key, _header_name, _header_value, _content);
			cursor.close();
		}
		else {
			try {
				cursor.close();
				database.close();
			}
			catch (Exception e) {
			}
		}
		return contentModel;
	}

	public synchronized void deleteCache(String key) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.delete("contentcache", "key =?", new String[] { key });
		try {
			database.close();
		}
		catch (Exception e) {
		}

	}

	public synchronized void saveCache(final ContentCache contentCache) {
		
		// A null cache or a null key is ignored and nothing is written.
		if (contentCache != null) {
			final String key = contentCache.getKey();
			if (key != null) {
			
				final ContentValues values =  new ContentValues();
				values.put("key", contentCache.getKey());
				values.put("header_name", contentCache.getHeaderName());
				values.put("header_value", contentCache.getHeaderValue());
				values.put("content", contentCache.getContent());
				// Inside the task, the row with the same key is deleted before the insert, so the
				// key then maps to the values just given. The task's boolean result goes to
				// execute and is not returned by saveCache.
				execute(new DatabaseTask() {
					

					@Override
					protected boolean doInDatabase(SQLiteDatabase db) {
						db.delete("contentcache", "key =?",
							new String[] { key });
						long i = db.insertOrThrow("contentcache", null, values);
						
						if (i != -1) {
							return true;
						}

						return false;
					}
				});

			}
		}
	}

}
