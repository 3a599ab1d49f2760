/*
 * Sends a form-encoded POST for account login and user balance or points, then reads the XML
 * reply. The constructor puts common fields into params. buildBody appends any non-empty extra
 * fields and encodes them as UTF-8. onStreamReceived handles only the first start tag: for a
 * "Resp" element it may save credentials through AppConfig, pushes account fields to the handler
 * and to SharedPreferences, runs checkResultCode, and then hands the parser to parseBody for
 * subclasses to override. Transport failures and bad statuses are sent as message 2 unless
 * shouldRetry() returns true.
 */
package com.lormevio.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.lottery.FragmentUserCenter;
import com.lormevio.lottery.R;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.ValidationPatterns;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 *帐户登录以及积分数据请求
 */
public class UserAccountRequest extends HttpRequestTask {

    /**
     * getParams returns this same list, and buildBody appends the extra fields to it directly
     * rather than to a copy.
     */
    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

    /**
     * Filled only by the second constructor; entries with empty values are skipped when the body
     * is built.
     */
    private HashMap<String, String> mExParams = new HashMap<String, String>();

    /**
     * Already true when the constructor body first calls buildCommonParams; setAddCommonParams
     * changes it and rebuilds the list.
     */
    private boolean mIsAddCommonParams = true;
    
    private SharedPreferences userinfo;
    protected AppConfig _app;
    
    public UserAccountRequest(Context context, Handler handler, String url) {
        super(context, handler, "POST", url);
        
        _app = AppConfig.getInstance(context);
        userinfo = context.getSharedPreferences("Userinfo",0);

        // Runs after super(...), so getRequestTag can read url to decide whether appversion is
        // sent.
        buildCommonParams();
    }

    public UserAccountRequest(Context context, Handler handler, String url, HashMap<String, String> ex_params) {
        this(context, handler, url);
        mExParams.clear();
        // Replaces any earlier contents; a null ex_params makes putAll throw.
        mExParams.putAll(ex_params);
    }

    private void buildCommonParams() {
        String appversion = Utility.getVersionName(getContext()) + "";
        String acc_source = _app.getSourceCode();
        String accesstoken = _app.getAtlToken();
        String appid = _app.getAtlAppId();
        // appversion is sent when the tag is empty or differs from getCkVersionUrl(); when the tag
        // equals that URL the outer test passes, the inner one fails, and appversion is left out.
        if (TextUtils.isEmpty(getRequestTag()) ||getRequestTag().equals(_app.getCkVersionUrl())) {
            if(TextUtils.isEmpty(getRequestTag()))
            	params.add(new BasicNameValuePair("appversion", appversion));
        } else {
            params.add(new BasicNameValuePair("appversion", appversion));
        }
        params.add(new BasicNameValuePair("source", acc_source));
        if(mIsAddCommonParams){
        	if(!TextUtils.isEmpty(accesstoken)){
        		params.add(new BasicNameValuePair("accesstoken", accesstoken));
        	}
        	if(!TextUtils.isEmpty(appid)){
        		params.add(new BasicNameValuePair("appid",appid));
        	}
        	// logintype=1 is sent only when both the token and the appid are non-empty.
        	if(!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(accesstoken)){
        		params.add(new BasicNameValuePair("logintype","1"));
        	}
        }
        
        params.add(new BasicNameValuePair("mtype","1"));
    }

    public ArrayList<NameValuePair> getParams() {
        return params;
    }

    @Override
    protected void onFailure(String errMsg, Exception ex) {
        // When shouldRetry() returns true, no message reaches the handler from this failure.
        if (shouldRetry()) {
            return;
        }
        Message s_msg = Message.obtain();
        // Only the exact text "ConnectTimeoutException" maps to the timeout string; any other text
        // is appended, for example ",errMsg:null" when errMsg is null.
        if (!TextUtils.isEmpty(errMsg) && "ConnectTimeoutException".equals(errMsg)) {
            s_msg.obj = getContext().getString(R.string.access_time_out);
         } else {
            s_msg.obj = getContext().getString(R.string.friendly_error_toast)
                    + ",errMsg:" + errMsg;
        }
        s_msg.what = 2;
        getHandler().sendMessage(s_msg);
    }

    @Override
    protected void onStatusError(int errorCode) {
        if (shouldRetry()) {
            return;
        }
        Message s_msg = Message.obtain();
        s_msg.what = 2;
        s_msg.obj = getContext().getString(R.string.friendly_error_toast)
                + ",errorcode:" + errorCode;
        getHandler().sendMessage(s_msg);
    }

    @Override
    protected HttpEntity buildBody() throws UnsupportedEncodingException {

        // This is the shared params list, so the extra fields are added after the common ones.
        List<NameValuePair> list = getParams();
        if (!mExParams.isEmpty()) {
            Iterator<Map.Entry<String, String>> iter = mExParams.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                String val = entry.getValue();
                if (!TextUtils.isEmpty(val)) {
                    list.add(new BasicNameValuePair(key, val));
                }
            }
        }
        return new UrlEncodedFormEntity(list, "utf-8");
    }

    /**
     * Clearing and rebuilding drops the earlier common fields; with false, only appversion
     * (depending on the tag), source and mtype stay.
     */
    public void setAddCommonParams(boolean is_add) {
        mIsAddCommonParams = is_add;
        params.clear();
        buildCommonParams();
    }

    @Override
    protected void onStreamReceived(InputStream is) throws XmlPullParserException,
            IOException {

        XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
        pullParser.setInput(is, "utf-8");
        int xmlEventType = pullParser.getEventType();
        // The loop ends at the first start tag, because that case always returns.
        while (xmlEventType != XmlPullParser.END_DOCUMENT) {
            String xmlname = null;
            switch (xmlEventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    xmlname = pullParser.getName();
                    if (xmlname.equals("Resp")) {
                        String code = pullParser.getAttributeValue(null, "code");
                        String desc = pullParser.getAttributeValue(null, "desc");
                        String nickid = pullParser.getAttributeValue(null,"nickid");
                        // Credentials are read from the response only when the tag matches one of
                        // the four AppConfig URLs compared here.
                        if (!TextUtils.isEmpty(getRequestTag()) &&( getRequestTag().equals(_app.getLoginUrl()) || getRequestTag().equals(_app.getZfbFirstBindUrl())) || getRequestTag().equals(_app.getWechatLoginUrl())|| getRequestTag().equals(_app.getZfbBindCheckUrl())){
                            
                              String accesstoken = pullParser.getAttributeValue(null, "accesstoken");
                        	  String appid = pullParser.getAttributeValue(null, "appid");
                        	  // For the bind-check URL the success code is "1" and a refresh
                        	  // broadcast follows the save; for the other URLs it is "0". Both
                        	  // cases need a non-empty token and appid.
                        	  if(getRequestTag().equals(_app.getZfbBindCheckUrl())){
                        		  if("1".equals(code) && !TextUtils.isEmpty(accesstoken) && !TextUtils.isEmpty(appid)){
                                	  _app.saveAtlCredentials(accesstoken, appid);
                          			  getContext().sendBroadcast(new Intent("com.lormevio.webactivity.REFRESHACTION"));
                        	      }
                        	  }else{
                        		  if("0".equals(code) && !TextUtils.isEmpty(accesstoken) && !TextUtils.isEmpty(appid)){
                        			_app.saveAtlCredentials(accesstoken, appid);
                        		  }
                        	  }
                        }
                        // Account fields are read only when the response carries a nickid.
                        if(!TextUtils.isEmpty(nickid)){
                        	String usermoeny = pullParser.getAttributeValue(null, "usermoeny");
                        	String ipacketmoney = pullParser.getAttributeValue(null, "ipacketmoney");
                        	String safe = pullParser.getAttributeValue(null, "safe");//安全等级
                        	String isdl = pullParser.getAttributeValue(null, "isdl");
                        	String vmoney = pullParser.getAttributeValue(null, "vmoney");
                        	String point = pullParser.getAttributeValue(null, "point");//积分
                        	// These are static fields shared by every instance. If vmoney is
                        	// empty, dailimoney keeps its previous value even though isDL becomes
                        	// true.
                        	if(!TextUtils.isEmpty(isdl) && isdl.equals("1")){
                        		FragmentUserCenter.isDL = true;
	                        	if(!TextUtils.isEmpty(vmoney)){
	                        		FragmentUserCenter.dailimoney = vmoney;
	                        		
	                        	}
                        	}else{
                        		FragmentUserCenter.isDL = false;
                        	}
                        	if(getHandler() != null){
                        		Message m = Message.obtain();
                        		// Message 65 carries vmoney as is, which may be null.
                        		m.obj = vmoney;
                        		m.what = 65;
                        		getHandler().sendMessage(m);
                        	}
                        	String notice = pullParser.getAttributeValue(null, "notice");
                        	// Saved with a synchronous commit on this thread; a null notice
                        	// removes the key, since SharedPreferences treats putString with null
                        	// as a remove.
                        	SharedPreferences.Editor edit = userinfo.edit();
	                        	edit.putString("needreadshouzhi", notice);
	                        	edit.commit();
                        	Message msg = Message.obtain();
                        	msg.what = 7;
                        	// The four values are joined with commas, for example "12.50,0,2,300";
                        	// a missing attribute appears as "null".
                        	msg.obj = usermoeny + "," + ipacketmoney + "," + safe+","+point;
                        	this.getHandler().sendMessage(msg);
                        	
                        	Message msg1 = Message.obtain();
                        	msg1.what = 200;
                        	msg1.obj = nickid;
                        	this.getHandler().sendMessage(msg1);
                        	
                        }       
                        // checkResultCode is called for the handler messages it may send;
                        // parseBody receives the code and desc whether it returns 0 or -1.
                        if (checkResultCode(code, desc) == 0) {
                            parseBody(pullParser,code,desc);
                        } else {
                            parseBody(pullParser,code,desc);
                        }
                    } else if ("xml".equals(xmlname)) {
                        parseBody(pullParser,null,null);
                    } else {
                        parseBody(pullParser,null,null);
                    }
                    // Returns after the first element, leaving the rest of the document to
                    // parseBody.
                    return;
                case XmlPullParser.END_TAG:
                    break;
                default:
                    break;
            }
            xmlEventType = pullParser.next();
        }
    }

    /**
     * 子类重写此方法解析响应内容
     * 
     * @param pullParser
     * @param result_code
     * @param result_desc
     * @throws XmlPullParserException
     * @throws IOException
     */
    protected void parseBody(XmlPullParser pullParser,String result_code ,String result_desc) throws XmlPullParserException, IOException {
    	
    }

    /**
     * Returns 0 for a numeric code outside the listed set and -1 for a null, non-numeric or listed
     * code. Example: "9003" with an empty desc sends 10000 with the friendly toast and returns -1,
     * while "9008" returns 0.
     */
    private int checkResultCode(String result_code, String result_desc) {
        boolean reValue = result_code != null && ValidationPatterns.NUMERIC.matcher(result_code).matches();
        if (!TextUtils.isEmpty(result_desc)) {
            // This check does not depend on the code, so a listed code with this desc sends two
            // 10000 messages.
            if (result_desc.equals("用户未登录")) {
                Message s_msg = Message.obtain();
                s_msg.what = 10000;
                s_msg.obj = getContext().getString(R.string.login_again);
                getHandler().sendMessage(s_msg);
            }
        }
        if (reValue) {
            switch (Integer.valueOf(result_code)) {
                case 9001:
                case 9002:
                case 9003:
                case 9004:
                case 9005:
                case 9006:
                case 9007:
                case 9009:
                    Message s_msg = Message.obtain();
                    s_msg.what = 10000;
                    if (!TextUtils.isEmpty(result_desc)) {
                        s_msg.obj = result_desc;
                    } else {
                        s_msg.obj = getContext().getString(
                                R.string.friendly_error_toast);
                    }
                    getHandler().sendMessage(s_msg);
                    return -1;
            }
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    protected String getRequestTag() {
        // url is inherited; this tag decides which common fields are sent and how the response is
        // handled.
        return url;
    }

}
