/*
 * Keeps a BroadcastReceiverOpenApi registered for the four login actions for as long as the
 * service exists. onCreate registers it and onDestroy unregisters the same instance.
 */
package cn.com.prinofen.openapi.appcenter.impl;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import cn.com.prinofen.openapi.appcenter.storage.Logger;

public class GetCodeService extends Service {

    BroadcastReceiverOpenApi receiverOpenApi = null;
    /*
     * (non-Javadoc)
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding is refused.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver is kept in a field so onDestroy unregisters the exact instance that was
        // registered. It is given the application context rather than the service.
        receiverOpenApi = new BroadcastReceiverOpenApi(getApplicationContext());
        IntentFilter filter = new IntentFilter();
        Logger.debug("GetCodeService", "registerBroad");
        
        filter.addAction("cn.com.prinofen.action.START_GAME");
        filter.addAction("cn.com.prinofen.action.CANCEL_OAUTH");
        filter.addAction("cn.com.prinofen.action.NO_NETWORK_OAUTH");
        filter.addAction("cn.com.prinofen.action.OAUTH_FAILED");
        
        // register broadCastReceiver
        registerReceiver(receiverOpenApi, filter);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregister broadCastReceiver
        unregisterReceiver(receiverOpenApi);
    }

}
