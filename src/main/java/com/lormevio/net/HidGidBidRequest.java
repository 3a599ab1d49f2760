/*
 * Posts the hid, gid and bid ids as a UTF-8 form and maps the server result onto two messages: 104
 * for code "0", and 105 with the description otherwise.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HidGidBidRequest extends UserAccountRequest {

    private String hid;
    private String gid;
    private String bid;

    /**
     * The argument order is gid, hid, bid, which differs from the hid, gid, bid order used in
     * buildBody, so callers must pass them in the constructor's order.
     */
    public HidGidBidRequest(Context context, Handler handler, String tag,
            String gid, String hid, String bid) {
        super(context, handler, tag);
        this.gid = gid;
        this.hid = hid;
        this.bid = bid;
    }

    @Override
    protected HttpEntity buildBody() throws UnsupportedEncodingException {
        List<NameValuePair> params = getParams();
        params.add(new BasicNameValuePair("hid", this.hid));
        params.add(new BasicNameValuePair("gid", this.gid));
        params.add(new BasicNameValuePair("bid", this.bid));
        return new UrlEncodedFormEntity(params, "UTF-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String desc)
            throws XmlPullParserException, IOException {
        super.parseBody(parser, code, desc);
        Message msg = Message.obtain();
        // On success the message carries no object; only failure message 105 carries desc.
        if (code.equals("0")) {
            msg.what = 104;
        } else {
            msg.what = 105;
            msg.obj = desc;
        }
        getHandler().sendMessage(msg);
    }

}
