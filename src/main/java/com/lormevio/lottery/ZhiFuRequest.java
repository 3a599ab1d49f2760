/*
 * Sends a lottery purchase or payment order as a UTF-8 URL-encoded form and reports the server's
 * answer through a Handler. buildBody starts from the parameter list returned by getParams and
 * adds the order fields taken from the ZhiFuData. parseBody first runs the superclass parse, then
 * scans the remaining XML for the project id. On result "0" it posts message 62 carrying that id;
 * on any other result it posts message 2 carrying the server message.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.ZhiFuData;
import com.lormevio.net.UserAccountRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ZhiFuRequest extends UserAccountRequest {

	/**
	 * Order values copied into the form; when null, only the parameters from getParams are sent.
	 */
	private ZhiFuData zhiFuData;

	public ZhiFuRequest(Context context, Handler handler, String token,
			ZhiFuData zhiFuData) {
		super(context, handler, token);
		this.zhiFuData = zhiFuData;
	}

	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		List nameValuePairList = getParams();
		// With no order data the body still encodes whatever getParams supplied, so the request
		// goes out without order fields.
		if(zhiFuData!=null){
			nameValuePairList.add(new BasicNameValuePair("gid", zhiFuData.getmGid()));
			nameValuePairList.add(new BasicNameValuePair("hid", zhiFuData.getmHid()));
			nameValuePairList.add(new BasicNameValuePair("bnum", zhiFuData.getmBnum()));
			// The flag fields fflag, oflag, pnum, type and upay are fixed constants here rather
			// than taken from the order data.
			nameValuePairList.add(new BasicNameValuePair("fflag", "0"));
			nameValuePairList.add(new BasicNameValuePair("money", zhiFuData.getmMoney()));
			nameValuePairList.add(new BasicNameValuePair("muli", zhiFuData.getmMulti()));
			nameValuePairList.add(new BasicNameValuePair("oflag", "1"));
			nameValuePairList.add(new BasicNameValuePair("play", zhiFuData.getmPlay()));
			nameValuePairList.add(new BasicNameValuePair("pnum", "0"));
			// The source code comes from the inherited application object, not from the order.
			nameValuePairList.add(new BasicNameValuePair("source", _app.getSourceCode()));
			nameValuePairList.add(new BasicNameValuePair("tnum", zhiFuData.getmTnum()));
			nameValuePairList.add(new BasicNameValuePair("type", "0"));
			nameValuePairList.add(new BasicNameValuePair("upay", "0"));
			nameValuePairList.add(new BasicNameValuePair("wrate", zhiFuData.getmWrate()));
			nameValuePairList.add(new BasicNameValuePair("extendtype", zhiFuData.getExtendtype()));
			
			// 红包信息齐全时才提交
			if(!TextUtils.isEmpty(zhiFuData.getmCupacketid()) && !TextUtils.isEmpty(zhiFuData.getmRedpacketMoney())){
				// Both red-packet values are sent together or not at all; an order with an id but
				// an empty amount is sent as if it had no red packet.
				nameValuePairList.add(new BasicNameValuePair("cupacketid", zhiFuData.getmCupacketid()));
				nameValuePairList.add(new BasicNameValuePair("redpacket_money", zhiFuData.getmRedpacketMoney()));
			}
		}
		
		return new UrlEncodedFormEntity(nameValuePairList, HTTP.UTF_8);
	}

	@Override
	protected void parseBody(XmlPullParser parser, String result, String msg)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, result, msg);
		// Reads from wherever the superclass parse left the parser, so only events after that
		// point are scanned.
		int eventCode = parser.getEventType();
		String projid = null;
		// 读取result节点的projid属性
		while (XmlPullParser.END_DOCUMENT != eventCode) {
			String tagName = parser.getName();
			switch (eventCode) {
			case XmlPullParser.START_TAG:
				if ("result".equals(tagName)) {
					// If several result tags appear, the last one's projid wins; if none appears,
					// projid stays null and message 62 carries null.
					projid = parser.getAttributeValue(null, "projid");
				}
				break;
			default:
				break;
			}
			eventCode = parser.next();
		}
		
		// The result argument decides success, not anything found during the scan; an empty or
		// null result counts as failure.
		if (!TextUtils.isEmpty(result) && "0".equals(result)) {
			Message message = Message.obtain();
			message.what = 62;
			message.obj = projid;
			getHandler().sendMessage(message);
		} else {// 提交失败
			Message message = Message.obtain();
			message.what = 2;
			message.obj = msg;
			getHandler().sendMessage(message);
		}
	}

}
