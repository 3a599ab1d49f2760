/*
 * Keeps a list of remembered login accounts in the usernamerecord table, each with a name,
 * password, autosave flag and login time. saveUserName checks hasUserName on the calling thread,
 * then passes either an update of the matching rows or an insert to the inherited execute.
 * getUserNames reads all rows with the newest login first, and deleteUserName removes a row by its
 * _id. getInstance builds the shared instance on the application context with a single-thread
 * executor and "LormeVio.db" at version 22.
 */
package com.lormevio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lormevio.data.UserNameRecord;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserNameRecordControl extends DatabaseControl
{
	public enum UserNameRecordTable
	{
		_id, username, userpwd, autosave, logintime;

		static final String TABLE_NAME = "usernamerecord";
	}

	private static UserNameRecordControl usernameRecordControl;

	protected UserNameRecordControl(Context context, Executor executor, SQLiteOpenHelper dbHelper)
	{
		super(context, executor, dbHelper);
	}

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static UserNameRecordControl getInstance(Context context)
	{
		if (usernameRecordControl == null)
		{
			ExecutorService executor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
			Context c = context.getApplicationContext();
			DatabaseHelper dbHelper = DatabaseHelper.getInstance(c, "LormeVio.db", 22, executor);
			usernameRecordControl = new UserNameRecordControl(c, executor, dbHelper);
		}

		return usernameRecordControl;
	}

	/**
	 * Returns false in every case, including when a write was passed to execute, so the result
	 * says nothing about whether the save happened. A null or empty user name always takes the
	 * insert path, because hasUserName is skipped for it.
	 */
	public boolean saveUserName(final UserNameRecord userNameRecord)
	{
		if (null != userNameRecord)
		{
			if (!TextUtils.isEmpty(userNameRecord.getUserName()) && hasUserName(userNameRecord.getUserName()))
			{
				execute(new DatabaseTask()
				{

					@Override
					protected boolean doInDatabase(SQLiteDatabase db)
					{
						ContentValues values = new ContentValues();
						values.put(UserNameRecordTable.username.name(), userNameRecord.getUserName());
						values.put(UserNameRecordTable.userpwd.name(), userNameRecord.getPassword());
						values.put(UserNameRecordTable.autosave.name(), userNameRecord.getSavePwd());
						values.put(UserNameRecordTable.logintime.name(), userNameRecord.getLoginTime());
						// Updates every row with this user name, overwriting the password,
						// autosave flag and login time; the name itself is written back unchanged.
						db.update(UserNameRecordTable.TABLE_NAME, values, UserNameRecordTable.username.name() + "=?", new String[]
						{ userNameRecord.getUserName() });

						return true;
					}
				});
			}
			else
			{
				execute(new DatabaseTask()
				{

					@Override
					protected boolean doInDatabase(SQLiteDatabase db)
					{
						ContentValues values = new ContentValues();
						values.put(UserNameRecordTable.username.name(), userNameRecord.getUserName());
						values.put(UserNameRecordTable.userpwd.name(), userNameRecord.getPassword());
						values.put(UserNameRecordTable.autosave.name(), userNameRecord.getSavePwd());
						values.put(UserNameRecordTable.logintime.name(), userNameRecord.getLoginTime());
						db.insertOrThrow(UserNameRecordTable.TABLE_NAME, null, values);

						return true;
					}
				});
			}

		}
		return false;
	}

	/**
	 * Deletes the rows whose _id equals id and returns true if any were removed.
	 */
	public boolean deleteUserName(int id)
	{
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		String whereClause = "_id = '" + id + "'";
		int affectCount = database.delete(UserNameRecordTable.TABLE_NAME, whereClause, null);
		return (affectCount > 0);
	}

	public ArrayList<UserNameRecord> getUserNames()
	{
		ArrayList<UserNameRecord> userNameRecords = new ArrayList<UserNameRecord>();
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		String[] columns = new String[]
		{ "_id", UserNameRecordTable.username.name(), UserNameRecordTable.userpwd.name(), UserNameRecordTable.autosave.name(),
				UserNameRecordTable.logintime.name() };

		// Sorting on logintime desc puts the most recent login first; an empty table gives an
		// empty list.
		Cursor cursor = database.query(UserNameRecordTable.TABLE_NAME, columns, null, null, null, null, UserNameRecordTable.logintime.name() + " desc");
		try
		{
			if (cursor.moveToFirst())
			{
				do
				{
					UserNameRecord userNameRecord = new UserNameRecord();
					userNameRecord.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					userNameRecord.setUserName(cursor.getString(cursor.getColumnIndex(UserNameRecordTable.username.name())));
					userNameRecord.setPassword(cursor.getString(cursor.getColumnIndex(UserNameRecordTable.userpwd.name())));
					// autosave is read as an int and logintime as a long, matching the types
					// saveUserName passes to setSavePwd and setLoginTime.
					userNameRecord.setSavePwd(cursor.getInt(cursor.getColumnIndex(UserNameRecordTable.autosave.name())));
					userNameRecord.setLoginTime(cursor.getLong(cursor.getColumnIndex(UserNameRecordTable.logintime.name())));

					userNameRecords.add(userNameRecord);

				}
				while (cursor.moveToNext());
			}
		}
		finally
		{
			if (null != cursor)
			{
				cursor.close();
			}
		}
		return userNameRecords;
	}

	/**
	 * Counts the rows whose username equals userName exactly, and closes the cursor before
	 * returning.
	 */
	public boolean hasUserName(String userName)
	{
		boolean result = false;
		Cursor cursor = null;
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		cursor = database.query(UserNameRecordTable.TABLE_NAME, null, UserNameRecordTable.username.name() + "=?", new String[]
		{ userName }, null, null, null);

		if (cursor != null && cursor.getCount() > 0)
		{
			result = true;
		}
		else
		{
			result = false;
		}
		if (cursor != null)
		{
			cursor.close();
		}

		return result;
	}
}
