package com.lormevio.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lormevio.data.QuickEnterData;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The quick entries of the buy centre (a lottery or a page the server points the user to), as
 * last sent by the server.
 */
public class QuickEnterControl extends DatabaseControl {

	public static enum QuickEnterTable {
		_id, title, icon, target;

		static final String TABLE_NAME = "quickenter";
	}

	private static QuickEnterControl instance;

	protected QuickEnterControl(Context context, Executor executor, SQLiteOpenHelper helper) {
		super(context, executor, helper);
	}

	public static synchronized QuickEnterControl getInstance(Context context) {
		if (instance == null) {
			Executor exe = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
			Context c = context.getApplicationContext();
			SQLiteOpenHelper helper = DatabaseHelper.getInstance(c, "LormeVio.db", 22, exe);
			instance = new QuickEnterControl(c, exe, helper);
		}
		return instance;
	}

	/**
	 * The stored entries in the order they were saved; empty when there are none.
	 */
	public ArrayList<QuickEnterData> getQuickEnterList() {
		ArrayList<QuickEnterData> list = new ArrayList<QuickEnterData>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(QuickEnterTable.TABLE_NAME, null, null, null, null, null,
				QuickEnterTable._id.name() + " asc");
		try {
			while (cursor != null && cursor.moveToNext()) {
				QuickEnterData data = new QuickEnterData();
				data.setTitle(cursor.getString(cursor.getColumnIndex(QuickEnterTable.title.name())));
				data.setIconUrl(cursor.getString(cursor.getColumnIndex(QuickEnterTable.icon.name())));
				data.setTarget(cursor.getString(cursor.getColumnIndex(QuickEnterTable.target.name())));
				list.add(data);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Replaces the stored entries with the given ones (in their order) and then tells the buy
	 * centre to show them (broadcast ACTION_NEED_REFRESH_QUICK_ENTER).
	 */
	public void saveQuickEnterList(final ArrayList<QuickEnterData> list) {
		execute(new DatabaseTask() {
			@Override
			protected boolean doInDatabase(SQLiteDatabase db) {
				db.delete(QuickEnterTable.TABLE_NAME, null, null);
				if (list != null) {
					for (QuickEnterData data : list) {
						ContentValues values = new ContentValues();
						values.put(QuickEnterTable.title.name(), data.getTitle());
						values.put(QuickEnterTable.icon.name(), data.getIconUrl());
						values.put(QuickEnterTable.target.name(), data.getTarget());
						db.insertOrThrow(QuickEnterTable.TABLE_NAME, null, values);
					}
				}
				DatabaseControl.appContext.sendBroadcast(new Intent("ACTION_NEED_REFRESH_QUICK_ENTER"));
				return true;
			}
		});
	}
}
