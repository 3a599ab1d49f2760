/*
 * Loads one page, ten per page, of the entries of a single order and sends them to the caller's
 * Handler, together with paging details and a status label. buildBody sends the ticket id, game id
 * and page number plus a fixed flag of 39. The order id given to the constructor is not sent; it
 * is copied into every parsed entry instead. parseBody walks the XML reply: a Resp element whose
 * code is not 0 stops parsing with what 24, the rows element yields a PageInfo2 Message, and each
 * row becomes a LotteryOrderInfo. When the walk completes, the list goes out with what 57 or 56,
 * depending on lastPage.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.LotteryOrderInfo;
import com.lormevio.data.PageInfo2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LotteryResultRequest extends UserAccountRequest{
    
    private String ticketId;
    private String pageNum;
    private String gameId;
    /**
     * Chooses the final list Message: 57 when true, 56 when false. It is not sent to the server.
     */
    private boolean lastPage = false;
    /**
     * Never sent in the request. parseBody stores it on each LotteryOrderInfo through
     * setTotalMoney.
     */
    private String orderId;
    
    public LotteryResultRequest(Context context,Handler handler, String tag,
            String gameId, String lotteryTicketId, String pageNum,boolean lastPage,String orderId) {
        super(context,handler,tag);
        
        this.gameId = gameId;
        this.ticketId = lotteryTicketId;
        this.pageNum = pageNum;
        this.lastPage = lastPage;
        this.orderId = orderId;
    }
    
    @Override
    protected HttpEntity buildBody() throws UnsupportedEncodingException {
        
        List<NameValuePair> nameValuePairs = getParams();
        
        nameValuePairs.add(new BasicNameValuePair("tid", ticketId));
        nameValuePairs.add(new BasicNameValuePair("gid", gameId));
        nameValuePairs.add(new BasicNameValuePair("flag", "39"));
        nameValuePairs.add(new BasicNameValuePair("ps", "10"));
        nameValuePairs.add(new BasicNameValuePair("pn", "" + pageNum));
        
        
        // HTTP.UTF_8 names the same UTF-8 charset that the other requests pass as a literal.
        return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
    }

    /**
     * 解析中奖详情
     */
    @Override
    protected void parseBody(XmlPullParser parser, String resultCode,
            String resultMessage) throws XmlPullParserException, IOException {
        
        // resultCode is not checked here. Failure is detected instead from the Resp element's code
        // attribute during the walk.
        super.parseBody(parser, resultCode, resultMessage);
        
        int type = parser.getEventType();
        
        List<LotteryOrderInfo> lotteryOrderInfos = new ArrayList<LotteryOrderInfo>();
        
        // Holds the first non-empty reason seen. Once it is set, later rows skip the reason check,
        // so at most one status Message is sent per reply.
        String reason = null;
        // A single PageInfo2 is filled in place and passed as the Message object, so every paging
        // Message from this reply refers to the same instance.
        PageInfo2 pi = new PageInfo2();
        
        while (type != XmlPullParser.END_DOCUMENT) {
            String tagName = parser.getName();
            switch (type) {
            case XmlPullParser.START_DOCUMENT:
            case XmlPullParser.END_TAG:
                break;
            case XmlPullParser.START_TAG:

                if ("row".equals(tagName)) {
                    LotteryOrderInfo lotteryOrderInfo = new LotteryOrderInfo();

                    lotteryOrderInfo.setCodes(parser.getAttributeValue(
                            null, "ccodes")); // 购买号码

                    lotteryOrderInfo.setQi(parser.getAttributeValue(
                            null, "cperiodid")); // 期号

                    lotteryOrderInfo.setCurrentDate(parser
                            .getAttributeValue(null, "ccastdate")); // 开奖时间

                    lotteryOrderInfo.setStartDate(parser
                            .getAttributeValue(null, "cadddate")); // 计划执行时间
                    
                    lotteryOrderInfo.setCurrentMoney(parser
                            .getAttributeValue(null, "icmoney")); // 订单金额

                    lotteryOrderInfo.setKaijiangNum(parser
                            .getAttributeValue(null, "awardcode")); // 开奖号码
                    
                    lotteryOrderInfo.setZhongjiangInfo(parser
                            .getAttributeValue(null, "cwininfo")); // 中奖信息
                    
                    lotteryOrderInfo.setJiangjin(parser
                            .getAttributeValue(null, "itax")); // 奖金
                    
                    lotteryOrderInfo.setTotalMoney(this.orderId);

                    // istate is stored twice, once as current state and once as state.
                    lotteryOrderInfo.setCurrentState(parser.getAttributeValue(null, "istate"));
                    
                    lotteryOrderInfo.setJiesuanState(parser.getAttributeValue(null, "ijiesuan"));
                    
                    lotteryOrderInfo.setState(parser.getAttributeValue(null, "istate"));
                    
                    lotteryOrderInfo.setIsReturn(parser.getAttributeValue(null, "isreturn"));
                    
                    lotteryOrderInfo.setNumberCount(parser.getAttributeValue(null, "izhflag"));
                    lotteryOrderInfo.setWinNumber(parser.getAttributeValue(null, "zhtype"));
                    
                    lotteryOrderInfo.setPlayType(parser.getAttributeValue(null, "seltype"));
                    
                    lotteryOrderInfo.setMemo(parser.getAttributeValue(null, "source"));
                    
                    lotteryOrderInfos.add(lotteryOrderInfo);

                    if(TextUtils.isEmpty(reason)){
                        reason = parser.getAttributeValue(null, "reason");
                        
                        if(!TextUtils.isEmpty(reason)){
                            
                            Message msg = Message.obtain();
                            msg.what = 3;
                            
                            String s = null;
                            
                            // Only the codes 0 to 3 map to a label. Any other non-empty reason is
                            // still remembered, so it sends nothing and also stops later rows from
                            // being checked.
                            if("0".equals(reason)){
                                s = "进行中";
                            }else if("1".equals(reason)){
                                s = "已完成";
                            }else if("2".equals(reason)){
                                s = "中奖停止";
                            }else if("3".equals(reason)){
                                s = "用户手动停止";
                            }
                            
                            if(!TextUtils.isEmpty(s)){
                                msg.obj = s;
                                
                                getHandler().sendMessage(msg);
                            }
                        }
                    }
                    
                }else if("Resp".equals(tagName)){
                    // A missing code attribute counts as failure. The early return sends what 24
                    // and skips the rest of the walk and the final list Message, so the receiver
                    // gets no list at all.
                    if (parser.getAttributeValue(null, "code") == null
                            || !parser.getAttributeValue(null, "code").equals("0")) {
    
                        Message msg = Message.obtain();
                        msg.what = 24;
                        
                        getHandler().sendMessage(msg);
                        
                        return;
                    }
                    
                }else if("rows".equals(tagName)){ //取出tp
                    
                    String tp = parser.getAttributeValue(null, "tp");
                    String tr = parser.getAttributeValue(null, "tr");
                    String ps = parser.getAttributeValue(null, "ps");
                    String pn = parser.getAttributeValue(null, "pn");
                    
                    // Paging values are passed on as the raw strings from the reply, with no
                    // numeric parsing. Missing attributes therefore become null fields rather than
                    // exceptions.
                    pi.setTotalPages(tp);
                    pi.setTotalRecords(tr);
                    pi.setPageSize(ps);
                    pi.setCurrentPage(pn);
                    
                    Message msgTp = Message.obtain();
                    
                    msgTp.what = 58;
                    msgTp.obj = pi;
                    
                    getHandler().sendMessage(msgTp);
                }
                    

            }

            type = parser.next();

        }

        // Reached only when no failing Resp element was seen. The list may be empty.
        if(lastPage){ //订单是否已经结束，即为最后一页
            
            Message successMsg = Message.obtain();
            
            successMsg.obj = lotteryOrderInfos;
            successMsg.what = 57;
            
            getHandler().sendMessage(successMsg);
        }else{
            //表示解析成功
            
            Message successMsg = Message.obtain();
            
            successMsg.obj = lotteryOrderInfos;
            successMsg.what = 56;
            
            getHandler().sendMessage(successMsg);
            
        }

    }

}
