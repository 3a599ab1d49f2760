/*
 * Fetches match data with a GET request, without common parameters, and stamps it with the
 * server's time. onResponseReceived reads the HTTP Date header and stores it in serverTime as a
 * GMT+8 string. onStreamReceived parses the XML reply's row element into a PBPTopData, copies in
 * whatever serverTime holds at that moment, and sends message 135 with it. A failed request or a
 * bad status code sends an empty 136.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.PBPTopData;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * PbpTopRequest.java
 * 获取比赛数据，并附带服务器时间
 */
public class PbpTopRequest extends UserAccountRequest {
	
	public PbpTopRequest(Context context, Handler handler, String requestPath) {
		super(context, handler, requestPath);
		
		setAddCommonParams(false);
		
		setMethod("GET");
	}

	@Override
	protected void onFailure(String response, Exception e) {
		getHandler().sendEmptyMessage(136);
	}

	@Override
	protected void onStatusError(int statusCode) {
		getHandler().sendEmptyMessage(136);
	}

	@Override
	protected void onStreamReceived(InputStream i) throws XmlPullParserException, IOException {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(i, "UTF-8");
        int eventType = parser.getEventType();
        String tagName;
        // Null when no row element appears, and message 135 is then sent with a null obj; a later
        // row replaces an earlier one.
        PBPTopData topData = null;

        while (XmlPullParser.END_DOCUMENT != eventType) {
        	tagName = parser.getName();
        	
            switch (eventType) {
            case XmlPullParser.START_TAG:
                if ("row".equals(tagName)) {
                	topData = new PBPTopData();
                	topData.setItemId(parser.getAttributeValue(null, "itemId"));
                	topData.setSid(parser.getAttributeValue(null, "sid"));
                	topData.setHn(parser.getAttributeValue(null, "hn"));
                	topData.setGn(parser.getAttributeValue(null, "gn"));
                	topData.setHid(parser.getAttributeValue(null, "hid"));
                	topData.setTime(parser.getAttributeValue(null, "time"));
                	topData.setHtime(parser.getAttributeValue(null, "htime"));
                	topData.setHsc(parser.getAttributeValue(null, "hsc"));
                	topData.setAsc(parser.getAttributeValue(null, "asc"));
                	topData.setType(parser.getAttributeValue(null, "type"));
                	topData.setScore(parser.getAttributeValue(null, "score"));
                	// Takes the value onResponseReceived stored; it is null if that method has not
                	// run on this instance.
                	topData.setServerTime(serverTime);
                }
                break;
                
            default:
                break;
            }
            
            eventType = parser.next();
        }
        
        Message msg = getHandler().obtainMessage();
        msg.what = 135;
        msg.obj = topData;
        msg.sendToTarget();
	}
	
	/**
	 * Written by onResponseReceived and read by onStreamReceived, in the form yyyy-MM-dd HH:mm:ss
	 * for GMT+8.
	 */
	private String serverTime;

	@Override
	protected void onResponseReceived(HttpResponse response) {
		serverTime = convertToGmt8(response.getFirstHeader("Date").getValue());
	}
	
	/**
	 * Parses an HTTP Date header as GMT and reformats it in GMT+8, eight hours ahead: 16:30:00 GMT
	 * becomes 00:30:00 on the next calendar day. If parsing fails, the current device time in
	 * GMT+8 is returned instead, so the result is never null.
	 */
	private String convertToGmt8(String fromGmt) {
		// Locale.ENGLISH keeps the English day and month names parseable on devices whose default
		// locale is different.
		SimpleDateFormat sdf1 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
		sdf1.setTimeZone(TimeZone.getTimeZone("GMT"));
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		sdf2.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		String toGmt8;
		
		try {
			toGmt8 = sdf2.format(sdf1.parse(fromGmt));
		} catch (Exception e) {
			toGmt8 = sdf2.format(new Date());
		}
		
		return toGmt8;
	}
}
