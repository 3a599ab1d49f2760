/*
 * Submits a verification code with flag "1" and tells the handler whether the server accepted it.
 * It sends message 25 with no payload on code "0", otherwise message 1 carrying the server
 * description.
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

public class CaptchaVerifyRequest extends UserAccountRequest {

    private String verifyCode;

    public CaptchaVerifyRequest(Context context, Handler handler, String tag,
            String verifyCode) {
        super(context, handler, tag);
        this.verifyCode = verifyCode;
    }

    @Override
    protected HttpEntity buildBody() throws UnsupportedEncodingException {
        List<NameValuePair> params = getParams();
        // The flag is fixed at "1" here, while RealNameRequest sends "7" and BankCardBindRequest
        // takes its flag from the caller.
        params.add(new BasicNameValuePair("flag", "1"));
        params.add(new BasicNameValuePair("yzm", verifyCode));
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String desc)
            throws XmlPullParserException, IOException {
        super.parseBody(parser, code, desc);
        // A null or empty code counts as failure, so message 1 is sent with whatever desc holds.
        if (!TextUtils.isEmpty(code) && "0".equals(code)) {
            Message msg = Message.obtain();
            msg.what = 25;
            getHandler().sendMessage(msg);
        } else {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = desc;
            getHandler().sendMessage(msg);
        }
    }
}
