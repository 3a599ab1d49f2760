/*
 * Stand-in for the Umeng share SDK (old 4.x social API), which no registry serves: the activity
 * that WeChat calls back; subclasses handle the WeChat result themselves.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
