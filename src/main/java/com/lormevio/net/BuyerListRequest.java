/*
 * Fetches one page of fifteen user entries for one game and passes the parsed entries to the
 * caller's Handler. buildBody adds the page number, the game id, a fixed qtype of 1 and the app's
 * version code to the common parameters. parseBody either reports the server error or walks the
 * XML reply. During the walk it sends a paging Message for the rows element and builds one
 * FaqirenDetailData per row element, then sends the collected list. The lastPage flag is never
 * sent to the server; it only selects the final Message's what.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.FaqirenDetailData;
import com.lormevio.utils.Utility;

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

/**
 * 该接口用于显示带单榜
 *
 */
public class BuyerListRequest extends UserAccountRequest {
    
	private String gameId;
	private String pageNum;
	/**
	 * Only selects what 32 (true) or 31 (false) for the final list Message.
	 */
	private boolean lastPage = false;

	public BuyerListRequest(Context context,Handler handler,String requestTag,
			String pn, boolean lastPage,String gid){
	    super(context,handler,requestTag);
	    
		this.lastPage = lastPage;
		this.gameId = gid;
		this.pageNum = pn;
	}
	
	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		
		List<NameValuePair> nameValuePairs = getParams();
		
		nameValuePairs.add(new BasicNameValuePair("pn", pageNum));
		nameValuePairs.add(new BasicNameValuePair("ps", "15"));
		nameValuePairs.add(new BasicNameValuePair("gid", gameId));
        nameValuePairs.add(new BasicNameValuePair("qtype", "1"));
        // The installed version code is read from the request's Context when the body is built and
        // is sent as text.
        nameValuePairs.add(new BasicNameValuePair("aversion", 
                "" + Utility.getVersionCode(getContext())));
        
        return new UrlEncodedFormEntity(nameValuePairs,"utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String resultCode,
			String resultMessage) throws XmlPullParserException, IOException {
	    super.parseBody(parser, resultCode, resultMessage);

        // A non-empty code other than 0 sends only the server message, with what 1. The body is
        // not parsed in that case, so no paging or list Message follows.
        if(!TextUtils.isEmpty(resultCode) && !resultCode.equals("0")){
            Message msg =  Message.obtain();
            msg.what = 1;
            msg.obj = resultMessage;
            getHandler().sendMessage(msg);
        }else{
            int type = parser.getEventType();
            
            List<FaqirenDetailData> listBuyerRecords = new ArrayList<FaqirenDetailData>();
            
            while (type != XmlPullParser.END_DOCUMENT) {
                
                String tagName = parser.getName();
                
                switch (type) {
                case XmlPullParser.START_DOCUMENT:
                    
                    break;
                    
                case XmlPullParser.START_TAG:
                    if ("row".equals(tagName)) {
                        
                        FaqirenDetailData buyerRecord = new FaqirenDetailData();
                        
                        buyerRecord.setNickId(parser.getAttributeValue(null, "nickid")); //用户名
                        buyerRecord.setAuNum(parser.getAttributeValue(null, "aunum")); //跟单人数
                        buyerRecord.setTwMoney(parser.getAttributeValue(null, "twmoney"));
                        buyerRecord.setAllc(parser.getAttributeValue(null, "allc")); //跟单总金额
                        buyerRecord.setIsdz(parser.getAttributeValue(null, "isdz")); //是否已定制
                        buyerRecord.setWinTimes(parser.getAttributeValue(null, "wintimes")); //中奖次数
                        buyerRecord.setgId(parser.getAttributeValue(null, "gid")); //gid
                        buyerRecord.setrNickId(parser.getAttributeValue(null, "rnickid"));
                        buyerRecord.setDesc(parser.getAttributeValue(null, "desc"));
                        buyerRecord.setRate(parser.getAttributeValue(null, "rate"));
                        buyerRecord.setHmCount(parser.getAttributeValue(null, "hmcount"));
                        
                        // Rows are added in document order, and the list Message delivers them in
                        // that order.
                        listBuyerRecords.add(buyerRecord);
                    }else if("rows".equals(tagName)){ //取出tp
                        
                        String tp = parser.getAttributeValue(null, "tp");
                        String pn = parser.getAttributeValue(null, "pn");
                        String total = parser.getAttributeValue(null, "total");
                        
                        // The paging Message is skipped when tp is absent or empty; otherwise tp
                        // must be a valid integer or parseInt throws. obj joins tp, pn and total
                        // with commas: tp 4, pn 2 and total 57 give 4,2,57, and a missing pn or
                        // total appears as null.
                        if(!TextUtils.isEmpty(tp)){
                            
                            Message stpMsg = Message.obtain();
                            
                            stpMsg.arg1 = Integer.parseInt(tp);
                            
                            stpMsg.obj = tp+","+pn+","+total;
                            stpMsg.what = 33;
                            
                            getHandler().sendMessage(stpMsg);
                        }
                        
                    }
                    
                    break;
                case XmlPullParser.END_TAG:
                    
                    break;
                }
                
                type = parser.next();
                
            }
            //表示解析成功
            
            Message msg = Message.obtain();
            // Sent after END_DOCUMENT. Unlike the paging Message, it carries no arg1.
            msg.obj = listBuyerRecords;
            
            if(this.lastPage){
                msg.what = 32;
            }else{
                msg.what = 31;
            }
            
            getHandler().sendMessage(msg);
        }
    }

}
