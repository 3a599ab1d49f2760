/*
 * Submits a real-name verification form made of flag "7", the name, the password and the identity
 * number. It posts an empty message 0 to the handler on code "0", or message 1 carrying the server
 * description otherwise.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RealNameRequest extends UserAccountRequest {
    private String realName;
    private String password;
    private String idCardNo;

    /**
     * The fullname argument is stored as realName and sent under the key realName.
     */
    public RealNameRequest(Context context, Handler handler, String tag, String fullname,
            String password, String idCardNo) {
        super(context, handler, tag);
        this.realName = fullname;
        this.password = password;
        this.idCardNo = idCardNo;

    }

    @Override
    protected HttpEntity buildBody() throws UnsupportedEncodingException {
        List<NameValuePair> params = getParams();
        params.add(new BasicNameValuePair("flag", "7"));
        params.add(new BasicNameValuePair("realName", realName));
        // Unlike BankCardBindRequest, the password goes out exactly as given, with no trimming and
        // no Utility.encryptText.
        params.add(new BasicNameValuePair("upwd", password));
        params.add(new BasicNameValuePair("idCardNo", idCardNo));
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
        // This sets the Content-Type to plain form encoding without a charset parameter, replacing
        // the charset-qualified type that the UrlEncodedFormEntity constructor sets; the body
        // bytes are still UTF-8.
        entity.setContentType("application/x-www-form-urlencoded");
        return entity;
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String desc)
            throws XmlPullParserException, IOException {
        super.parseBody(parser, code, desc);
        // A null or empty code goes to the failure branch.
        if (!TextUtils.isEmpty(code) && "0".equals(code)) {
            getHandler().sendEmptyMessage(0);
        } else {
            Message msg = Message.obtain();
            msg.obj = desc;
            msg.what = 1;
            getHandler().sendMessage(msg);
        }
    }
}
