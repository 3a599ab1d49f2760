package cn.com.prinofen.openapi.appcenter;

import android.content.Context;

import cn.com.prinofen.openapi.appcenter.impl.PrinofenApiImpl;

/**
 * Entry point of the Prinofen API.
 */
public final class a_2 {

	private a_2() {
	}

	/**
	 * A new API object for the app with the given id and key (the manifest's PRINOFEN_APPID and
	 * PRINOFEN_KEY).
	 */
	public static IPrinofenApi a(Context context, String appId, String appKey) {
		return new PrinofenApiImpl(context, appId, appKey);
	}
}
