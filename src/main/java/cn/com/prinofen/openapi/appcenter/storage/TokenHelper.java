/*
 * Exchanges an OAuth2 authorization code for an access token, saves it in the local token database
 * and reports the outcome through the static loginListener. getTokenStore lazily creates one
 * shared TokenStore, which requestToken then opens, queries, writes and closes, so getTokenStore
 * must run before requestToken. requestToken hashes the app secret together with the current time,
 * posts a form-encoded body, parses the JSON reply, and inserts or updates the row for the app id.
 * Each path that notifies the listener clears it afterwards, so a listener hears at most one
 * result.
 */
package cn.com.prinofen.openapi.appcenter.storage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;

import cn.com.prinofen.openapi.appcenter.interfaces.OnLoginListener;
import cn.com.prinofen.openapi.appcenter.net.HttpResult;
import cn.com.prinofen.openapi.appcenter.net.HttpUtil;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenHelper {
    /**
     * Set by callers before requestToken; it is nulled after its first onSuccess or onFail, so it
     * must be set again for every request.
     */
    public static OnLoginListener loginListener = null;
    public static TokenStore tokenStore = null;

    public static final TokenStore getTokenStore(Context context) {
        // Locking on the class keeps concurrent first calls from building two stores; only the
        // first caller's context is kept, later context arguments are ignored.
        synchronized (TokenStore.class) {
            if (tokenStore == null) {
                tokenStore = new TokenStore(context);
            }
        }
        return tokenStore;
    }

    /**
     * 判断飞信客户端是否安装
     */
    public static boolean isPrinofenInstalled(Context context) {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo("cn.com.prinofen", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A missing package throws NameNotFoundException, which is caught, leaving packageInfo
        // null and the result false.
        return packageInfo != null;
    }

    // 字节数组转十六进制字符串
    public static String bytesToHex(byte[] bytes) {
        if (bytes != null) {
            StringBuffer md5sb = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF maps negative bytes to 0 through 255, e.g. byte -1 becomes 255
                // and prints as "ff" rather than a sign-extended value.
                int tem = bytes[i] & 0xFF;
                String idata = Integer.toHexString(tem);
                // Values below 16 get a leading zero so each byte gives exactly two lowercase
                // characters, e.g. 10 becomes "0a"; a 16-byte digest yields 32 characters.
                if (idata.length() < 2) {
                    md5sb.append(0);
                }
                md5sb.append(idata);
            }
            return md5sb.toString();
        } else {
            return null;
        }
    }

    public static void requestToken(Context context, String uid, String code, String appId, String redirectUrl, String appSecret) {
        HashMap<String, String> headers = new HashMap<String, String>();
        StringBuffer md5Code = new StringBuffer();
        StringBuffer bodysb = new StringBuffer();

        // 对 client_secret 进行md5加密
        String time = String.valueOf(System.currentTimeMillis());
        // The secret sent is the MD5 of the app secret followed by the millisecond timestamp; the
        // same timestamp is sent as the state field.
        StringBuffer sb = md5Code.append(appSecret).append(time);
        String md5 = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(sb.toString().getBytes());
            md5 = bytesToHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            // Locally raised failures use status code -2 so they are kept apart from HTTP status
            // codes.
            HttpResult httpResult = new HttpResult();
            httpResult.setStatusCode(-2);
            httpResult.setBody(e.toString());
            if (loginListener != null) {
                loginListener.onFail(httpResult);
                loginListener = null;
            }
            Logger.log("Utils", "getToken,md5 error:" + httpResult.getStatusCode() + "=" + httpResult.getBody());
            return;
        }

        bodysb.append("client_id=").append(appId);
        // Only the redirect URL is URL-encoded here; the other values are appended as given.
        bodysb.append("&redirect_uri=").append(URLEncoder.encode(redirectUrl));
        bodysb.append("&grant_type=").append("authorization_code");
        bodysb.append("&state=").append(time);
        // The hex digest is uppercased before sending, giving 32 uppercase characters.
        bodysb.append("&client_secret=").append(md5.toUpperCase());
        bodysb.append("&code=").append(code);

        headers.put("Content-Type", "application/x-www-form-urlencoded");
        Logger.log("Utils", "gettoken request");

        HttpResult httpResult = HttpUtil.httpsPost(context, "auth.example/oauth2", "/auth/oauth2/token?", bodysb.toString(), headers);
        Logger.log("Utils", "getToken, response:" + httpResult.getStatusCode());

        if (httpResult.getStatusCode() == HttpURLConnection.HTTP_OK) { // 200
            try {
                JSONObject json = new JSONObject(httpResult.getBody());
                String token = json.getString("access_token");
                String refreshToken = json.getString("refresh_token");
                // expires_in is read as a string, treated as seconds and turned into an absolute
                // millisecond expiry, e.g. 7200 becomes now plus 7,200,000.
                long expires = Long.parseLong(json.getString("expires_in")) * 1000;
                expires = expires + System.currentTimeMillis(); // 有效期至
                String invalidtime = String.valueOf(expires);

                try {
                    // Opening can throw if the database cannot be opened; that path reports -2
                    // with the exception text and skips the store.
                    tokenStore.open();
                } catch (Exception e) {
                    httpResult.setBody(e.toString());
                    httpResult.setStatusCode(-2);
                    httpResult.setBody(e.toString());
                    if (loginListener != null) {
                        loginListener.onFail(httpResult);
                        loginListener = null;
                    }
                    Logger.log("Utils", "getToken:" + httpResult.getStatusCode() + "=" + httpResult.getBody());
                    return;
                }
                Cursor cursor = tokenStore.queryByAppId(appId);

                // A null or empty cursor means no row exists for this app id, so a new one is
                // inserted; otherwise updateToken overwrites every row matching the app id.
                if (cursor == null || cursor.getCount() <= 0) {
                    // 没有，则插入新的数据
                    tokenStore.insertToken(appId, uid, token, invalidtime, refreshToken);
                } else {
                    if (cursor.moveToFirst()) {
                        // 替换已有数据
                        tokenStore.updateToken(appId, uid, token, invalidtime, refreshToken);
                    }
                }
                if (null != cursor) {
                    cursor.close();
                }
                // Runs on both the insert and update branches, after the cursor is released.
                tokenStore.close();

                if (loginListener != null) {
                    loginListener.onSuccess(uid);
                    Logger.log("Utils", "get token sucess, appid:" + appId + ",uid:" + uid + ",invalidtime:" + invalidtime);
                    loginListener = null;
                }
            } catch (JSONException e) {
                httpResult.setBody(e.toString());
                httpResult.setStatusCode(-2);
                if (loginListener != null) {
                    loginListener.onFail(httpResult);
                    loginListener = null;
                }
                Logger.log("Utils", "getToken1:" + httpResult.getStatusCode() + "=" + httpResult.getBody());
            }
        } else {
            // Any status other than 200 reaches onFail with the HTTP result unchanged.
            if (loginListener != null) {
                loginListener.onFail(httpResult);
                loginListener = null;
            }
        }
    }
}
