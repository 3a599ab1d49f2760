/*
 * Stores the last loaded draws in table lotteryresult and returns them. saveResults empties the
 * table and writes the given list through execute as a DatabaseTask. getAllResults reads the rows
 * back on the calling thread, ordered by _id. Because each save deletes before it inserts, the
 * table holds only the latest list. Reading by ascending _id returns that list's order as long as
 * _id grows with each insert.
 */
package com.lormevio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lormevio.data.LotteryResult;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The latest draw of each lottery as last loaded, so the draw-results screen can list them
 * before (or without) a new download.
 */
public class LotteryResultControl extends DatabaseControl {

	/**
	 * Column names are used through name(), so these constants must match the table's columns. _id
	 * only orders the rows and is not copied into LotteryResult.
	 */
	public static enum LotteryResultTable {
		_id, gid, gname, pid, code, awardtime, trycode;

		static final String TABLE_NAME = "lotteryresult";
	}

	private static LotteryResultControl instance;

	protected LotteryResultControl(Context context, Executor executor, SQLiteOpenHelper helper) {
		super(context, executor, helper);
	}

	/**
	 * Builds the single instance lazily under the class lock. It holds the application context
	 * rather than the caller's, its own single-thread executor, and a helper for LormeVio.db at
	 * version 22, the same name and version the other controls here pass.
	 */
	public static synchronized LotteryResultControl getInstance(Context context) {
		if (instance == null) {
			Executor exe = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
			Context c = context.getApplicationContext();
			SQLiteOpenHelper helper = DatabaseHelper.getInstance(c, "LormeVio.db", 22, exe);
			instance = new LotteryResultControl(c, exe, helper);
		}
		return instance;
	}

	/**
	 * The stored draws in the order they were saved; empty when there are none.
	 */
	public ArrayList<LotteryResult> getAllResults() {
		ArrayList<LotteryResult> results = new ArrayList<LotteryResult>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(LotteryResultTable.TABLE_NAME, null, null, null, null, null,
				LotteryResultTable._id.name() + " asc");
		try {
			// A null cursor counts as no rows, so the caller gets an empty list rather than null.
			while (cursor != null && cursor.moveToNext()) {
				LotteryResult result = new LotteryResult();
				result.setGameId(cursor.getString(cursor.getColumnIndex(LotteryResultTable.gid.name())));
				result.setGameName(cursor.getString(cursor.getColumnIndex(LotteryResultTable.gname.name())));
				result.setPid(cursor.getString(cursor.getColumnIndex(LotteryResultTable.pid.name())));
				result.setAwardCode(cursor.getString(cursor.getColumnIndex(LotteryResultTable.code.name())));
				result.setAwardTime(cursor.getString(cursor.getColumnIndex(LotteryResultTable.awardtime.name())));
				result.setTryCode(cursor.getString(cursor.getColumnIndex(LotteryResultTable.trycode.name())));
				results.add(result);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return results;
	}

	/**
	 * Replaces the stored draws with the given ones, in their order. Null keeps what is stored.
	 */
	public void saveResults(final ArrayList<LotteryResult> results) {
		// A null list leaves the table untouched, but an empty list clears it, because the delete
		// below runs and the loop then has nothing to add.
		if (results == null) {
			return;
		}
		execute(new DatabaseTask() {
			@Override
			protected boolean doInDatabase(SQLiteDatabase db) {
				db.delete(LotteryResultTable.TABLE_NAME, null, null);
				// Rows go in in list order, and that is the order getAllResults hands them back.
				for (LotteryResult result : results) {
					ContentValues values = new ContentValues();
					values.put(LotteryResultTable.gid.name(), result.getGameId());
					values.put(LotteryResultTable.gname.name(), result.getGameName());
					values.put(LotteryResultTable.pid.name(), result.getPid());
					values.put(LotteryResultTable.code.name(), result.getAwardCode());
					values.put(LotteryResultTable.awardtime.name(), result.getAwardTime());
					values.put(LotteryResultTable.trycode.name(), result.getTryCode());
					db.insertOrThrow(LotteryResultTable.TABLE_NAME, null, values);
				}
				return true;
			}
		});
	}
}
