/*
 * Builds network request tasks from AppConfig URLs and submits them to the shared RequestExecutor.
 * It also rewrites a label's text in place.
 */
package com.lormevio.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.lormevio.net.BalanceRequest;
import com.lormevio.net.RequestExecutor;
import com.lormevio.net.StatusRequest;

import java.util.HashMap;

/**
 * Helpers for common requests and label text.
 */
public class OrderRequests {

    public static void requestAccountInfo(Context context) {
        // The method returns silently when it has no context or no network, so no request is
        // submitted.
        if (context == null || !Utility.isNetworkAvailable(context)) {
            return;
        }

        AppConfig config = AppConfig.getInstance(context);

        String url = config.getQueryAccountUrl();

        BalanceRequest task = new BalanceRequest(context, null, url);

        RequestExecutor.getInstance().submit(task);
    }

    public static void requestGroupDetail(Context context, Handler handler, String gid) {
        // Unlike requestAccountInfo, this method submits the request without checking network
        // availability.
        if (context == null || handler == null || TextUtils.isEmpty(gid)) {
            return;
        }

        AppConfig config = AppConfig.getInstance(context);
        String url = config.getHmzhRemindUrl();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gid", gid);

        StatusRequest task = new StatusRequest(context, handler, url, params);
        RequestExecutor.getInstance().submit(task);
    }

    public static void replaceBettingLabel(TextView tv) {
        CharSequence text = tv.getText();
        String string = text.toString();
        // Every occurrence of "投注" is replaced. When the text lacks it, setText is skipped and the
        // label stays unchanged. A null tv throws NullPointerException.
        if (!TextUtils.isEmpty(string) && string.contains("投注")) {
            string = string.replace("投注", "预约");
            tv.setText(string);
        }
    }
}
