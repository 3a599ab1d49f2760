/*
 * Reads only the top-level status of an XML response and delivers it to the handler as an
 * ApiResponse in message 139. Parsing stops at the first Resp element: its code attribute becomes
 * an int and its desc becomes the message. Network failures and bad HTTP statuses send the same
 * message number with an ApiResponse built from the context, so the receiver handles one message
 * type for every outcome.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.lormevio.data.ApiResponse;

public class StatusRequest extends UserAccountRequest {

    public StatusRequest(Context context, Handler handler, String tag,
            HashMap<String, String> params) {
        super(context, handler, tag, params);
    }

    @Override
    protected void onFailure(String tag, Exception e) {
        Message message = getHandler().obtainMessage(139);
        message.obj = ApiResponse.fromNetworkError(getContext());
        message.sendToTarget();
    }

    @Override
    protected void onStatusError(int statusCode) {
        Message message = getHandler().obtainMessage(139);
        message.obj = ApiResponse.fromStatusError(getContext());
        message.sendToTarget();
    }

    @Override
    protected void onStreamReceived(InputStream input)
            throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(input, "utf-8");
        int event = parser.getEventType();
        // The message is obtained before parsing but sent only when a Resp element is reached, so
        // a document without one delivers nothing.
        Message msg = getHandler().obtainMessage(139);
        ApiResponse response = new ApiResponse();
        msg.obj = response;
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("Resp".equals(tag)) {
                    String code = parser
                            .getAttributeValue(null, "code");
                    String desc = parser
                            .getAttributeValue(null, "desc");
                    // A code attribute of "0" gives response.code 0; a missing or non-numeric
                    // attribute makes parseInt throw NumberFormatException, which leaves
                    // onStreamReceived without sending the message.
                    response.code = Integer.parseInt(code);
                    response.message = desc;
                    msg.sendToTarget();
                    // break stops reading the stream after the first Resp element.
                    break;
                }
            }
            event = parser.next();
        }
    }

}
