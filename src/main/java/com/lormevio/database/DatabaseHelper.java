package com.lormevio.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.Executor;

/**
 * The app's one SQLite database. Every control asks for it by file name and version, and all get
 * the same helper for the same file. It creates the tables of all the controls.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG = "DatabaseHelper";

	private static final HashMap<String, DatabaseHelper> instances = new HashMap<String, DatabaseHelper>();

	private DatabaseHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	/**
	 * The first call for a file creates its helper; later calls return that helper, whatever
	 * version they pass. With an executor, the database is opened (and its tables created) there
	 * at once, so that the first read on the caller's thread does not have to.
	 */
	public static synchronized DatabaseHelper getInstance(Context context, String name, int version,
			Executor executor) {
		DatabaseHelper helper = instances.get(name);
		if (helper == null) {
			helper = new DatabaseHelper(context.getApplicationContext(), name, version);
			instances.put(name, helper);
			if (executor != null) {
				final DatabaseHelper opening = helper;
				executor.execute(new Runnable() {
					@Override
					public void run() {
						try {
							opening.getWritableDatabase();
						} catch (Exception e) {
							Log.e(TAG, "open " + opening.getDatabaseName() + ": " + e);
						}
					}
				});
			}
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db, LotteryDescControl.LotteryDescTable.TABLE_NAME,
				columns(LotteryDescControl.LotteryDescTable.values(), "sort", "top", "extraaward"));
		db.execSQL("CREATE TABLE IF NOT EXISTS " + LotteryDescControl.UserPreferenceTable.TABLE_NAME
				+ " (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"gid\" TEXT,"
				+ " \"ctime\" TIMESTAMP DEFAULT CURRENT_TIMESTAMP)");
		createTable(db, LotteryOffsaleControl.LotteryOffsaleTable.TABLE_NAME,
				columns(LotteryOffsaleControl.LotteryOffsaleTable.values(), "isoffsale"));
		createTable(db, UserFocusControl.UserFocus.TABLE_NAME, columns(UserFocusControl.UserFocus.values()));
		createTable(db, UserNameRecordControl.UserNameRecordTable.TABLE_NAME,
				columns(UserNameRecordControl.UserNameRecordTable.values(), "autosave", "logintime"));
		db.execSQL("CREATE TABLE IF NOT EXISTS contentcache (\"key\" TEXT UNIQUE, \"header_name\" TEXT,"
				+ " \"header_value\" TEXT, \"content\" TEXT)");
		createTable(db, BannerControl.BannerTable.TABLE_NAME, columns(BannerControl.BannerTable.values()));
		createTable(db, QuickEnterControl.QuickEnterTable.TABLE_NAME,
				columns(QuickEnterControl.QuickEnterTable.values()));
		createTable(db, LotteryRecordControl.LotteryRecordTable.TABLE_NAME,
				columns(LotteryRecordControl.LotteryRecordTable.values(), "betcount"));
		createTable(db, DebunkControl.DebunkTable.TABLE_NAME, columns(DebunkControl.DebunkTable.values(), "praised"));
		createTable(db, PushMsgRecordControl.PushMsgTable.TABLE_NAME,
				columns(PushMsgRecordControl.PushMsgTable.values(), "time"));
		createTable(db, LotteryResultControl.LotteryResultTable.TABLE_NAME,
				columns(LotteryResultControl.LotteryResultTable.values()));
	}

	/**
	 * Tables that already exist keep their rows; tables missing from an older file are added.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/**
	 * Column definitions from a table enum: "_id" is the row key, the names listed in intColumns
	 * hold integers and every other column holds text. Names are quoted, since some ("desc") are
	 * SQL words.
	 */
	private static String columns(Enum<?>[] names, String... intColumns) {
		StringBuilder sb = new StringBuilder();
		for (Enum<?> name : names) {
			String column = name.name();
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append('"').append(column).append('"');
			if ("_id".equals(column)) {
				sb.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
			} else if (contains(intColumns, column)) {
				sb.append(" INTEGER DEFAULT 0");
			} else {
				sb.append(" TEXT");
			}
		}
		return sb.toString();
	}

	private static boolean contains(String[] values, String value) {
		for (String v : values) {
			if (v.equals(value)) {
				return true;
			}
		}
		return false;
	}

	private static void createTable(SQLiteDatabase db, String table, String columns) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ")");
	}
}
