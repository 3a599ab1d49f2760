/*
 * Posts a form carrying the bid and gid values passed in and forwards the server's description to
 * the handler as message 102, whatever the result code. The second constructor also stores a time
 * string and a flag. When that flag is true, buildBody sends the first id under the key pid as
 * well as under bid.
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

public class BidGidRequest extends UserAccountRequest {
    /**
     * The pid argument is stored in bid, and this constructor leaves usePid false.
     */
    public BidGidRequest(Context context, Handler handler, String tag, String pid, String gid) {
        super(context, handler, tag);
        this.bid = pid;
        this.gid = gid;
        this.tag = tag;
    }

    public BidGidRequest(Context context, Handler handler, String tag, String pid,
            String gid, String orderTime, boolean isOrder)
    {
        super(context, handler, tag);
        this.bid = pid;
        this.gid = gid;
        this.extra = orderTime;
        this.tag = tag;
        // Only this constructor can switch buildBody to add the pid key.
        usePid = isOrder;
    }

    private String bid;
    private String gid;
    private String tag;
    private String extra;
    private boolean usePid = false;

    @Override
    protected HttpEntity buildBody() throws UnsupportedEncodingException {
        List<NameValuePair> params = getParams();
        if (usePid) {
            params.add(new BasicNameValuePair("pid", this.bid));
        } else {
            params.add(new BasicNameValuePair("bid", this.bid));
        }
        params.add(new BasicNameValuePair("bid", this.bid));
        params.add(new BasicNameValuePair("gid", this.gid));
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String desc)
            throws XmlPullParserException, IOException {
        super.parseBody(parser, code, desc);
        // There is no branch on code: success and failure both arrive as message 102, so the
        // receiver must read desc to tell them apart.
        Message msg = Message.obtain();
        msg.what = 102;
        msg.obj = desc;
        getHandler().sendMessage(msg);
    }
}
