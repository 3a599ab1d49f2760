package cn.com.prinofen.openapi.appcenter.interfaces;

import cn.com.prinofen.openapi.appcenter.net.HttpResult;

/**
 * Result of IPrinofenApi.shareAppToBeside.
 */
public interface OnShareAppToBesideListener {

	void onSuccess();

	/** The share failed: the status code and body of the failed step. */
	void onFailed(HttpResult result);
}
