/*
 * Requests the entries for one game and ticket id, turns each row element of the XML reply into a
 * PrizeDetail, and sends the list to the caller's Handler with what 55. The order number is never
 * sent to the server. It is only stamped onto each parsed record, so every entry in the list
 * carries the order number the caller supplied.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.PrizeDetail;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TicketRecordRequest extends UserAccountRequest{
	
	/**
	 * Never part of the request body; it is copied into each PrizeDetail during parsing.
	 */
	private String orderNo; //订单编号
	private String gameId; //游戏id
	private String ticketId; //彩票团号
	
	public TicketRecordRequest(Context context,Handler handler,String requestTag,
			String orderNo, String gameId, String ticketId) {
		super(context,handler,requestTag);
		
		this.orderNo = orderNo;
		this.gameId = gameId;
		this.ticketId = ticketId;
	}
	
	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		List<NameValuePair> nameValuePairs = getParams();
		
		nameValuePairs.add(new BasicNameValuePair("gid", gameId));
		nameValuePairs.add(new BasicNameValuePair("tid", ticketId));
		
		return new UrlEncodedFormEntity(nameValuePairs, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String resultCode,
			String resultMessage) throws XmlPullParserException, IOException {
		// resultCode is not checked, so the list Message is sent after any reply that parses, and
		// the list may be empty.
		super.parseBody(parser, resultCode, resultMessage);
		

        int type = parser.getEventType();
        
        List<PrizeDetail> prizeList = new ArrayList<PrizeDetail>();
		
        while (type != XmlPullParser.END_DOCUMENT) {
        	
            String tagName = parser.getName();
            // Only START_TAG events are handled; every other event falls through the switch with
            // no effect.
            switch (type) {
            
            case XmlPullParser.START_TAG:
            	if ("row".equals(tagName)) {

	    			
	    			PrizeDetail record = new PrizeDetail();
	    			
	    			record.setAmount(parser.getAttributeValue(null, "money")); //金额
	    			record.setWinAmount(parser.getAttributeValue(null, "bonus"));//奖金
	    			record.setCodes(parser.getAttributeValue(null, "codes"));//投注号码
	    			record.setOrderNo(this.orderNo); //订单编号
	    			record.setState(parser.getAttributeValue(null, "istate"));//状态
	    			
	    			prizeList.add(record);
            	}
            	break;
                
            case XmlPullParser.END_TAG:
            	
            	break;
            }
            
            type = parser.next();
            
        }
        
        //表示解析成功
        
        Message successMsg = Message.obtain();
        
        successMsg.what = 55;
        successMsg.obj = prizeList;
        
        getHandler().sendMessage(successMsg);

	}

}
