/*
 * Logs opened push messages in table pushmsg and lists them back. insert hands its write to
 * execute as a DatabaseTask, while getMessages queries on the calling thread. Only title, content
 * and time come back from the log; insert also writes type and data, but getMessages does not read
 * them.
 */
package com.lormevio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lormevio.data.PushMessage;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The log of the push messages the user opened, one row per message.
 */
public class PushMsgRecordControl extends DatabaseControl {

	/**
	 * Column names are read through name(), so the constants must match the columns of pushmsg.
	 */
	public static enum PushMsgTable {
		_id, title, content, type, data, time;

		static final String TABLE_NAME = "pushmsg";
	}

	private static PushMsgRecordControl instance;

	protected PushMsgRecordControl(Context context, Executor executor, SQLiteOpenHelper helper) {
		super(context, executor, helper);
	}

	/**
	 * Built once under the class lock, with the application context, its own single-thread
	 * executor and the LormeVio.db helper at version 22.
	 */
	public static synchronized PushMsgRecordControl getInstance(Context context) {
		if (instance == null) {
			Executor exe = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
			Context c = context.getApplicationContext();
			SQLiteOpenHelper helper = DatabaseHelper.getInstance(c, "LormeVio.db", 22, exe);
			instance = new PushMsgRecordControl(c, exe, helper);
		}
		return instance;
	}

	/**
	 * Appends the message to the log.
	 */
	public void insert(final PushMessage message) {
		// Each call adds one row. Inserting the same message twice gives two rows, because nothing
		// here checks for duplicates.
		execute(new DatabaseTask() {
			@Override
			protected boolean doInDatabase(SQLiteDatabase db) {
				ContentValues values = new ContentValues();
				values.put(PushMsgTable.title.name(), message.getTitle());
				values.put(PushMsgTable.content.name(), message.getContent());
				values.put(PushMsgTable.type.name(), message.getType());
				values.put(PushMsgTable.data.name(), message.getData());
				values.put(PushMsgTable.time.name(), message.getTime());
				db.insertOrThrow(PushMsgTable.TABLE_NAME, null, values);
				return true;
			}
		});
	}

	/**
	 * The logged messages, newest first (NewsMsgActivity's 消息).
	 */
	public ArrayList<PushMessage> getMessages() {
		ArrayList<PushMessage> list = new ArrayList<PushMessage>();
		// Ordering by _id descending puts the most recent inserts first, as long as _id grows with
		// each insert.
		Cursor cursor = dbHelper.getReadableDatabase().query(PushMsgTable.TABLE_NAME, null, null,
				null, null, null, PushMsgTable._id.name() + " desc");
		try {
			while (cursor.moveToNext()) {
				PushMessage message = new PushMessage();
				message.setTitle(cursor.getString(cursor.getColumnIndex(PushMsgTable.title.name())));
				message.setContent(cursor.getString(cursor.getColumnIndex(PushMsgTable.content.name())));
				message.setTime(cursor.getLong(cursor.getColumnIndex(PushMsgTable.time.name())));
				list.add(message);
			}
		} finally {
			// Closed in finally, so the cursor is released even if reading a row throws.
			cursor.close();
		}
		return list;
	}
}
