/*
 * Reads on the caller's thread in getCachedList, while saveList and updateDebunk queue their
 * writes on the control's single-thread executor, so a read made right after a save may not see it
 * yet. Inserts and updates both take their praise columns from praiseValues, so both store them in
 * the same form.
 */
package com.lormevio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lormevio.data.DebunkData;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The feedback posts last loaded from the server, so the feedback screens have rows to show
 * before (or without) the network.
 */
public class DebunkControl extends DatabaseControl {

	/**
	 * Constant names are the column names; DatabaseHelper builds the table from values(), with
	 * praised an integer defaulting to 0 and the rest text. _id is the local row key that gives
	 * the saved order, apart from id, which is the post's own id.
	 */
	public static enum DebunkTable {
		_id, id, userid, content, company, brand, model, osversion, time, praisecount, praised;

		static final String TABLE_NAME = "debunk";
	}

	private static DebunkControl instance;

	protected DebunkControl(Context context, Executor executor, SQLiteOpenHelper helper) {
		super(context, executor, helper);
	}

	/**
	 * The first call creates the executor and gets the helper shared by every control on
	 * LormeVio.db; later calls return that instance and ignore their context.
	 */
	public static synchronized DebunkControl getInstance(Context context) {
		if (instance == null) {
			Executor exe = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
			Context c = context.getApplicationContext();
			SQLiteOpenHelper helper = DatabaseHelper.getInstance(c, "LormeVio.db", 22, exe);
			instance = new DebunkControl(c, exe, helper);
		}
		return instance;
	}

	/**
	 * The stored posts in the order they were saved, or null when none is stored.
	 */
	public ArrayList<DebunkData> getCachedList() {
		ArrayList<DebunkData> list = new ArrayList<DebunkData>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(DebunkTable.TABLE_NAME, null, null, null, null, null,
				DebunkTable._id.name() + " asc");
		try {
			while (cursor != null && cursor.moveToNext()) {
				DebunkData data = new DebunkData();
				data.setId(string(cursor, DebunkTable.id));
				data.setUserId(string(cursor, DebunkTable.userid));
				data.setContent(string(cursor, DebunkTable.content));
				data.setCompany(string(cursor, DebunkTable.company));
				data.setPhoneBrand(string(cursor, DebunkTable.brand));
				data.setPhoneModel(string(cursor, DebunkTable.model));
				data.setOsVersion(string(cursor, DebunkTable.osversion));
				data.setTime(string(cursor, DebunkTable.time));
				data.setPraiseCount(string(cursor, DebunkTable.praisecount));
				// Praised is kept as 1 or 0, so any other stored value reads as false.
				data.setPraised(cursor.getInt(cursor.getColumnIndex(DebunkTable.praised.name())) == 1);
				list.add(data);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Callers get null, not an empty list, when nothing is stored, and must check for it.
		return list.isEmpty() ? null : list;
	}

	/**
	 * Stores the posts after the ones already stored, or in their place when replace is set.
	 */
	public void saveList(final ArrayList<DebunkData> list, final boolean replace) {
		execute(new DatabaseTask() {
			@Override
			protected boolean doInDatabase(SQLiteDatabase db) {
				if (replace) {
					// The delete runs in the same transaction as the inserts, so if an insert
					// throws, the old rows come back.
					db.delete(DebunkTable.TABLE_NAME, null, null);
				}
				if (list != null) {
					for (DebunkData data : list) {
						// Starting from praiseValues stores praise count and state exactly as
						// updateDebunk does.
						ContentValues values = praiseValues(data);
						values.put(DebunkTable.id.name(), data.getId());
						values.put(DebunkTable.userid.name(), data.getUserId());
						values.put(DebunkTable.content.name(), data.getContent());
						values.put(DebunkTable.company.name(), data.getCompany());
						values.put(DebunkTable.brand.name(), data.getPhoneBrand());
						values.put(DebunkTable.model.name(), data.getPhoneModel());
						values.put(DebunkTable.osversion.name(), data.getOsVersion());
						values.put(DebunkTable.time.name(), data.getTime());
						// A failing insert throws, and runTask then rolls back the whole batch,
						// replace included.
						db.insertOrThrow(DebunkTable.TABLE_NAME, null, values);
					}
				}
				return true;
			}
		});
	}

	/**
	 * Stores the post's praise count and state on the stored post with its id.
	 */
	public void updateDebunk(final DebunkData data) {
		// Checked before queuing, since a post without an id matches no stored row.
		if (data == null || data.getId() == null) {
			return;
		}
		execute(new DatabaseTask() {
			@Override
			protected boolean doInDatabase(SQLiteDatabase db) {
				// Changes every stored row with this id; when none matches, nothing changes and
				// the task still commits.
				db.update(DebunkTable.TABLE_NAME, praiseValues(data), DebunkTable.id.name() + "=?",
						new String[] { data.getId() });
				return true;
			}
		});
	}

	private static ContentValues praiseValues(DebunkData data) {
		ContentValues values = new ContentValues();
		values.put(DebunkTable.praisecount.name(), data.getPraiseCount());
		values.put(DebunkTable.praised.name(), data.isPraised() ? 1 : 0);
		return values;
	}

	private static String string(Cursor cursor, DebunkTable column) {
		return cursor.getString(cursor.getColumnIndex(column.name()));
	}
}
