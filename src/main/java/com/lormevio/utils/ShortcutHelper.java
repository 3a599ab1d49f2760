package com.lormevio.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Parcelable;

import com.lormevio.lottery.R;

/**
 * Puts a shortcut to the app on the home screen.
 */
public final class ShortcutHelper {

	/** Id of the app's shortcut; asking again for the same id adds no second one. */
	private static final String SHORTCUT_ID = "lottery_launcher";

	private ShortcutHelper() {
	}

	/**
	 * Asks the launcher for a shortcut that opens the app as its launcher icon does. From Android
	 * 8 on the launcher asks the user first and may refuse; before that the request is a broadcast
	 * to the launcher. Safe to call off the main thread.
	 */
	public static void createShortcut(Context context) {
		Context app = context.getApplicationContext();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (launch == null) {
			return;
		}
		launch.setAction(Intent.ACTION_MAIN);
		String label = app.getString(R.string.app_name);
		int iconRes = app.getApplicationInfo().icon != 0 ? app.getApplicationInfo().icon
				: android.R.drawable.sym_def_app_icon;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ShortcutManager manager = app.getSystemService(ShortcutManager.class);
			if (manager == null || !manager.isRequestPinShortcutSupported()) {
				return;
			}
			for (ShortcutInfo pinned : manager.getPinnedShortcuts()) {
				if (SHORTCUT_ID.equals(pinned.getId())) {
					return;
				}
			}
			ShortcutInfo info = new ShortcutInfo.Builder(app, SHORTCUT_ID).setShortLabel(label)
					.setIcon(Icon.createWithResource(app, iconRes)).setIntent(launch).build();
			manager.requestPinShortcut(info, null);
		} else {
			Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			install.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
			install.putExtra("duplicate", false);
			install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
			Parcelable icon = Intent.ShortcutIconResource.fromContext(app, iconRes);
			install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			app.sendBroadcast(install);
		}
	}
}
