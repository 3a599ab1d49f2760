package cn.com.prinofen.openapi.appcenter.interfaces;

import cn.com.prinofen.openapi.appcenter.net.HttpResult;

/**
 * Result of IPrinofenApi.loginSDK.
 */
public interface OnLoginListener {

	/** Signed in; code is the user id the token exchange returned. */
	void onSuccess(String code);

	/** Sign-in failed: the status code and body of the failed step. */
	void onFail(HttpResult result);

	/** The user left the sign-in page. */
	void onCancelOauth();
}
