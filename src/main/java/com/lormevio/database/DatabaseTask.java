package com.lormevio.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * One unit of database work handed to DatabaseControl.execute. It runs inside a transaction on the
 * control's executor: returning true commits, returning false (or throwing) rolls back.
 */
public abstract class DatabaseTask {

	protected abstract boolean doInDatabase(SQLiteDatabase db);
}
