/*
 * Posts the request parameters as a UTF-8 form and reads an XML reply that holds page details and
 * a list of prize records. parseBody walks the parser events. Each "rows" start tag fills a page
 * object, which is posted to the handler as message 71 as soon as it is read. Each "row" start tag
 * adds one record to a list. When the document ends, the whole list is posted once, as 73 when the
 * constructor's lastPage flag is true and 72 otherwise.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import com.lormevio.data.PrizeRecord;
import com.lormevio.data.ShengfuPage;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PrizeListRequest extends UserAccountRequest {
	
	/**
	 * Only chooses the message code for the final list; it has no effect on parsing.
	 */
	private boolean lastPage = false;
	
	public PrizeListRequest(Context context, Handler handler, String url, boolean lastPage){
		super(context, handler, url);
		this.lastPage = lastPage;
	}

	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		// Whatever getParams() returns is encoded as the form body.
		HttpEntity entity = new UrlEncodedFormEntity(getParams(), "utf-8");
		return entity;
	}

	@Override
	protected void parseBody(XmlPullParser parser, String uri, String tag) throws XmlPullParserException, IOException {
		// Parsing starts from the parser's current event, not from a fresh document start.
		int eventType = parser.getEventType();
		ShengfuPage pageInfo = new ShengfuPage();
		List<PrizeRecord> datas = new ArrayList<PrizeRecord>();
		while(eventType != XmlPullParser.END_DOCUMENT){
			String name = parser.getName();
			if(eventType == XmlPullParser.START_TAG && "row".equals(name)){
				PrizeRecord record = new PrizeRecord();
				record.setXid(parser.getAttributeValue(null, "xid"));
				record.setUid(parser.getAttributeValue(null, "uid"));
				String prize = parser.getAttributeValue(null, "prize");
				// Each space in the prize text becomes a line break, so "A B" turns into "A\nB". A
				// missing or empty prize leaves the record's prize unset.
				if(!TextUtils.isEmpty(prize)){
					prize = prize.replace(" ", "\n");
					record.setPrize(prize);
				}
				record.setMoney(parser.getAttributeValue(null, "money"));
				record.setJj(parser.getAttributeValue(null, "jj"));
				record.setHid(parser.getAttributeValue(null, "hid"));
				record.setBuyId(parser.getAttributeValue(null, "buyid"));
				datas.add(record);
			}else if(eventType == XmlPullParser.START_TAG && "rows".equals(name)){
				pageInfo.setPid(parser.getAttributeValue(null, "pid"));
				pageInfo.setCode(parser.getAttributeValue(null, "code"));
				pageInfo.setGsale(parser.getAttributeValue(null, "gsale"));
				String teamInfo = parser.getAttributeValue(null, "ginfo");
				// A missing ginfo yields an empty array, so no ginfo field is set. Only the first
				// three comma parts are kept: "x,y,z,w" sets x, y and z and drops w.
				String[] teamArr = teamInfo == null ? new String[0] : teamInfo.split(",");
				for(int i=0;i<teamArr.length;i++){
					if(i==0){
						pageInfo.setGinfo1(teamArr[i]);
					}else if(1 == i){
						pageInfo.setGinfo2(teamArr[i]);
					}else if(2 == i){
						pageInfo.setGinfo3(teamArr[i]);
					}
				}
				String ninfo = parser.getAttributeValue(null, "ninfo");
				String[] ninfoArr = ninfo == null ? new String[0] : ninfo.split(",");
				for(int i=0;i<ninfoArr.length;i++){
					if(i==0){
						pageInfo.setNinfo1(ninfoArr[i]);
					}else if(1 == i){
						pageInfo.setNinfo2(ninfoArr[i]);
					}else if(2 == i){
						pageInfo.setNinfo3(ninfoArr[i]);
					}
				}
				pageInfo.setTotal(parser.getAttributeValue(null, "total"));
				pageInfo.setPs(parser.getAttributeValue(null, "ps"));
				pageInfo.setPn(parser.getAttributeValue(null, "pn"));
				// Because this message is sent mid-parse, the handler gets code 71 before the 72
				// or 73 list message.
				Message msg = Message.obtain();
				msg.what = 71;
				msg.obj = pageInfo;
				getHandler().sendMessage(msg);
			}
			eventType = parser.next();
		}
		// The list is sent even when no row was found, in which case it is empty.
		Message msg = Message.obtain();
		if(lastPage){
			msg.what = 73;
		}else {
			msg.what = 72;
		}
		msg.obj = datas;
		getHandler().sendMessage(msg);
	}
}
