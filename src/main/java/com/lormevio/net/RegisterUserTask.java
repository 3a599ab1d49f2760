/*
 * Registers a WeChat user with the server and reports the result through the Handler. The
 * constructor stores uid, openid and unionid, and buildBody sends them with the SOURCE metadata
 * value as a UTF-8 form. onStreamReceived acts on the first Resp element whose code is 0, 1001 or
 * 1002. Code 0 with appid and accesstoken stores the credentials, updates push tags and sends
 * 10000, and code 1001 sends 10002. Code 1002, missing credentials, transport failures and bad
 * statuses all send 10001.
 */
package com.lormevio.net;

import android.content.Context;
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
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 注册微信用户
 */
public class RegisterUserTask extends UserAccountRequest {

    private String uid;
    private String openid;
    private String unionid;
    private AppConfig accountManager;

    public RegisterUserTask(Context context, Handler target, String requestUrl,
                            String uid, String openid, String unionid) {
        super(context, target, requestUrl);
        this.uid = uid;
        this.openid = openid;
        this.unionid = unionid;
        accountManager = AppConfig.getInstance(context);
    }

    @Override
    protected String getRequestTag() {
        // Returns a fixed path string; nothing else in this class reads it.
        return "/wechat/registerUser.go";
    }

    @Override
    protected void onFailure(String message, Exception e) {
        // Failures and bad statuses share 10001 with a Resp code of 1002 and with a reply that
        // lacks credentials.
        getHandler().sendEmptyMessage(10001);
    }

    @Override
    protected void onStatusError(int code) {
        getHandler().sendEmptyMessage(10001);
    }

    @Override
    protected HttpEntity buildBody() throws UnsupportedEncodingException {
        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("uid", uid));
        pairList.add(new BasicNameValuePair("openid", openid));
        pairList.add(new BasicNameValuePair("unionid", unionid));
        // The SOURCE metadata integer is converted to its decimal string.
        String source = "" + Utility.getMetaInt(getContext(), "SOURCE");
        pairList.add(new BasicNameValuePair("source", source));
        return new UrlEncodedFormEntity(pairList, "utf-8");
    }

    @Override
    protected void onStreamReceived(InputStream inputStream) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(inputStream, "utf-8");
        int type = parser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) {
            switch (type) {
                case XmlPullParser.START_TAG:
                    String tag = parser.getName();
                    if ("Resp".equals(tag)) {
                        String code = parser.getAttributeValue(null, "code");
                        // Codes other than 0, 1001 and 1002 leave the switch and parsing
                        // continues; if the stream ends without one of them, no message is sent.
                        if ("0".equals(code)) {
                            String appid = parser.getAttributeValue(null, "appid");
                            String accesstoken = parser.getAttributeValue(null, "accesstoken");
                            String mUid = parser.getAttributeValue(null, "uid");
                            String flag = parser.getAttributeValue(null, "default");
                            // Both appid and accesstoken must be non-empty, otherwise nothing is
                            // saved and 10001 is sent.
                            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(accesstoken)) {
                                getHandler().sendEmptyMessage(10001);
                                return;
                            } else {
                                // The credentials, user name and push tags are updated before
                                // 10000 is sent, in the same order as a successful login, but no
                                // refresh broadcast follows.
                                accountManager.saveAtlCredentials(accesstoken, appid);
                                FragmentUserCenter.mLoginUserName = mUid;
                                setPushTags(mUid);
                                // default="1" marks the password as not set; any other value,
                                // including a missing attribute, clears the flag.
                                if ("1".equals(flag))
                                    Utility.setPasswordNotSet(getContext(), true);
                                else
                                    Utility.setPasswordNotSet(getContext(), false);
                                Message message = new Message();
                                message.what = 10000;
                                getHandler().sendMessage(message);
                                return;
                            }
                        } else if ("1001".equals(code)) {
                            // Code 1001 is the only reply mapped to 10002, so the handler can tell
                            // it apart from the other failures.
                            getHandler().sendEmptyMessage(10002);
                            return;
                        } else if ("1002".equals(code)) {
                            getHandler().sendEmptyMessage(10001);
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
        // The id stored under "userid" in Userinfo, when non-empty, is removed together with uid,
        // and uid is then set as the single tag.
        SharedPreferences mPreferences = getContext().getSharedPreferences("Userinfo", Context.MODE_PRIVATE);
        List<String> tags = new ArrayList<>();
        tags.add(uid);
        List<String> delTags = new ArrayList<>();
        String mWxUserID = mPreferences.getString("userid", "");
        if (!TextUtils.isEmpty(mWxUserID)) {
            delTags.add(mWxUserID);
        }
        delTags.add(uid);
        if (delTags != null && delTags.size() > 0) {
            PushManager.delTags(getContext(), delTags);
        }
        // setTags runs after delTags, so the uid just removed is set again.
        PushManager.setTags(getContext(), tags);
    }
}
