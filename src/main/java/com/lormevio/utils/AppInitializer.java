package com.lormevio.utils;

import android.content.Context;

import com.lormevio.database.DatabaseHelper;
import com.lormevio.database.LotteryRecordControl;

/**
 * Sets up what the whole app uses from the first screen on, and takes it down when the user
 * leaves the app.
 */
public final class AppInitializer {

	private static AppInitializer instance;

	private Context appContext;

	private AppInitializer() {
	}

	public static synchronized AppInitializer getInstance() {
		if (instance == null) {
			instance = new AppInitializer();
		}
		return instance;
	}

	/**
	 * Loads the app's settings (domain, channel) and opens the app database in the background, so
	 * that the first screens find both ready. A second call before release does nothing.
	 */
	public synchronized void init(Context context) {
		if (appContext != null) {
			return;
		}
		appContext = context.getApplicationContext();
		AppConfig.getInstance(appContext);
		LotteryRecordControl.getInstance(appContext);
	}

	/**
	 * Closes the app database when the user leaves; it opens again on its next use, and init may
	 * run again at the next start.
	 */
	public synchronized void release() {
		if (appContext == null) {
			return;
		}
		DatabaseHelper.getInstance(appContext, "LormeVio.db", 22, null).close();
		appContext = null;
	}
}
