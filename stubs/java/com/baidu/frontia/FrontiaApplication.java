/*
 * Stand-in for the Baidu Frontia SDK, which no registry serves: its set-up call, made from the
 * app's Application. Frontia's services (push among them) have no server here, so there is
 * nothing to set up beyond keeping the application context.
 */
package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

public class FrontiaApplication extends Application {

    private static Context sAppContext;

    public static synchronized void initFrontiaApplication(Context context) {
        sAppContext = context.getApplicationContext();
    }
}
