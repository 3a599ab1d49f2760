/*
 * Exchanges the user id and code sent by BroadcastReceiverOpenApi for a token. onStartCommand
 * stores the extras in fields and starts a thread, which passes them to TokenHelper.requestToken
 * along with the app id and key from PrinofenApiImpl. The thread then stops this service.
 */
package cn.com.prinofen.openapi.appcenter.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.com.prinofen.openapi.appcenter.storage.Logger;
import cn.com.prinofen.openapi.appcenter.storage.TokenHelper;

public class GetTokenService extends Service {

    private final String TAG = "GetTokenService";

    /*
     * (non-Javadoc)
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreat() {
        super.onCreate();
    }

    /**
     * These fields are written in onStartCommand before the worker thread starts and are read by
     * that thread. A later start command overwrites them.
     */
    String userId = "";
    String code = "";

    Runnable fetchTask = new Runnable() {
        @Override
        public void run() {

            Logger.debug(TAG, "gettoken start");

            TokenHelper.requestToken(GetTokenService.this, userId, code,
                    PrinofenApiImpl.getAppId(),"http://www.baidu.com", PrinofenApiImpl.getAppKey());

            // stop service
            getApplicationContext().stopService(
                    new Intent().setClass(getApplicationContext(),
                            GetTokenService.class));
        }

    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        userId = intent.getStringExtra("prinofenId");
        code = intent.getStringExtra("Code");

        // The token request runs on a new thread because onStartCommand is called on the main
        // thread.
        Thread thread = new Thread(fetchTask);
        thread.start();

        // With START_NOT_STICKY, if the process is killed during a request, the system does not
        // recreate the service to repeat it.
        return START_NOT_STICKY;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
