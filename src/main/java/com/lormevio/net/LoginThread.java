/*
 * Logs a user in by POSTing a signed form to the configured domain's mobile login path on a
 * background thread, and reports the outcome through a Handler. The constructor prepares the
 * values that buildEntity later reads: the password, the stored last-login time and the
 * preferences. run() sends the form, reads the first Resp element of the XML reply, copies its
 * results into AppConfig, FragmentUserCenter statics and preferences, then posts messages.
 */
package com.lormevio.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lormevio.lottery.FragmentUserCenter;
import com.lormevio.lottery.R;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LoginThread extends Thread {

	private Context context;
	private String userName;
	private String password;
	private boolean running;
	private Handler handler;
	private String url;
	private AppConfig config;
	SharedPreferences prefs;
	private String loginTime;
	private String lastLogin;
	
	public LoginThread(Handler handler,Context context,String userName,String password,boolean isPass) {
		this.handler = handler;
		this.context = context.getApplicationContext();
		
		this.url = AppConfig.getInstance(this.context).getDomain()+ "/user/mlogin.go";
		this.userName = userName;
		config = AppConfig.getInstance(this.context);
		// When isPass is true, the trimmed password has a fixed suffix appended and goes through
		// Utility.encryptText. Otherwise it is only trimmed, and the form and signature use it
		// exactly as given.
		if(isPass){
			this.password = Utility.encryptText(password.trim()+ "http://www.lottery.example/", false);
		}else{
			this.password= password.trim();
		}

		
			//封装用户的登入时间
			String str=context.getResources().getString(R.string.time_fortmat);
		   SimpleDateFormat  dateFormat = new SimpleDateFormat(str);
			
			prefs = context.getSharedPreferences("Userinfo", Context.MODE_PRIVATE);
			loginTime=dateFormat.format(new Date()); 
			// The key is per user: userName "amy" reads "last_loginamy". It is written only when
			// empty. So on a user's first login, lstime equals this login's time, and later logins
			// keep sending that first stored value.
			lastLogin = prefs.getString("last_login"+ this.userName, "");
			
			if(TextUtils.isEmpty(lastLogin)){
				lastLogin = loginTime;
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("last_login"+this.userName, lastLogin);
				editor.commit();
			
			}
		
	}

	public boolean isRunning() {
		return running;
	}

	@Override
	public void run() {

		super.run();
		HttpSession httpsession = new HttpSession(context);
		HttpPost httppost = new HttpPost(url);

		httppost.setHeader("encode", "utf-8");
		httppost.setHeader("Content-Language", "en-CA");
		httppost.setHeader("Content-Type",
				"application/x-www-form-urlencoded");
		httppost.setHeader("Connection", "Keep-Alive");
		httppost.setEntity(buildEntity());
		InputStream inputstream = null;
		try {
			HttpResponse response = httpsession.execute(httppost);
			HttpEntity httpentity = response.getEntity();
			String resCode = null;
			int statusCode = response.getStatusLine().getStatusCode();
			// A non-200 status sends what 10001 with a readable text, e.g. status 500 ends in
			// ",errorcode:500", and no other message follows.
			if (statusCode != HttpStatus.SC_OK) {
				Message message=Message.obtain();
				message.what=10001;
				message.obj =context.getString(R.string.friendly_error_toast)+",errorcode:"+statusCode;
				handler.sendMessage(message);
			} else {
				inputstream = httpentity.getContent();
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(inputstream, "utf-8");
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					// Event type 2 is XmlPullParser.START_TAG; the break means only the first Resp
					// element is read and the rest of the reply is skipped.
					if (eventType == 2 && "Resp".equals(name)) {
						resCode = parser.getAttributeValue(null, "code");
						parser.getAttributeValue(null, "desc");
						
						String isDL= parser.getAttributeValue(null, "isdl");
						String vmoney= parser.getAttributeValue(null, "vmoney");
						String accessToken = parser.getAttributeValue(null, "accesstoken");
						String appId = parser.getAttributeValue(null, "appid");
						if("0".equals(resCode) && !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(appId)){
							config.saveAtlCredentials(accessToken, appId);
						}
						// Any isdl other than "1", including a missing one, clears isDL. An empty
						// vmoney leaves dailimoney at its earlier value.
						if(!TextUtils.isEmpty(isDL) && isDL.equals("1")){
							FragmentUserCenter.isDL = true;
							
							if(!TextUtils.isEmpty(vmoney) ){
								FragmentUserCenter.dailimoney = vmoney;
							}
							
						}else{
							FragmentUserCenter.isDL = false;
						}
						
						if(handler!=null){
							 Message msg=Message.obtain();
							 msg.obj=vmoney;
							 msg.what=65;
							 handler.sendMessage(msg);
						 }
						
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("needreadshouzhi", parser.getAttributeValue(null, "notice"));
						editor.commit();
						break;
					}
					eventType = parser.next();
				}
				// After a Resp the handler gets what 65 and then this 10001 carrying code. If the
				// reply has no Resp, only this message is sent and obj is null.
				Message message = Message.obtain();
				message.what = 10001;
				message.obj = resCode;
				handler.sendMessage(message);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(10001);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(10001);
		} catch (Exception ignored) {
			handler.sendEmptyMessage(10001);
		} finally {
			if (null != inputstream) {
				try {
					inputstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			httpsession.close();

			running = false;
		}
	}

	protected UrlEncodedFormEntity buildEntity() {
		UrlEncodedFormEntity urlencodedformentity = null;
		try {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("uid", URLEncoder.encode(
					userName, "utf-8")));
			list.add(new BasicNameValuePair("pwd", URLEncoder.encode(
					password, "utf-8")));
			list.add(new BasicNameValuePair("merchantacctid",
					"YOUR_MERCHANT_ACCOUNT_ID"));
			list.add(new BasicNameValuePair("signtype", "1"));
			
			String signmsg = null;
					
			String urlVariablesNoKey = null;			
			String uidd = userName;
			String pwdd = password;
					// The signature text uses the raw userName and password, not the URL-encoded
					// copies added to the list. The fields come in the order signtype,
					// merchantacctid, uid, pwd, and the key is appended last before encryptText
					// hashes it.
					signmsg = "signtype=1" + "&merchantacctid=" + "YOUR_MERCHANT_ACCOUNT_ID" + "&uid="+ uidd + "&pwd=" + pwdd;
					String keyValue = "YOUR_SIGN_KEY";
					// 参数串末尾拼接签名密钥后生成签名
					urlVariablesNoKey = signmsg + "&key="+ keyValue;
					String merchantSignMsgVal = Utility.encryptText(urlVariablesNoKey,true); 
					list.add(new BasicNameValuePair("signmsg",
							merchantSignMsgVal));
			list.add(new BasicNameValuePair("lstime", lastLogin));
			
			
			
			list.add(new BasicNameValuePair("logintype", "1"));
			
			list.add(new BasicNameValuePair("appversion", Utility.getVersionName(context)+""));
			list.add(new BasicNameValuePair("source", AppConfig.getInstance(context).getSourceCode()));
			

			urlencodedformentity = new UrlEncodedFormEntity(list, "utf-8");
			urlencodedformentity.setContentType("application/x-www-form-urlencoded");

		} catch (UnsupportedEncodingException e) {
			Log.e("LoginThread", e.toString());
		}
		return urlencodedformentity;
	}
}
