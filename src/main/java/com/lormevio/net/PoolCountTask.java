/*
 * Reads prize pool figures from an XML reply. The row with gid 01 fills slots 0 and 1 of
 * poolCounts with its pools and cycount attributes, and the row with gid 50 fills slots 2 and 3.
 * Once parsing ends, the array is posted with what 108 if all four slots are set; otherwise the
 * status-error hook posts what 1. Transport failures post what 2.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PoolCountTask extends UserAccountRequest {
			
	/**
	 * Slots in order are the pool and count for gid 01, then the pool and count for gid 50. The
	 * field itself is posted, so the handler receives this same array object.
	 */
	private String[] poolCounts = new String[4];

    public PoolCountTask(Context context, Handler handler, String extraInfo) {
        super(context, handler, extraInfo);
        setMethod("GET");
    }
    
    @Override
	protected void onFailure(String content, Exception excption) {
		getHandler().sendEmptyMessage(2);
	}
    
    @Override
    protected void onStatusError(int statusCode) {
    	getHandler().sendEmptyMessage(1);
    }

    @Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		// Returns no entity for the request body.
		return null;
	}
    
    @Override
	protected void onStreamReceived(InputStream inputStream)
			throws XmlPullParserException, IOException {
    	
    	// 获取数据
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser(); 
		parser.setInput(inputStream, "utf-8");  
		int eventType = parser.getEventType();
		while(XmlPullParser.END_DOCUMENT != eventType){  
			String name = parser.getName();  
			if(eventType == XmlPullParser.START_TAG){  
				if("row".equals(name) ){
					String lotteryId = parser.getAttributeValue(null, "gid");
					if ("01".equals(lotteryId)) {
						String pool = parser.getAttributeValue(null, "pools");
						/**
						 * 奖池为空，默认为“--” 
						 */
						String poolCount = parser.getAttributeValue(null, "cycount");
						// An absent attribute becomes the placeholder, so a row that is present
						// always sets both of its slots to non-null values.
						if (pool == null) {
							pool = "--";
						}
						if (poolCount == null) {
							poolCount = "--";
						}
						poolCounts[0] = pool;
						poolCounts[1] = poolCount;
					}else if ("50".equals(lotteryId)) {
						String pool = parser.getAttributeValue(null, "pools");
						/**
						 * 奖池为空，默认为“--” 
						 */
						String poolCount = parser.getAttributeValue(null, "cycount");
						if (pool == null) {
							pool = "--";
						}
						if (poolCount == null) {
							poolCount = "--";
						}
						poolCounts[2] = pool;
						poolCounts[3] = poolCount;
					}
				}
			}
			eventType = parser.next(); 
		}
		// A null slot means the matching gid row never appeared. For example, a reply with only
		// the 01 row leaves slots 2 and 3 null and ends in onStatusError(500).
		if (poolCounts[0] == null || poolCounts[1] == null || poolCounts[2] == null ||  poolCounts[3] == null) {
			this.onStatusError(500);
		}else {
			Message message = Message.obtain();
			message.what = 108;
			message.obj = poolCounts;
			getHandler().sendMessage(message);
		}
	}
    
}
