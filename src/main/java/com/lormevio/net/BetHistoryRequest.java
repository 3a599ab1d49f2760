/*
 * Requests one page of betting records, ten per page, over the date range from
 * Utility.getDateRange, and reports the reply to the caller's Handler as Messages. buildBody adds
 * the paging, filter and date fields to the common parameters from getParams. parseBody walks the
 * XML reply: it sends a paging Message when it meets the rows element, turns each row element into
 * a ChaseRecord, and at the end sends the whole list. The lastPage and requestCode values given to
 * the constructor are never sent to the server. They only choose the final Message's what and are
 * echoed in arg1, so the receiver can tell which request answered.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.ChaseRecord;
import com.lormevio.data.PageInfo;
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
 * 调用该接口可以查询购彩记录
 *
 */
public class BetHistoryRequest extends UserAccountRequest {
    
    /**
     * Decides only whether the final list Message uses what 19 (true) or 11 (false).
     */
    private boolean lastPage = false;
	/**
	 * Copied into arg1 of both the paging Message and the list Message, so one Handler can route
	 * replies from several requests.
	 */
	private int requestCode;
	private String flag;
	private String pageNum;
	private String qtype;

	public BetHistoryRequest(Context context,Handler handler,String requestTag,
	        boolean lastPage,int requestCode,String pn,String flag,String qtype) {
	    super(context,handler,requestTag);
	    
		this.lastPage = lastPage;
		this.requestCode = requestCode;
		
		this.pageNum = pn;
		this.flag = flag;
		this.qtype = qtype;
	}
	
	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
	    
	    // Index 0 is sent as stime and index 1 as etime, so the array must hold at least two
	    // entries or an ArrayIndexOutOfBoundsException is thrown.
	    String [] dateString = Utility.getDateRange();
		
		List<NameValuePair> nameValuePairs = getParams();
		
		// When qtype is null or empty it is left out entirely rather than sent as an empty value.
		if(!TextUtils.isEmpty(qtype))
        	nameValuePairs.add(new BasicNameValuePair("qtype", "" + qtype)); //投注记录类型
        
        // String concatenation turns a null page number into the literal text null, so callers
        // need to pass pn.
        nameValuePairs.add(new BasicNameValuePair("pn", "" + pageNum)); //页码
        nameValuePairs.add(new BasicNameValuePair("flag", "" + flag));
        // Page size is fixed at ten records per request.
        nameValuePairs.add(new BasicNameValuePair("ps", "10"));
        
        nameValuePairs.add(new BasicNameValuePair("stime", dateString[0]));
        nameValuePairs.add(new BasicNameValuePair("etime", dateString[1]));
        
        return new UrlEncodedFormEntity(nameValuePairs,"utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String resultCode,
			String resultMessage) throws XmlPullParserException, IOException {
	    
	    super.parseBody(parser, resultCode, resultMessage);

        // A non-empty code other than 0 sends what 2 with the code and message joined by a comma;
        // for example, code 1001 and message m give 1001,m. Parsing still continues afterwards, so
        // the list Message below is sent as well.
        if (!TextUtils.isEmpty(resultCode) && !resultCode.equals("0")) {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = resultCode + "," + resultMessage;

            getHandler().sendMessage(msg);
        }
		
		// The walk starts from whatever event the parser is on after super.parseBody and moves
		// forward to END_DOCUMENT. getName returns null for non-tag events, and the string
		// comparisons below accept that.
		int type = parser.getEventType();
		
		List<ChaseRecord> listBuyerRecords = new ArrayList<ChaseRecord>();
		
		while (type != XmlPullParser.END_DOCUMENT) {
			
		    String tagName = parser.getName();
			
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				
				break;
				
			case XmlPullParser.START_TAG:
				
			    if("rows".equals(tagName)){ //取出tp
			
                    // Integer.valueOf throws NumberFormatException if pn, tp or tr is missing or
                    // not a number. That exception leaves parseBody before the list Message is
                    // sent.
                    String tr = parser.getAttributeValue(null, "tr");
                    String tp = parser.getAttributeValue(null, "tp");
                    String pn = parser.getAttributeValue(null, "pn");
                    
                    PageInfo ri = new PageInfo();
                    
                    ri.setCurrentPage(Integer.valueOf(pn));
                    ri.setTotalPages(Integer.valueOf(tp));
                    ri.setTotalRecords(Integer.valueOf(tr));
                    
                    Message msg = Message.obtain();
                    
                    // Paging info goes out as soon as rows is seen, so it reaches the Handler's
                    // queue before the list Message.
                    msg.what = 18;
                    msg.obj = ri;
                    msg.arg1 = requestCode;
                    
                    getHandler().sendMessage(msg);
                }else if ("row".equals(tagName)) {
                    
                    String gid = parser.getAttributeValue(null, "gid"); //彩种id
                    String zhid = parser.getAttributeValue(null, "zhid"); //追号id
                    String pnums = parser.getAttributeValue(null, "pnums"); //总期数
                    String finish = parser.getAttributeValue(null, "finish"); //完成期数
                    String tmoney = parser.getAttributeValue(null, "tmoney"); //金额
                    String adddate = parser.getAttributeValue(null, "adddate"); //提交时间
                    String success = parser.getAttributeValue(null, "success");
                    String bonus = parser.getAttributeValue(null, "bonus");//已中奖金
                    String casts = parser.getAttributeValue(null, "casts");//已经中奖的方案数
                    String reason = parser.getAttributeValue(null, "reason");
                    String failure = parser.getAttributeValue(null, "failure");//已退款金额
                    String zhflag = parser.getAttributeValue(null, "zhflag");
                    String zhtype = parser.getAttributeValue(null, "zhtype");
                    String detailId = parser.getAttributeValue(null, "detailid");
                    
                    // Every row becomes a record even when attributes are missing; an absent
                    // attribute is stored as null.
                    ChaseRecord cr = new ChaseRecord();
                    
                    //开始设置该订单的详情
                    cr.setGid(gid);
                    cr.setZhid(zhid);
                    cr.setPnums(pnums);
                    cr.setFinish(finish);
                    cr.setTmoney(tmoney);
                    cr.setAdddate(adddate);
                    cr.setBonus(bonus);
                    cr.setSuccess(success);
                    cr.setCasts(casts);
                    cr.setReason(reason);
                    cr.setFailure(failure);
                    cr.setZhflag(zhflag);
                    cr.setZhtype(zhtype);
                    // detailid has no setter of its own and is kept in the record's extra info.
                    cr.setExtraInfo(detailId);
                    
                    listBuyerRecords.add(cr);
                }
                
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			type = parser.next();
			
		}
		
		//表示解析成功
        
        Message msg = Message.obtain();
        // Sent once parsing reaches END_DOCUMENT. The list is empty when the reply has no row
        // elements.
        msg.obj = listBuyerRecords;
        msg.arg1 = requestCode;
        
        if(this.lastPage){
            msg.what = 19;
        }else{
            msg.what = 11;
        }
        
        getHandler().sendMessage(msg);
		

	}
}
