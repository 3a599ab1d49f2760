/*
 * Turns the outcome of an account request into a message with code 140 for the handler, and each
 * message sent carries an ApiResponse. The two failure callbacks send a network-error or
 * status-error response. onStreamReceived fills a response from the XML body, reading only the
 * attributes of app start tags: isup goes into type, and the rest go into an UpgradeInfo stored as
 * data.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.ApiResponse;
import com.lormevio.data.UpgradeInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppUpdateTask extends UserAccountRequest {

	public AppUpdateTask(Context context, Handler handler, String url, HashMap<String, String> params) {
		super(context, handler, url, params);
	}

	@Override
	protected void onFailure(String errorInfo, Exception e) {
		Message msg = getHandler().obtainMessage(140);
		msg.obj = ApiResponse.fromNetworkError(getContext());
		msg.sendToTarget();
	}

	@Override
	protected void onStatusError(int statusCode) {
		Message msg = getHandler().obtainMessage(140);
		msg.obj = ApiResponse.fromStatusError(getContext());
		msg.sendToTarget();
	}

	@Override
	protected void onStreamReceived(InputStream is) throws XmlPullParserException, IOException {
		XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
		pullParser.setInput(is,"utf-8");
		Message msg = getHandler().obtainMessage(140);
		ApiResponse result = new ApiResponse();
		// The message holds the response before parsing starts. A body with no app tag still sends
		// an ApiResponse with its default fields, and with several app tags the last one wins.
		msg.obj = result;
		for(int eventType = pullParser.getEventType();eventType != XmlPullParser.END_DOCUMENT;eventType=pullParser.next()){
			if(eventType == XmlPullParser.START_TAG){
				if("app".equals(pullParser.getName())){
					String isup = pullParser.getAttributeValue(null, "isup");
					String type = pullParser.getAttributeValue(null, "type");
					String content = pullParser.getAttributeValue(null, "content");
					String url=pullParser.getAttributeValue(null, "url");
					String aVersion = pullParser.getAttributeValue(null, "aversion");
					// A missing or non-numeric isup makes parseInt throw, which leaves this method
					// before any message is sent.
					result.type = Integer.parseInt(isup);
					UpgradeInfo info = new UpgradeInfo();
					info.setType(type);
					info.setContent(content);
					info.setUrl(url);
					// A bad aversion does not throw: it is absorbed and the version becomes 0.
					try {
						info.setVersion(Integer.parseInt(aVersion));
					} catch (NumberFormatException e) {
						info.setVersion(0);
					}
					result.data = info;
				}
			}
		}
		msg.sendToTarget();
	}

}
