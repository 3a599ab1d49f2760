/*
 * Sends a bank-card binding form and reports the outcome to the handler. The constructor stores
 * the card holder, identity, bank, region and password values. buildBody appends them to the
 * shared parameter list from getParams and URL-encodes the form as UTF-8. After the superclass has
 * handled the response, parseBody posts an empty message 0 when the result code is "0", or message
 * 107 carrying the server description otherwise.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BankCardBindRequest extends UserAccountRequest {
    private String realName;
    private String idCardNo;
    private String bankCode;
    private String bankName;
    private String provinceId;
    private String cityId;
    private String bankCard;
    private String password;
    private String flag;

    public BankCardBindRequest(Context context, Handler handler, String tag,
            String flag, String realName, String idCardNo, String bankCode,
            String bankCard, String bankName, String provinceId,
            String cityId, String password) {
        super(context, handler, tag);
        this.flag = flag;
        this.realName = realName;
        this.idCardNo = idCardNo;
        this.bankCode = bankCode;
        this.bankCard = bankCard;
        this.bankName = bankName;
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.password = password;
    }

    @Override
    protected HttpEntity buildBody() throws UnsupportedEncodingException {
        List<NameValuePair> params = getParams();
        // The keys are fixed wire names; provinceId and cityId go out under provid and cityid, so
        // renaming the fields does not change the request.
        params.add(new BasicNameValuePair("flag", flag));
        params.add(new BasicNameValuePair("realName", realName));
        params.add(new BasicNameValuePair("idCardNo", idCardNo));
        params.add(new BasicNameValuePair("bankCard", bankCard));
        params.add(new BasicNameValuePair("bankCode", bankCode));
        params.add(new BasicNameValuePair("bankName", bankName));
        params.add(new BasicNameValuePair("provid", provinceId));
        params.add(new BasicNameValuePair("cityid", cityId));
        // The password is trimmed first and then a fixed suffix string is appended before
        // Utility.encryptText runs with false, so leading or trailing spaces typed by the user
        // don't change the sent value; a null password throws NullPointerException here.
        params.add(new BasicNameValuePair("upwd", Utility.encryptText(
                password.trim() + "http://www.lottery.example/", false)));
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String desc)
            throws XmlPullParserException, IOException {
        super.parseBody(parser, code, desc);
        // Any code other than exactly "0", including null or empty, takes the failure branch, so
        // the UI always receives the server's description when binding does not succeed.
        if (!TextUtils.isEmpty(code) && "0".equals(code)) {
            getHandler().sendEmptyMessage(0);
        } else {
            Message msg = Message.obtain();
            msg.obj = desc;
            msg.what = 107;
            getHandler().sendMessage(msg);
        }
    }
}
