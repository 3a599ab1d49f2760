/*
 * Fetches one page of WodedingzhiData records, ten per page, optionally filtered by game id and a
 * newValue field, and delivers them to the caller's Handler. buildBody adds the optional filters
 * only when they are non-empty, then the paging fields and a fixed flag of 12 and qtype of 0.
 * parseBody either reports an error code or walks the XML reply, sending a paging Message for rows
 * and collecting every row. Both the no-data code and a successful walk end with what 0 and a
 * list, so the receiver handles an empty result and a normal page the same way.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.WodedingzhiData;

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

public class WodedingzhiRequest extends UserAccountRequest{
	
	private String gameId;
	private String newValue;
	/**
	 * Sent as pn without the emptiness check that gid and newValue get.
	 */
	private String pageNum;

	public WodedingzhiRequest(Context context,Handler handler, String tag,String gameId,String newValue,String pn) {
		super(context,handler, tag);
		
		this.newValue = newValue;
		this.gameId = gameId;
		this.pageNum = pn;
	}

	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		
		List<NameValuePair> nameValuePairs = getParams();
		
		// gid is left out entirely when empty, so the query is then not limited to one game.
		if(!TextUtils.isEmpty(gameId)){
			
			nameValuePairs.add(new BasicNameValuePair("gid", gameId));
		}
		
		if(!TextUtils.isEmpty(newValue)){
			
			nameValuePairs.add(new BasicNameValuePair("newValue",newValue));
		}
		
		nameValuePairs.add(new BasicNameValuePair("ps","10"));
		nameValuePairs.add(new BasicNameValuePair("pn", pageNum));
		
		nameValuePairs.add(new BasicNameValuePair("flag","12"));
		nameValuePairs.add(new BasicNameValuePair("qtype","0"));
		
		UrlEncodedFormEntity messageEntity = new UrlEncodedFormEntity(nameValuePairs, "utf-8");
    	
    	// Overrides the content type the entity set for itself and leaves out any charset
    	// parameter. The body bytes are still encoded as UTF-8.
    	messageEntity.setContentType("application/x-www-form-urlencoded");
    	
    	return messageEntity;
	}

	@Override
	protected void parseBody(XmlPullParser parser, String resultCode,
			String resultMessage) throws XmlPullParserException, IOException {
		
		super.parseBody(parser, resultCode, resultMessage);
		
		// Created before the branch so the no-data path can send the same, empty list type that
		// the success path sends.
		List<WodedingzhiData> list = new ArrayList<WodedingzhiData>();
		
		if(!TextUtils.isEmpty(resultCode) && !resultCode.equals("0")){
			
			Message msg =  Message.obtain();
			
			// Code 2000 is treated as an empty result and sends what 0 with the empty list, the
			// same Message a successful walk sends. Any other non-zero code sends what 63 with the
			// server message, and no parsing is done.
			if(resultCode.equals("2000")){ //无数据
				
				msg.what = 0;
				msg.obj = list;
				
			}else{ 
				
				msg.what = 63;
				msg.obj = resultMessage;
			}
			
			getHandler().sendMessage(msg);
			
		}else{
			
			int eventType = parser.getEventType();
			
	        while (eventType != XmlPullParser.END_DOCUMENT) {
	        	
	            String tagName = parser.getName();
	            switch (eventType) {
	            case XmlPullParser.START_DOCUMENT:
	            	break;
	            case XmlPullParser.START_TAG:
	            	if("row".equals(tagName)){
	            		
	            		WodedingzhiData data = new WodedingzhiData();

	            		data.setRec(parser.getAttributeValue(null,"rec"));
		                data.setNickId(parser.getAttributeValue(null, "nickid"));
		                data.setGameId(parser.getAttributeValue(null, "gameid"));
		                data.setOwner(parser.getAttributeValue(null, "owner"));
		                data.setState(parser.getAttributeValue(null, "state"));
		                data.setLimit(parser.getAttributeValue(null, "limit"));
		                data.setMinMoney(parser.getAttributeValue(null, "minmoney"));
		                data.setMaxMoney(parser.getAttributeValue(null, "maxmoney"));
		                data.setAddDate(parser.getAttributeValue(null, "adddate"));
		                data.setbMoney(parser.getAttributeValue(null, "bmoney"));
		                data.setNums(parser.getAttributeValue(null, "nums"));
		                data.settMoney(parser.getAttributeValue(null, "tmoney"));
		                data.setiType(parser.getAttributeValue(null, "itype"));
		                data.setRate(parser.getAttributeValue(null, "rate"));
		                data.setBuy(parser.getAttributeValue(null, "buy"));
		                data.setItimes(parser.getAttributeValue(null, "itimes"));
		                data.setOpTime(parser.getAttributeValue(null, "optime"));
		                
		                list.add(data);
		                
	            	}else if("rows".equals(tagName)){
	                	
	                	String tp = parser.getAttributeValue(null, "tp");
	                	String pn = parser.getAttributeValue(null, "pn");
	                	String tr = parser.getAttributeValue(null, "tr");
	                	
	                	// Paging is skipped when tp is absent or empty, and a non-numeric tp makes
	                	// parseInt throw. obj joins tp, pn and tr with commas: tp 3, pn 1 and tr
	                	// 25 give 3,1,25.
	                	if(!TextUtils.isEmpty(tp)){
	                		
	                		Message tpMsg = Message.obtain();
	                		
	                		tpMsg.arg1 = Integer.parseInt(tp);
	                		
	                		tpMsg.obj = tp+","+pn+","+tr;
	                		tpMsg.what = 33;
		        			
		        			getHandler().sendMessage(tpMsg);
	                	}
	                	
	                }
	                break;
	                
	            case XmlPullParser.END_TAG:
	            	break;
	            }
	            
	            eventType = parser.next();
	            
	        }
	        
	        //表示解析成功
	        
	        Message successMsg = Message.obtain();
	        
	        // Sent after the walk whether or not any row was found.
	        successMsg.obj = list;
	        successMsg.what = 0;
	        
        	getHandler().sendMessage(successMsg);
	        
		}
		
	}

}
