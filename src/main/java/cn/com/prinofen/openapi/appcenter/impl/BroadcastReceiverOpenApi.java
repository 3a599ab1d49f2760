/*
 * Receives the login outcome broadcasts that GetCodeService registers it for. A valid user id and
 * code start GetTokenService with both values, while a missing value, a cancel, a network problem
 * or a login failure goes to the shared TokenHelper.loginListener. The failure and cancel branches
 * clear that listener after calling it, so a repeated broadcast finds it null and reports nothing.
 * Every broadcast then stops GetCodeService, whose onDestroy unregisters this receiver.
 */
package cn.com.prinofen.openapi.appcenter.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.prinofen.openapi.appcenter.net.HttpResult;
import cn.com.prinofen.openapi.appcenter.storage.Logger;
import cn.com.prinofen.openapi.appcenter.storage.TokenHelper;

public class BroadcastReceiverOpenApi extends BroadcastReceiver {

    private final String tag = "BroadcastReceiverOpenApi";

    /**
     * Both static fields are overwritten by each construction, so they point at the most recently
     * created receiver and the context it was given.
     */
    public static Context appContext = null;
    public BroadcastReceiverOpenApi(Context ctx){
        appContext = ctx;
        instance = this;
    }

    public static BroadcastReceiverOpenApi instance;


    /*
     * (non-Javadoc)
     * @see
     * android.content.BroadcastReceiver#onReceive(android.content.Context,
     * android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("cn.com.prinofen.action.START_GAME")) {

            String userId = intent.getStringExtra("fPrinofenID");
            String code = intent.getStringExtra("Code");
            // the authorization code is masked in the log
            Logger.debug(tag, "userId:" + userId + ",code:"
                    + (code == null || code.length() == 0 ? code : "***"));
            // A null or empty value in either extra counts as a failed code fetch. The failure is
            // reported only if a listener is waiting; otherwise the broadcast is dropped.
            if (userId == null || userId.length() == 0 || code == null
                    || code.length() == 0) {
                if (TokenHelper.loginListener != null) {
                    HttpResult httpResult = new HttpResult();
                    httpResult.setStatusCode(-5);
                    httpResult.setBody("get code fail");
                    Logger.debug(tag, httpResult.getStatusCode() + "="
                            + httpResult.getBody());
                    TokenHelper.loginListener.onFail(httpResult);
                    TokenHelper.loginListener = null;
                }
            } else {
                // Both values are passed under the extra names that GetTokenService reads in
                // onStartCommand. The listener is left set in this branch, unlike the failure
                // branches.
                Intent timerIntent = new Intent();
                timerIntent.setClass(context, GetTokenService.class);
                timerIntent.putExtra("prinofenId", userId);
                timerIntent.putExtra("Code", code);
                context.startService(timerIntent);
            }
        } else if (intent.getAction().equals("cn.com.prinofen.action.CANCEL_OAUTH")) {

            // A cancel reports no HttpResult, only onCancelOauth, and is logged after the callback
            // rather than before it.
            if (TokenHelper.loginListener != null) {
                
                TokenHelper.loginListener.onCancelOauth();
                Logger.debug(tag, "cancel oauth");
                TokenHelper.loginListener = null;
            }
        } else if (intent.getAction().equals("cn.com.prinofen.action.NO_NETWORK_OAUTH")) {
            if (TokenHelper.loginListener != null) {
                HttpResult httpResult = new HttpResult();
                httpResult.setStatusCode(-1);
                httpResult.setBody("please check network");
                TokenHelper.loginListener.onFail(httpResult);
                Logger.debug(tag, httpResult.getStatusCode() + "="
                        + httpResult.getBody());
                TokenHelper.loginListener = null;
            }
        } else if (intent.getAction().equals("cn.com.prinofen.action.OAUTH_FAILED")) {
            if (TokenHelper.loginListener != null) {
                HttpResult httpResult = new HttpResult();
                httpResult.setStatusCode(-6);
                httpResult.setBody("prinofen login fail");
                Logger.debug(tag, httpResult.getStatusCode() + "="
                        + httpResult.getBody());
                TokenHelper.loginListener.onFail(httpResult);
                TokenHelper.loginListener = null;
            }
        }
        // stop getCodeService
        Intent codeIntent = new Intent();
        // This runs for every received action, including success, so one broadcast ends the wait
        // for a code. Stopping GetCodeService makes its onDestroy unregister this receiver.
        codeIntent.setClass(context, GetCodeService.class);
        context.stopService(codeIntent);
    }

}
