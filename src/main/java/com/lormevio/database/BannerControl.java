package com.lormevio.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lormevio.data.BannerInfo;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The banners of the buy centre, as last sent by the server, so the pager can show them before
 * (or without) a new download.
 */
public class BannerControl extends DatabaseControl {

	public static enum BannerTable {
		_id, url, title, target;

		static final String TABLE_NAME = "banner";
	}

	private static BannerControl instance;

	protected BannerControl(Context context, Executor executor, SQLiteOpenHelper helper) {
		super(context, executor, helper);
	}

	public static synchronized BannerControl getInstance(Context context) {
		if (instance == null) {
			Executor exe = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
			Context c = context.getApplicationContext();
			SQLiteOpenHelper helper = DatabaseHelper.getInstance(c, "LormeVio.db", 22, exe);
			instance = new BannerControl(c, exe, helper);
		}
		return instance;
	}

	/**
	 * The stored banners in the order they were saved; empty when there are none.
	 */
	public ArrayList<BannerInfo> getBanners() {
		ArrayList<BannerInfo> banners = new ArrayList<BannerInfo>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(BannerTable.TABLE_NAME, null, null, null, null, null, BannerTable._id.name() + " asc");
		try {
			while (cursor != null && cursor.moveToNext()) {
				BannerInfo banner = new BannerInfo();
				banner.setBannerUrl(cursor.getString(cursor.getColumnIndex(BannerTable.url.name())));
				banner.setBannerTitle(cursor.getString(cursor.getColumnIndex(BannerTable.title.name())));
				banner.setBannerTarget(cursor.getString(cursor.getColumnIndex(BannerTable.target.name())));
				banners.add(banner);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return banners;
	}

	/**
	 * Replaces the stored banners with the given ones (in their order) and then tells the buy
	 * centre to show them (broadcast ACTION_NEED_REFRESH_BUYCENTER_BANNER).
	 */
	public void saveBanners(final ArrayList<BannerInfo> banners) {
		execute(new DatabaseTask() {
			@Override
			protected boolean doInDatabase(SQLiteDatabase db) {
				db.delete(BannerTable.TABLE_NAME, null, null);
				if (banners != null) {
					for (BannerInfo banner : banners) {
						ContentValues values = new ContentValues();
						values.put(BannerTable.url.name(), banner.getBannerUrl());
						values.put(BannerTable.title.name(), banner.getBannerTitle());
						values.put(BannerTable.target.name(), banner.getBannerTarget());
						db.insertOrThrow(BannerTable.TABLE_NAME, null, values);
					}
				}
				DatabaseControl.appContext.sendBroadcast(new Intent("ACTION_NEED_REFRESH_BUYCENTER_BANNER"));
				return true;
			}
		});
	}

	/**
	 * Removes all stored banners.
	 */
	public void clear() {
		execute(new DatabaseTask() {
			@Override
			protected boolean doInDatabase(SQLiteDatabase db) {
				db.delete(BannerTable.TABLE_NAME, null, null);
				return true;
			}
		});
	}
}
