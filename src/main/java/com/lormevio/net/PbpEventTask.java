/*
 * Requests play-by-play events with GET and with the base class's common-parameter option turned
 * off. Every row element becomes a PBPEvent, and the list is posted to the handler with what 133.
 * Both failure hooks post an empty message with what 134.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.PBPEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PbpEventTask extends UserAccountRequest {
			

    public PbpEventTask(Context context, Handler handler, String extraInfo) {
        super(context, handler, extraInfo);
        // Unlike the other tasks here, this one switches the common-parameter option off.
        setAddCommonParams(false);
        setMethod("GET");
    }
    
    @Override
	protected void onStatusError(int statusCode) {
    	getHandler().sendEmptyMessage(134);
	}
    
    @Override
    protected void onFailure(String content, Exception excption) {
		getHandler().sendEmptyMessage(134);
	}


	@Override
	protected void onStreamReceived(InputStream inputStream)
			throws XmlPullParserException, IOException {
		// 获取数据
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser(); 
			parser.setInput(inputStream, 			"UTF-8");  
		int eventType = parser.getEventType();
		// Created up front, so a reply with no row elements still posts an empty list rather than
		// null.
		ArrayList<PBPEvent> PBPEventList = new ArrayList<PBPEvent>();
		PBPEvent pbpEvent = null;
		while(XmlPullParser.END_DOCUMENT != eventType){  
			String name = parser.getName();  
			if(eventType==XmlPullParser.START_TAG){  
				if("row".equals(name) ){
					pbpEvent = new PBPEvent();
					// Attributes missing from a row leave the matching field null, since
					// getAttributeValue returns null for them.
					pbpEvent.setPn(parser.getAttributeValue(null, "pn"));
					pbpEvent.setTime(parser.getAttributeValue(null, "time"));
					pbpEvent.setEventType(parser.getAttributeValue(null, "eventType"));
					pbpEvent.setTeamType(parser.getAttributeValue(null, "teamType"));
					PBPEventList.add(pbpEvent);
				}
			}
			eventType = parser.next(); 
		}
		
		Message message = getHandler().obtainMessage();
		message.what = 133;
		message.obj = PBPEventList;		
		message.sendToTarget();
	}
    
}
