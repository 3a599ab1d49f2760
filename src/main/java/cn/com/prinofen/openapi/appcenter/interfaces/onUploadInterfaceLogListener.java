package cn.com.prinofen.openapi.appcenter.interfaces;

import cn.com.prinofen.openapi.appcenter.net.HttpResult;

/**
 * Result of IPrinofenApi.uploadInterfaceLog.
 */
public interface onUploadInterfaceLogListener {

	void onSuccess();

	/** The upload failed: the status code and body of the failed step. */
	void onFailed(HttpResult result);
}
