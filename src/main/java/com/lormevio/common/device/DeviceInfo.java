package com.lormevio.common.device;

import android.content.Context;
import android.provider.Settings;

/**
 * Identity of the device the app runs on.
 */
public final class DeviceInfo {

	private DeviceInfo() {
	}

	/**
	 * The device's Android id (stable for this app on this device); "" when the system has none.
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
