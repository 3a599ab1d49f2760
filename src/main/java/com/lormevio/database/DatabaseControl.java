package com.lormevio.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.concurrent.Executor;

/**
 * Base of the table controls. Reads run on the caller's thread through dbHelper; writes are
 * queued as DatabaseTasks on the control's executor, so they run one after another and the caller
 * does not wait for them.
 */
public abstract class DatabaseControl {

	private static final String TAG = "DatabaseControl";

	/**
	 * The application context of the last control created. Every control keeps only the
	 * application context, so all of them share this one.
	 */
	protected static Context appContext;

	protected final SQLiteOpenHelper dbHelper;

	private final Executor executor;

	protected DatabaseControl(Context context, Executor executor, SQLiteOpenHelper dbHelper) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.executor = executor;
		this.dbHelper = dbHelper;
	}

	/**
	 * Queues the task on the executor. Without an executor the task runs at once on the calling
	 * thread.
	 */
	protected void execute(final DatabaseTask task) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				runTask(task);
			}
		};
		if (executor == null) {
			runnable.run();
		} else {
			executor.execute(runnable);
		}
	}

	/**
	 * Runs the task in one transaction. A task that returns false or throws leaves the database as
	 * it was before the task.
	 */
	private void runTask(DatabaseTask task) {
		SQLiteDatabase db;
		try {
			db = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			Log.e(TAG, "open database: " + e);
			return;
		}
		db.beginTransaction();
		try {
			if (task.doInDatabase(db)) {
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			Log.e(TAG, "database task: " + e);
		} finally {
			db.endTransaction();
		}
	}
}
