/*
 * Stand-in for the multidex support library's MultiDexApplication. The served library is an AAR
 * whose attachBaseContext installs secondary dex files and throws on a plain JVM (Robolectric).
 * On API 21+ the platform loads every dex itself, so the stand-in is a plain Application.
 */
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
