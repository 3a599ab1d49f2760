/*
 * Posts a uid and password as a UTF-8 form and reports the outcome through handler codes. A
 * transport failure sends 2, and a bad HTTP status sends 1. In the XML reply, the first "Resp" tag
 * whose code is "0" sends 100, and one whose code is "-1" sends 101. Any other code value is
 * skipped and scanning goes on, so a reply with no such Resp sends nothing.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PwdModifyThread2 extends UserAccountRequest {
	
	private String password;
    private String username;

	public PwdModifyThread2(Context context, Handler handler, String url, String username, String password) {
		super(context, handler, url);
		this.username = username;
		this.password = password;
	}

	@Override
	protected void onFailure(String errorMessage, Exception e) {
		// Every failure maps to 2; the message text and the exception are dropped.
		getHandler().sendEmptyMessage(2);
	}

	@Override
	protected void onStatusError(int code) {
		// The actual status code is not passed on; only 1 is sent.
		getHandler().sendEmptyMessage(1);
	}

	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        //添加uid属性
        params.add(new BasicNameValuePair("uid",username));
		params.add(new BasicNameValuePair("pwd",password));
		
		HttpEntity entity = new UrlEncodedFormEntity(params,"utf-8");
		return entity;
	}
	@Override
	protected void onStreamReceived(InputStream is) throws XmlPullParserException, IOException {
		// The stream is parsed directly as UTF-8 with a parser built here.
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(is, "utf-8");
		int eventType = parser.getEventType();
		while(eventType != XmlPullParser.END_DOCUMENT){
			String tag = parser.getName();
			if(eventType == XmlPullParser.START_TAG){
				if("Resp".equals(tag)){
					String code = parser.getAttributeValue(null, "code");
					if("0".equals(code)){
						getHandler().sendEmptyMessage(100);
						// The break ends the scan at the first matching Resp, so at most one
						// result message is sent.
						break;
					}else if("-1".equals(code)){
						getHandler().sendEmptyMessage(101);
						break;
					}
				}
			}
			eventType = parser.next();
		}
	}
}
