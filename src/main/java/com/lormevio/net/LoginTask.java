/*
 * Exchanges a WeChat authorization code for the app's account credentials and reports the result
 * through the Handler. buildBody sends the code with the WeChat key and secret, the SOURCE
 * metadata value and a fixed rn value as a UTF-8 form. onStreamReceived walks the XML reply and
 * stops at the first element that decides the result. A Resp with code 0 stores the credentials,
 * updates the push tags and sends message 1, while a row element carrying openid and unionid sends
 * message -1 with the user's details. Transport failures, bad statuses, incomplete replies and
 * Resp code 1002 all send message 1002.
 */
package com.lormevio.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.lormevio.lottery.FragmentUserCenter;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 根据微信返回的Code向服务器请求 token
 * 登录用户信息相关
 */
public class LoginTask extends UserAccountRequest {
    private String code;
    /**
     * AppConfig instance cached at construction and used to store the credentials returned on
     * success.
     */
    private AppConfig accountManager;

    public LoginTask(Context context, Handler target, String requestUrl, String code) {
        super(context, target, requestUrl);
        this.code = code;
        accountManager = AppConfig.getInstance(getContext());
    }

    @Override
    protected void onFailure(String message, Exception e) {
        // Transport failures and status errors send the same 1002 as a rejected login, so the
        // handler cannot tell these cases apart.
        getHandler().sendEmptyMessage(1002);
    }

    @Override
    protected void onStatusError(int code) {
        getHandler().sendEmptyMessage(1002);
    }

    @Override
    protected HttpEntity buildBody() throws UnsupportedEncodingException {
        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("code", code));
        pairList.add(new BasicNameValuePair("appid", Utility.getWxShareKey(getContext())));
        pairList.add(new BasicNameValuePair("secret", Utility.getWxAppSecret(getContext())));
        // The SOURCE metadata integer is sent as its decimal string, and rn is the same literal on
        // every request.
        pairList.add(new BasicNameValuePair("source", Utility.getMetaInt(getContext(), "SOURCE") + ""));
        pairList.add(new BasicNameValuePair("rn", "111222321"));
        return new UrlEncodedFormEntity(pairList, "utf-8");
    }

    @Override
    protected void onStreamReceived(InputStream inputStream)
            throws XmlPullParserException, IOException {

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(inputStream, "utf-8");
        int type = parser.getEventType();
        // The loop ends only at END_DOCUMENT or at one of the returns below; a reply with no
        // deciding element sends no message at all.
        while (type != XmlPullParser.END_DOCUMENT) {
            switch (type) {
                case XmlPullParser.START_TAG:
                    String tag = parser.getName();
                    if ("Resp".equals(tag)) {
                        String code = parser.getAttributeValue(null, "code");
                        // A Resp with code -1 only leaves the switch, and parsing continues so a
                        // later row element can be handled; codes other than -1, 0 and 1002 fall
                        // through the same way.
                        if ("-1".equals(code)) {
                            // 继续解析后续节点
                            break;
                        } else if ("0".equals(code)) {
                            String appid = parser.getAttributeValue(null, "appid");
                            String accesstoken = parser.getAttributeValue(null, "accesstoken");
                            String mUid = parser.getAttributeValue(null, "uid");
                            String flag = parser.getAttributeValue(null, "default");
                            // Both appid and accesstoken are required; if either is missing or
                            // empty, nothing is saved and 1002 is sent.
                            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(accesstoken)) {
                                getHandler().sendEmptyMessage(1002);
                                return;
                            } else {
                                // The credentials, the user name and the push tags are all updated
                                // before message 1 is sent.
                                accountManager.saveAtlCredentials(accesstoken, appid);
                                FragmentUserCenter.mLoginUserName = mUid;
                                setPushTags(mUid);
                                // default="1" marks the password as not set; any other value,
                                // including a missing attribute, clears that flag.
                                if ("1".equals(flag)) {
                                    Utility.setPasswordNotSet(getContext(), true);
                                } else {
                                    Utility.setPasswordNotSet(getContext(), false);
                                }
                                Message message = new Message();
                                message.what = 1;
                                getHandler().sendMessage(message);
                                // After the handler message, a broadcast with the refresh action
                                // is sent through the context.
                                getContext().sendBroadcast(new Intent("com.lormevio.webactivity.REFRESHACTION"));
                                return;
                            }
                        } else if ("1002".equals(code)) {
                            Message message = new Message();
                            message.what = 1002;
                            getHandler().sendMessage(message);
                            return;
                        }
                    } else if ("row".equals(tag)) {
                        // A row describes a WeChat user: nickname may be empty, but openid and
                        // unionid must both be present, otherwise 1002 is sent.
                        String weixinName = parser.getAttributeValue(null, "nickname");
                        String wechatID = parser.getAttributeValue(null, "openid");
                        String mUnionId = parser.getAttributeValue(null, "unionid");
                        if (TextUtils.isEmpty(wechatID) || TextUtils.isEmpty(mUnionId)) {
                            getHandler().sendEmptyMessage(1002);
                            return;
                        } else {
                            Map<String, String> map = new HashMap<>();
                            map.put("nickname", weixinName);
                            map.put("openid", wechatID);
                            map.put("unionid", mUnionId);
                            Message message = new Message();
                            // The map uses the reply's attribute names as keys and is delivered as
                            // obj with what=-1.
                            message.what = -1;
                            message.obj = map;
                            getHandler().sendMessage(message);
                            return;
                        }
                    }
                    break;
            }
            type = parser.next();
        }
    }

    /**
     * 设置推送Tag
     */
    private void setPushTags(String uid) {
        // The uid stored under "userid" in the Userinfo preferences, when non-empty, is removed
        // together with the new uid, and the new uid is then set as the only tag passed to
        // setTags.
        SharedPreferences mPreferences = getContext().getSharedPreferences("Userinfo", Context.MODE_PRIVATE);
        List<String> tags = new ArrayList<>();
        tags.add(uid);
        List<String> delTags = new ArrayList<>();
        // The empty default means that, with no stored id, only the new uid is removed.
        String mWxUserID = mPreferences.getString("userid", "");
        if (!TextUtils.isEmpty(mWxUserID)) {
            delTags.add(mWxUserID);
        }
        delTags.add(uid);
        if (delTags != null && delTags.size() > 0) {
            PushManager.delTags(getContext(), delTags);
        }
        // setTags is called after delTags, so uid is removed first and then set again.
        PushManager.setTags(getContext(), tags);
    }
}
