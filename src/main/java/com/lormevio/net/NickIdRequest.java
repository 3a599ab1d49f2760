/*
 * Requests a temporary nickname id and reports the outcome to the caller's Handler as one Message.
 * The constructor turns off common parameters, and an optional header set through setExtraHeader
 * is added when the request is prepared. onStreamReceived pull-parses the XML reply. It fills a
 * single Message from the Resp element's code and desc attributes and from any row element's
 * tempnickid, then sends it when Resp closes. A failed request or a bad status code sends a bare
 * 118 instead.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicHeader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * NickIdRequest.java
 * 获取昵称流水号
 */
public class NickIdRequest extends UserAccountRequest {
	/**
	 * Null until setExtraHeader is called; only a non-null header is added to the request.
	 */
	private BasicHeader extraHeader;
	
	public NickIdRequest(Context context, Handler handler,
			String requestPath, HashMap<String, String> paramsMap) {
		super(context, handler, requestPath, paramsMap);
		
		setAddCommonParams(false);
	}

	public void setExtraHeader(BasicHeader extraHeader) {
		this.extraHeader = extraHeader;
	}

	@Override
	protected void onRequestPrepared(HttpUriRequest request) {
		if (null != extraHeader) {
			request.setHeader(extraHeader);
		}
	}

	@Override
	protected void onStreamReceived(InputStream i) throws XmlPullParserException, IOException {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(i, "utf-8");
        int eventType = parser.getEventType();
        String tagName;
        // One Message is filled across parse events and sent only at the Resp end tag, so a reply
        // with no Resp element sends nothing from here.
        Message msg = getHandler().obtainMessage();
        
        while (XmlPullParser.END_DOCUMENT != eventType) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                	tagName = parser.getName();
                	if ("Resp".equals(tagName)) {
                		String code = parser.getAttributeValue(null, "code");
                		String desc = parser.getAttributeValue(null, "desc");
                		// Code "0" gives 119. Any other code gives 118, with the code parsed as an
                		// int into arg1 and desc into obj; for example, code="3" gives arg1 3.
                		if ("0".equals(code)) {
                			msg.what = 119;
                		} else {
                			msg.what = 118;
                        	msg.arg1 = Integer.valueOf(code);
                        	msg.obj = desc;
                		}
                	} else if ("row".equals(tagName)) {
                		// Overwrites obj with the row's tempnickid, so after a success reply obj
                		// holds the value of the last row seen before Resp closes.
                		msg.obj = parser.getAttributeValue(null, "tempnickid");
                	}
                    break;
                    
                case XmlPullParser.END_TAG:
                	tagName = parser.getName();
                	if ("Resp".equals(tagName)) {
                		msg.sendToTarget();
                	}
                	break;
                	
                default:
                	break;
            }
            eventType = parser.next();
        }
	}

	@Override
	protected void onFailure(String response, Exception e) {
		getHandler().sendEmptyMessage(118);
	}

	@Override
	protected void onStatusError(int statusCode) {
		getHandler().sendEmptyMessage(118);
	}
}
