/*
 * Sends an account login request that identifies the device and carries a time key, then turns the
 * server's reply into a Handler message. It overrides the superclass's buildBody and parseBody
 * hooks. The time key given at construction is its only state. parseBody branches on the reply
 * code: "0" forwards the first row's user id and access token, "1" sets the shared login name and
 * debug flag from desc, and any other code forwards desc as a failure.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.android.utils.Base64;
import com.lormevio.common.device.DeviceInfo;
import com.lormevio.lottery.FragmentUserCenter;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.LotteryTips;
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

public class AlipayAuthCodeThread extends UserAccountRequest
{
	private String timeKey;

	public AlipayAuthCodeThread(Context context, Handler handler, String url,
			String timeKey)
	{
		super(context, handler, url);
		this.timeKey = timeKey;

	}

	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException
	{
		List<NameValuePair> body = new ArrayList<NameValuePair>();
		body.add(new BasicNameValuePair("type", "1"));
		body.add(new BasicNameValuePair("time_key", timeKey));
		body.add(new BasicNameValuePair("referer", "android"));
		body.add(new BasicNameValuePair("logintype", "1"));
		body.add(new BasicNameValuePair("source", AppConfig.getInstance(getContext()).getSourceCode()));
		// The device id and MAC address are joined with no separator, then Base64-encoded below
		// and sent as imei.
		String deviceUniqueId = DeviceInfo.getDeviceId(getContext()) + "" + Utility.getMacAddress2(getContext());
		String imei=Base64.encode(deviceUniqueId.getBytes());
		body.add(new BasicNameValuePair("imei",imei));

		return new UrlEncodedFormEntity(body, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser xpp, String code, String desc)
			throws XmlPullParserException, IOException
	{
		super.parseBody(xpp, code, desc);
		// Scans forward from the current event to the first row start tag. Only that row is used,
		// and the method returns right after sending it.
		if (!TextUtils.isEmpty(code) && "0".equals(code))
		{

			int event = xpp.getEventType();
			while (XmlPullParser.END_DOCUMENT != event)
			{
				String name = xpp.getName();
				if (XmlPullParser.START_TAG == event)
				{
					if ("row".equals(name))
					{
						String userId = xpp.getAttributeValue(null,
								"alipayuserid");
						String accessToken = xpp.getAttributeValue(null,
								"alipayaccesstoken");
						Message msg = getHandler().obtainMessage();
						msg.what = 49;
						// The two attributes are joined with the literal &DIV& separator. A
						// missing attribute appears as the text null.
						msg.obj = userId + "&DIV&" + accessToken;
						getHandler().sendMessage(msg);
						return;
					}
				}
				event = xpp.next();
			}
			// Reached only when the document ends without a row tag, so a success code with no
			// data is reported with the same code as a failure.
			Message msg = Message.obtain();
			msg.obj = desc;
			msg.what = 46;
			getHandler().sendMessage(msg);
		}
		else if (!TextUtils.isEmpty(code) && "1".equals(code))
		{
			String alipayid = "";
			String mAuthCode = "";
			try
			{
				// desc is split on the pipe, so "abc|0" gives login name abc and turns debug mode
				// on. With no pipe, reading index 1 throws, which leaves alipayid as the whole
				// desc and mAuthCode empty. A null desc throws earlier and leaves both empty.
				String[] aliInfoArr = desc.split("\\|");
				alipayid = aliInfoArr[0];
				mAuthCode = aliInfoArr[1];
			}
			catch (Exception e)
			{
				Log.d("TAG", "exception "+e.getStackTrace());
			}
			FragmentUserCenter.mLoginUserName = alipayid;
			// Any flag other than exactly "0" turns debug mode off, including the empty default
			// left after a parse failure.
			if ("0".equals(mAuthCode))
			{
				LotteryTips.debugMode = true;
			}
			else
			{
				LotteryTips.debugMode = false;
			}
			Message msg = Message.obtain();
			msg.obj = desc;
			msg.what = 47;
			getHandler().sendMessage(msg);
		}
		else
		{
			Message msg = Message.obtain();
			msg.obj = desc;
			msg.what = 46;
			getHandler().sendMessage(msg);
		}
	}
}
