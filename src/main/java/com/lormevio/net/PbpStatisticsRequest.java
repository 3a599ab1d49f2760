/*
 * Fetches match technical statistics with a GET request, without common parameters, and hands one
 * PBPTechnicalStatistics object to the caller's Handler. onStreamReceived pull-parses the XML
 * reply and copies each row element's paired A and B attributes into a fresh statistics object.
 * Once the document ends, it sends message 131 carrying that object. A bad HTTP status or a failed
 * request sends an empty 132 instead.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.PBPTechnicalStatistics;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * PbpStatisticsRequest.java
 * 获取技术统计信息
 */
public class PbpStatisticsRequest extends UserAccountRequest {

	public PbpStatisticsRequest(Context context, Handler handler, String requestPath) {
		super(context, handler, requestPath);
		
		setAddCommonParams(false);
		
		setMethod("GET");
	}

	@Override
	protected void onStatusError(int statusCode) {
		getHandler().sendEmptyMessage(132);
	}

	@Override
	protected void onFailure(String response, Exception e) {
		getHandler().sendEmptyMessage(132);
	}

	@Override
	protected void onStreamReceived(InputStream i) throws XmlPullParserException, IOException {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(i, "UTF-8");
        int eventType = parser.getEventType();
        String tagName;
        // Stays null when the reply has no row element; message 131 is then still sent, with a
        // null obj.
        PBPTechnicalStatistics statistics = null;

        while (XmlPullParser.END_DOCUMENT != eventType) {
        	// Read for every event; getName gives null for non-tag events, which never match
        	// "row".
        	tagName = parser.getName();
        	
            switch (eventType) {
            case XmlPullParser.START_TAG:
                if ("row".equals(tagName)) {
                	// Each row replaces the previous object, so only the last row in the document
                	// reaches the handler.
                	statistics = new PBPTechnicalStatistics();
                	// Values are copied as strings, and an attribute the row lacks leaves null in
                	// that field. Each server attribute pairs a stat with a double-underscore A or
                	// B suffix, matching the A or B side of the setter.
                	statistics.setShootNumA(parser.getAttributeValue(null, "shootNum__A"));
                	statistics.setShootNumB(parser.getAttributeValue(null, "shootNum__B"));
                	statistics.setShotsOnGoalA(parser.getAttributeValue(null, "shotsonGoal__A"));
                	statistics.setShotsOnGoalB(parser.getAttributeValue(null, "shotsonGoal__B"));
                	statistics.setFoulNumA(parser.getAttributeValue(null, "foulNum__A"));
                	statistics.setFoulNumB(parser.getAttributeValue(null, "foulNum__B"));
                	statistics.setCornerKickNumA(parser.getAttributeValue(null, "cornerkickNum__A"));
                	statistics.setCornerKickNumB(parser.getAttributeValue(null, "cornerkickNum__B"));
                	statistics.setOffsideNumA(parser.getAttributeValue(null, "offsideNum__A"));
                	statistics.setOffsideNumB(parser.getAttributeValue(null, "offsideNum__B"));
                	statistics.setYellowCardNumA(parser.getAttributeValue(null, "yellowCardNum__A"));
                	statistics.setYellowCardNumB(parser.getAttributeValue(null, "yellowCardNum__B"));
                	statistics.setRedCardNumA(parser.getAttributeValue(null, "redCardNum__A"));
                	statistics.setRedCardNumB(parser.getAttributeValue(null, "redCardNum__B"));
                	statistics.setSavesA(parser.getAttributeValue(null, "saves__A"));
                	statistics.setSavesB(parser.getAttributeValue(null, "saves__B"));
                	statistics.setPossessionTimeA(parser.getAttributeValue(null, "possessionTime__A"));
                	statistics.setPossessionTimeB(parser.getAttributeValue(null, "possessionTime__B"));
                }
                break;
                
            default:
                break;
            }
            
            eventType = parser.next();
        }
        
        // Sent only after the loop, so an XmlPullParserException or IOException thrown mid-parse
        // leaves the method before any 131 is sent.
        Message msg = getHandler().obtainMessage();
        msg.what = 131;
        msg.obj = statistics;
        msg.sendToTarget();
	}

}
