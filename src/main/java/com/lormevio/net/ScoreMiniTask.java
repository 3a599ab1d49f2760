/*
 * Fetches short live-score updates. onResponseReceived converts the HTTP Date header to GMT+8
 * time, keeps it and posts it with what 137. onStreamReceived maps each row element to a
 * ScoreMiniData stamped with that time and posts the list with what 126. A nonzero Resp code, a
 * transport failure or a bad status posts a text with what 127 instead.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.ScoreMiniData;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ScoreMiniTask extends UserAccountRequest {
	
    public ScoreMiniTask(Context context, Handler handler, String extraInfo) {
        super(context, handler, extraInfo);
    }
    
    @Override
    protected void onStatusError(int statusCode) {
    	Message message = getHandler().obtainMessage();
    	message.what = 127;
    	message.obj = "请求失败";
    	message.sendToTarget();
    }
    
    @Override
    protected void onFailure(String content, Exception excption) {
    	Message message = getHandler().obtainMessage();
    	message.what = 127;
    	message.obj = "请求出错，请重试";
    	message.sendToTarget();
	}
    
    /**
     * Set by onResponseReceived and read while rows are parsed, so rows carry null unless that
     * hook ran first.
     */
    private String serverDate;
	
	@Override
	protected void onStreamReceived(InputStream inputStream)
			throws XmlPullParserException, IOException {
		// 获取数据
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser(); 
				parser.setInput(inputStream, "utf-8");  
		int eventType = parser.getEventType();
		// Shared by the Resp error path, which returns right after sending it, and the final list
		// message.
		Message msg = getHandler().obtainMessage();
		ArrayList<ScoreMiniData> datas = new ArrayList<ScoreMiniData>();
		while(XmlPullParser.END_DOCUMENT != eventType){  
			if(eventType == XmlPullParser.START_TAG){
				String name = parser.getName();
				//异常判断
				if ("Resp".equals(name)) {
					String code = parser.getAttributeValue(null, "code");
					String detail = parser.getAttributeValue(null, "desc");
					// Any code but the string 0, an absent code included, ends parsing, and the
					// rows already built are not posted.
					if (!"0".equals(code)) {
						msg.what = 127;
						msg.obj = detail;
						msg.sendToTarget();
						return;
					}
				}
				else if ("row".equals(name)) {
					// The sid attribute goes to setSid, type becomes the status, and time becomes
					// the half start time.
					String gameId = parser.getAttributeValue(null, "sid");
					String gameType = parser.getAttributeValue(null, "type");
					String hostScore = parser.getAttributeValue(null, "hg");
					String guestScore = parser.getAttributeValue(null, "ag");
					String gameTime = parser.getAttributeValue(null, "time");
					String viewer = parser.getAttributeValue(null, "viewer");
					
					ScoreMiniData miniData = new ScoreMiniData();
					miniData.setGuestScore(guestScore);
					miniData.setSid(gameId);
					miniData.setStatus(gameType);
					miniData.setHalfStartTime(gameTime);
					miniData.setHostScore(hostScore);
					miniData.setServerTime(serverDate);
					// The view count is only set when the attribute is non-empty; otherwise the
					// object keeps its own value.
					if (!TextUtils.isEmpty(viewer)) {
						miniData.setViewCount(viewer);
					}
					datas.add(miniData);
				}
			}
			eventType = parser.next(); 
		}
		
		msg.what = 126;
		msg.obj = datas;
		msg.sendToTarget();
	}
	
	@Override
	protected void onResponseReceived(HttpResponse response) {
		Header date = response.getFirstHeader("Date");
		// A missing Date header makes getFirstHeader return null, and getValue then throws before
		// the parse fallback is reached.
		serverDate = formatDate(date.getValue());
		Message message = getHandler().obtainMessage();
		message.what = 137;
		message.obj = serverDate;
		message.sendToTarget();
	}
	
	// 处理时间，标准北京时间
	private String formatDate(String date) {
		// Same conversion as in ScoreDetailTask: the header time in GMT is reprinted as yyyy-MM-dd
		// HH:mm:ss in GMT+8, and a parse failure falls back to the current time.
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		sdf1.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		String time;
		try {
			time = sdf1.format(sdf.parse(date));
		} catch (Exception e) { // 解析失败时使用当前时间
			time = sdf1.format(new Date());
		}
		return time;
	}
}
