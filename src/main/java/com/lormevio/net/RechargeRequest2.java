/*
 * Builds a card recharge request. The constructor stores the amount and card values. buildBody
 * adds them to the parameters from getParams and encodes the list as a UTF-8 form body. parseBody
 * turns the server's result code into a message for the Handler given at construction.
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

public class RechargeRequest2 extends UserAccountRequest {

	private String amount;
	private String addMoney;
	private String cardNum;
	private String cardPass;
	private String dealId;

	public RechargeRequest2(Context context, Handler handler, String id,
			String addMoney, String amount, String cardNum, String cardPass,
			String dealId) {
		super(context, handler, id);
		this.amount = amount;
		this.addMoney = addMoney;
		this.amount = amount;
		this.cardNum = cardNum;
		this.cardPass = cardPass;
		this.dealId = dealId;
	}

	/**
	 * Adds six fields after the shared parameters from getParams. Five come from the constructor,
	 * and bankid is always the fixed value 9009.
	 */
	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("addmoney", addMoney));
		params.add(new BasicNameValuePair("bankid", "9009"));
		params.add(new BasicNameValuePair("tkMoney", amount));
		params.add(new BasicNameValuePair("cardnum", cardNum));
		params.add(new BasicNameValuePair("cardpass", cardPass));
		params.add(new BasicNameValuePair("dealid", dealId));
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	/**
	 * The base parsing runs first. A result of "0" sends an empty message with what 0. Any other
	 * result, including null or empty, sends what 2 with resultInfo as obj so the receiver can
	 * show the server's text.
	 */
	@Override
	protected void parseBody(XmlPullParser parser, String result,
			String resultInfo) throws XmlPullParserException, IOException {
		super.parseBody(parser, result, resultInfo);
		if (!TextUtils.isEmpty(result) && result.equals("0")) {
			getHandler().sendEmptyMessage(0);
		} else {
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = resultInfo;
			getHandler().sendMessage(msg);
		}
	}
}
