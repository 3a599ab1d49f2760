/*
 * Stand-in for the Umeng share SDK (old 4.x social API), which no registry serves: the one
 * process-wide share configuration (registered platform handlers and the board's platform order).
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SocializeConfig {

    private static final SocializeConfig sConfig = new SocializeConfig();

    private final Map<SHARE_MEDIA, UMSsoHandler> mHandlers = new LinkedHashMap<SHARE_MEDIA, UMSsoHandler>();
    private final List<SHARE_MEDIA> mPlatformOrder = new ArrayList<SHARE_MEDIA>();

    private SocializeConfig() {
    }

    public static SocializeConfig getSocializeConfig() {
        return sConfig;
    }

    /** Registers the handler of its platform, replacing an earlier one of the same platform. */
    public synchronized void setSsoHandler(UMSsoHandler handler) {
        mHandlers.put(handler.getPlatform(), handler);
    }

    /** The registered handler whose sign-in uses this request code, or null. */
    public synchronized UMSsoHandler getSsoHandler(int requestCode) {
        for (UMSsoHandler handler : mHandlers.values()) {
            if (handler.getRequestCode() == requestCode) {
                return handler;
            }
        }
        return null;
    }

    public synchronized void setPlatformOrder(SHARE_MEDIA... platforms) {
        mPlatformOrder.clear();
        mPlatformOrder.addAll(Arrays.asList(platforms));
    }
}
