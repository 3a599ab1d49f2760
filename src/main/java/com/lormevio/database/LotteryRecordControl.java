package com.lormevio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.lormevio.data.LotteryRecord;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The bet basket: the bet lines (LotteryRecord) picked for each lottery type, kept until they are
 * paid or cleared. Writes happen at once on the caller's thread, because the next screen reads
 * the basket as soon as it opens.
 */
public class LotteryRecordControl extends DatabaseControl {

	private static final String TAG = "LotteryRecordControl";

	public static enum LotteryRecordTable {
		_id, lotterytype, playtype, red, red2, blue, extra, betcount, extrainfo;

		static final String TABLE_NAME = "lotteryrecord";
	}

	private static LotteryRecordControl instance;

	protected LotteryRecordControl(Context context, Executor executor, SQLiteOpenHelper helper) {
		super(context, executor, helper);
	}

	public static synchronized LotteryRecordControl getInstance(Context context) {
		if (instance == null) {
			Executor exe = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
			Context c = context.getApplicationContext();
			SQLiteOpenHelper helper = DatabaseHelper.getInstance(c, "LormeVio.db", 22, exe);
			instance = new LotteryRecordControl(c, exe, helper);
		}
		return instance;
	}

	/**
	 * Adds the record to the basket of its lottery type. Returns the new row id, or -1 when
	 * nothing was stored. The record's own id is left for the caller to set.
	 */
	public int insertRecord(LotteryRecord record) {
		if (record == null) {
			return -1;
		}
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			return (int) db.insert(LotteryRecordTable.TABLE_NAME, null, toValues(record));
		} catch (Exception e) {
			Log.e(TAG, "insert: " + e);
			return -1;
		}
	}

	/**
	 * Replaces the stored record of the given row id with the record's content.
	 */
	public void updateRecord(int id, LotteryRecord record) {
		if (record == null) {
			return;
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.update(LotteryRecordTable.TABLE_NAME, toValues(record), LotteryRecordTable._id.name() + "=?",
				new String[] { String.valueOf(id) });
	}

	public void delete(int id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(LotteryRecordTable.TABLE_NAME, LotteryRecordTable._id.name() + "=?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * Empties the basket of one lottery type.
	 */
	public void deleteByType(String lotteryType) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(LotteryRecordTable.TABLE_NAME, LotteryRecordTable.lotterytype.name() + "=?",
				new String[] { String.valueOf(lotteryType) });
	}

	/**
	 * True when the basket of the lottery type holds at least one record.
	 */
	public boolean hasRecord(String lotteryType) {
		if (TextUtils.isEmpty(lotteryType)) {
			return false;
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(LotteryRecordTable.TABLE_NAME, new String[] { LotteryRecordTable._id.name() },
				LotteryRecordTable.lotterytype.name() + "=?", new String[] { lotteryType }, null, null, null, "1");
		try {
			return cursor != null && cursor.moveToFirst();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * The basket of one lottery type in the order the records were added, each with its row id.
	 * Empty, never null, when there is none.
	 */
	public ArrayList<LotteryRecord> getRecordsByType(String lotteryType) {
		ArrayList<LotteryRecord> records = new ArrayList<LotteryRecord>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(LotteryRecordTable.TABLE_NAME, null, LotteryRecordTable.lotterytype.name() + "=?",
				new String[] { String.valueOf(lotteryType) }, null, null, LotteryRecordTable._id.name() + " asc");
		try {
			while (cursor != null && cursor.moveToNext()) {
				LotteryRecord record = new LotteryRecord();
				record.setRecordId(cursor.getInt(cursor.getColumnIndex(LotteryRecordTable._id.name())));
				record.setLotteryType(cursor.getString(cursor.getColumnIndex(LotteryRecordTable.lotterytype.name())));
				record.setPlayType(cursor.getString(cursor.getColumnIndex(LotteryRecordTable.playtype.name())));
				record.setRed(cursor.getString(cursor.getColumnIndex(LotteryRecordTable.red.name())));
				record.setRed2(cursor.getString(cursor.getColumnIndex(LotteryRecordTable.red2.name())));
				record.setBlue(cursor.getString(cursor.getColumnIndex(LotteryRecordTable.blue.name())));
				record.setExtra(cursor.getString(cursor.getColumnIndex(LotteryRecordTable.extra.name())));
				record.setBetCount(cursor.getInt(cursor.getColumnIndex(LotteryRecordTable.betcount.name())));
				record.setExtraInfo(cursor.getString(cursor.getColumnIndex(LotteryRecordTable.extrainfo.name())));
				records.add(record);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return records;
	}

	private static ContentValues toValues(LotteryRecord record) {
		ContentValues values = new ContentValues();
		values.put(LotteryRecordTable.lotterytype.name(), record.getLotteryType());
		values.put(LotteryRecordTable.playtype.name(), record.getPlayType());
		values.put(LotteryRecordTable.red.name(), record.getRed());
		values.put(LotteryRecordTable.red2.name(), record.getRed2());
		values.put(LotteryRecordTable.blue.name(), record.getBlue());
		values.put(LotteryRecordTable.extra.name(), record.getExtra());
		values.put(LotteryRecordTable.betcount.name(), record.getBetCount());
		values.put(LotteryRecordTable.extrainfo.name(), record.getExtraInfo());
		return values;
	}
}
