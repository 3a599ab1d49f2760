/*
 * Requests a nick id through the UserAccountRequest flow with common parameters turned off, and
 * turns the XML reply into one Handler message. A Resp code other than "0" sends what 109 with
 * desc. Otherwise the first row element's nickid is sent as obj under what 108. A successful Resp
 * with no row sends nothing.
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

public class NickIdRequest2 extends UserAccountRequest{

	public NickIdRequest2(Context context, Handler handler, String reqName,
			HashMap<String, String> params) {
		super(context, handler, reqName, params);
		setAddCommonParams(false);
	}
	
	@Override
	protected void onFailure(String resName, Exception e) {
		super.onFailure(resName, e);
	}
	
	@Override
	protected void onStatusError(int errorCode) {
		super.onStatusError(errorCode);
	}
	
	@Override
	protected void onStreamReceived(InputStream in)
			throws XmlPullParserException, IOException {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(in,"utf-8");
		int eventType = parser.getEventType();
		String nodeName;
		// One Message is reused. Resp sets what and row sets obj, so a row that came before any
		// Resp would be sent with what left at 0.
		Message message = getHandler().obtainMessage();
		String code,desc;
		while(eventType!=XmlPullParser.END_DOCUMENT){
			nodeName = parser.getName();
			switch(eventType){
				case XmlPullParser.START_TAG:
					if("Resp".equals(nodeName)){
						code = parser.getAttributeValue(null, "code");
						desc = parser.getAttributeValue(null, "desc");
						if(!"0".equals(code)){
							message.what = 109;
							message.obj = desc;
							message.sendToTarget();
							return;
						}
						message.what = 108;
					}else if("row".equals(nodeName)){
						message.obj = parser.getAttributeValue(null, "nickid");
						message.sendToTarget();
						return;
					}
					break;
			}
			eventType = parser.next();
		}
	}

}
