package cn.com.prinofen.openapi.appcenter;

import android.content.Context;

import cn.com.prinofen.openapi.appcenter.impl.PrinofenApiImpl;

/**
 * Entry point of the Prinofen API.
 */
public final class PrinofenApiFactory {

	private PrinofenApiFactory() {
	}

	/**
	 * A new API object for the app with the given id and key (the manifest's PRINOFEN_APPID and
	 * PRINOFEN_KEY).
	 */
	public static IPrinofenApi createApi(Context context, String appId, String appKey) {
		return new PrinofenApiImpl(context, appId, appKey);
	}
}
