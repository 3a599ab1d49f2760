/*
 * Fetches lottery draw results with a GET request and turns each row element of the XML reply into
 * a LotteryResult. The list is saved through LotteryResultControl and then posted to the handler
 * with what 0. When a row has game id 80, a copy relabelled 81 is inserted into the list before
 * saving. Both failure hooks post an empty message with what 1.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.LotteryResult;
import com.lormevio.database.LotteryResultControl;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LotteryResultTask extends UserAccountRequest {
	

    public LotteryResultTask(Context context, Handler handler, String extralInfo) {
		super(context,handler,extralInfo);
		// Call the request with method GET
        setMethod("GET");
	}
	
	/**
	 * parse the results, store them and post them to the handler
	 */
	@Override
	protected void onStreamReceived(InputStream inputStream)
			throws XmlPullParserException, IOException {
		// 获取数据
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser(); 
		parser.setInput(inputStream, "UTF-8");  
		int eventType = parser.getEventType();
		ArrayList<LotteryResult> LotteryResultList = null;
		LotteryResult result = null;
		// Index of the last row whose game id is 80, or -1 when none has been seen; a later 80 row
		// overwrites an earlier index.
		int isResultId = -1;
		while(XmlPullParser.END_DOCUMENT != eventType){  
			String name = parser.getName();  
			if(eventType==XmlPullParser.START_TAG){  
				if("rows".equals(name)){
					// The list only exists once a rows element has opened, and each rows element
					// replaces it with an empty one.
					LotteryResultList = new ArrayList<LotteryResult>();
				}else if("row".equals(name) ){
					result = new LotteryResult();
					String lotteryId = parser.getAttributeValue(null, "gid");
					result.setPid(parser.getAttributeValue(null, "pid"));
					result.setGameId(lotteryId);
					result.setGameName(parser.getAttributeValue(null, "gname"));
					result.setAwardCode(parser.getAttributeValue(null, "code"));
					result.setAwardTime(parser.getAttributeValue(null, "awardtime"));
					result.setTryCode(parser.getAttributeValue(null, "trycode"));
					LotteryResultList.add(result);
					if (result.getGameId().equals("80")) {
						isResultId = LotteryResultList.size()-1;
					}
				}
			}
			eventType = parser.next(); 
		}
		/**
		 * 若有 80 的记录，复制一份改为 81 并插入列表
		 */
		if (LotteryResultList != null && isResultId != -1 ) {
			int size = LotteryResultList.size();
			LotteryResult qlcChart = LotteryResultList.get(isResultId).copy();
			qlcChart.setGameId("81");
			// The copy goes four places before the 80 row when that row is among the last four and
			// at least four entries precede it; otherwise it goes four places after, and failing
			// both it is appended. Example: size 10 and index 8 inserts at 4, index 2 inserts at
			// 6, and size 3 with index 1 appends.
			if (isResultId >= size -4 && isResultId-4 >= 0) {
				LotteryResultList.add(isResultId-4, qlcChart);
			}else if (isResultId < size -4 && isResultId+4 <= size) {
				LotteryResultList.add(isResultId+4, qlcChart);
			}else{
				LotteryResultList.add(qlcChart);
			}
		}
		// The list is saved before it is posted, so the stored results already include the 81
		// copy.
		LotteryResultControl.getInstance(getContext()).saveResults(LotteryResultList);  
		Message msg = getHandler().obtainMessage();  
		msg.what = 0;
		msg.obj = LotteryResultList;
		msg.sendToTarget();
	}
	
	/**
	 * failed to read data
	 */
	@Override
	protected void onFailure(String content, Exception exception) {
		getHandler().sendEmptyMessage(1);
	}
	
	/**
	 * request failed
	 */
	@Override
    protected void onStatusError(int statusCode) {
    	getHandler().sendEmptyMessage(1);
    }
	
}
