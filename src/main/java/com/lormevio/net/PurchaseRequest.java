/*
 * Sends a purchase type and value with the common account parameters and tells the caller's
 * Handler whether the server accepted them. Beyond what super.parseBody does, no XML is walked;
 * the outcome depends only on resultCode.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PurchaseRequest extends UserAccountRequest {
    
    private String purchaseType;
    private String purchaseValue;

    public PurchaseRequest(Context context,Handler handler, String tag,String purchaseType,String purchaseValue) {
        super(context,handler, tag);

        this.purchaseType = purchaseType;
        this.purchaseValue = purchaseValue;
    }

    @Override
    protected HttpEntity buildBody() throws UnsupportedEncodingException {
        
        List<NameValuePair> nameValuePairs = getParams();
        
        // purchval and purchase are sent exactly as passed, with no check for null or empty
        // values.
        nameValuePairs.add(new BasicNameValuePair("purchval", purchaseValue));
        nameValuePairs.add(new BasicNameValuePair("purchase", purchaseType));
        
        return new UrlEncodedFormEntity(nameValuePairs, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String resultCode,
            String resultMessage) throws XmlPullParserException, IOException {
        super.parseBody(parser, resultCode, resultMessage);
        
        // Only the exact code 0 counts as success. A null, empty or any other code sends what 2
        // with the server message as obj. Success sends what 30 with no payload, so the receiver
        // gets exactly one of the two Messages.
        if (TextUtils.isEmpty(resultCode) || !"0".equals(resultCode)) {
            //发生错误啦
            Message msg =  Message.obtain();
            msg.what = 2;
            msg.obj = resultMessage;
            
            getHandler().sendMessage(msg);
            
        }else{
            
            Message msg = Message.obtain();
            msg.what = 30;
            
            getHandler().sendMessage(msg);
        }
        
    }

}
