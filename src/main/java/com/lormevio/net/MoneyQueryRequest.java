/*
 * Submits a game id, an amount and a source code, then reads back from one XML reply the user's
 * balance, a list of HongbaoItem entries, a pid value and the account binding flags. buildBody
 * adds the three trade fields to the common parameters. parseBody walks the reply and sends a
 * separate Handler Message for the usermoney, szc and buycount elements as each is met, while
 * collecting row elements into a list. The list is sent last, with what 64, once the walk reaches
 * the end of the document.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.BindingInfo;
import com.lormevio.data.HongbaoItem;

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
 * 调用该接口可以查询用户余额
 *
 */
public class MoneyQueryRequest extends UserAccountRequest {
	
	/**
	 * Sent unchanged as trade_imoney; no formatting or validation is applied here.
	 */
	private String amount;
	private String gameId;

	public MoneyQueryRequest(Context context,Handler handler,String requestTag,String amount,String gameId) {
		super(context,handler,requestTag);
		
		this.amount = amount;
		this.gameId = gameId;
	}
	
	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		
		List<NameValuePair> nameValuePairs = getParams();
	
		nameValuePairs.add(new BasicNameValuePair("trade_gameid", gameId));
		
		// The source value is read from AppConfig when the body is built, not when the
		// request is created.
		nameValuePairs.add(new BasicNameValuePair("trade_isource", _app.getSourceCode()));
    	
    	nameValuePairs.add(new BasicNameValuePair("trade_imoney", amount));
    	
    	return new UrlEncodedFormEntity(nameValuePairs,"utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String resultCode,
			String resultMessage) throws XmlPullParserException, IOException {
		
		// resultCode is not checked before the walk. The final list Message is therefore sent
		// whatever code the server returned, unless parsing throws.
		super.parseBody(parser, resultCode, resultMessage);
		
        int type = parser.getEventType();
        
        List<HongbaoItem> hongbaoItems = new ArrayList<HongbaoItem>();
		
        while (type != XmlPullParser.END_DOCUMENT) {
            
        	String tagName = parser.getName();
            
			switch (type) {
			
			case XmlPullParser.START_DOCUMENT:
				break;
				
			case XmlPullParser.START_TAG:
				
				if("usermoney".equals(tagName)){
					
					// The balance is read from an attribute that has the same name as its element.
					// The Message is skipped only when the attribute is absent, so an empty string
					// is still forwarded.
					String cBalance = parser.getAttributeValue(null, "usermoney");
					
					if(cBalance != null){
						
						//更新用户余额
						Message msgBalance = Message.obtain();
						msgBalance.what = 7;
						msgBalance.obj = cBalance;
						
						getHandler().sendMessage(msgBalance);
					}
					
				}else if("row".equals(tagName)){
                    
				    HongbaoItem hongbaoItem = new HongbaoItem();
                    
                    hongbaoItem.setCupacketId(parser.getAttributeValue(null, "cupacketid")); //红包编号
                    hongbaoItem.setLotteryType(parser.getAttributeValue(null, "cptid")); //彩票类型
                    hongbaoItem.setName(parser.getAttributeValue(null, "crpname")); //红包名字
                    hongbaoItem.setMoney(parser.getAttributeValue(null, "irmoney")); //红包金额
                    hongbaoItem.setAvailableMoney(parser.getAttributeValue(null, "kymoney")); //可用额度
                    hongbaoItem.setExpireDate(parser.getAttributeValue(null, "cddate")); //有效时间
                    hongbaoItem.setScale(parser.getAttributeValue(null, "scale")); //比例
                    
                    hongbaoItems.add(hongbaoItem); 
                    
                }else if("szc".equals(tagName)){ //szc
                	
                	String pid = parser.getAttributeValue(null, "pid");
                	String t = parser.getAttributeValue(null, "t"); //显示没用
                	
                	// Unlike the balance, an empty pid is not forwarded.
                	if(!TextUtils.isEmpty(pid)){
                		
                		Message msgPid = Message.obtain();
                		
                		msgPid.what = 8;
                		
                		msgPid.obj = pid;
    					
    					getHandler().sendMessage(msgPid);
                	}
                	
                }else if("buycount".equals(tagName)){ //buycount
                	
                	// The four values are forwarded as raw strings without checks. The Message is
                	// sent even when all of them are absent.
                	String mobbind = parser.getAttributeValue(null, "mobbind");
                	String idcardbind = parser.getAttributeValue(null, "idcardbind");
                	String bankcardbind  = parser.getAttributeValue(null, "bankcardbind");
                	String buycount = parser.getAttributeValue(null, "buycount");
                	
                	BindingInfo bindingInfo = new BindingInfo();
            		bindingInfo.setMobbind(mobbind);
            		bindingInfo.setCard(bankcardbind);
            		bindingInfo.setIdcard(idcardbind);
            		bindingInfo.setBankcity(buycount);//此处借用bankcity字段
            		
            		Message msg = Message.obtain();
            		
            		msg.what = 23;
            		msg.obj = bindingInfo;
            		
            		getHandler().sendMessage(msg);
                }
				
                break;
                
			case XmlPullParser.END_TAG:
				break;
			}
			
			type = parser.next();
			
		}
        
        //表示解析成功
        
        Message successMsg = Message.obtain();
        // Sent even when the reply holds no row elements, in which case the receiver gets an empty
        // list.
        successMsg.what = 64;
        successMsg.obj = hongbaoItems;
        
        getHandler().sendMessage(successMsg);

	}

}
