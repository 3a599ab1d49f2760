/*
 * Downloads a site list as XML from the configured site-XML URL, then sends a plain GET over the
 * same HttpSession to each site entry's host and passes every host that answers 200 to
 * AppConfig.setDomain. The work runs once on its own thread. The running flag is true only while
 * run() executes, so callers can poll isRunning() before starting another probe. The response
 * stream and the session are closed in finally, whatever the outcome.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lormevio.security.codec.HostCodec;
import com.lormevio.utils.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 去服务器取得所有domain信息（备用域名信息），
 * 并把能访问的域名保存到配置中
 * 
 */
public class BackDomainThread extends Thread {

	private Context context;
	private boolean running;
	
	public BackDomainThread(Context context) {
		// Keeps the application context rather than the caller's, so a thread that outlives an
		// Activity does not hold that Activity.
		this.context = context.getApplicationContext();
		running = false;
	}
	
	public boolean isRunning() {
		return running;
	}
	
	//解析备用域名列表
	@Override
	public void run() {
		super.run();
		// Set here and cleared in finally, so the flag also drops back to false when an exception
		// ends the run early.
		running = true;
		
		HttpSession session = null;
		InputStream is = null;
		
		try {
			session = new HttpSession(context);
			HttpGet get = new HttpGet(AppConfig.getInstance(context).getSiteXmlUrl());
			HttpResponse response = session.execute(get);
			int statusCode = response.getStatusLine().getStatusCode();
			// Only a 200 reply is parsed; any other status is logged and the run ends.
			if(statusCode == HttpStatus.SC_OK){
				is = response.getEntity().getContent();
				
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(is, "UTF-8");
				int type = parser.getEventType();
				while (XmlPullParser.END_DOCUMENT != type) {
					String name = parser.getName();
					switch (type) {
					case XmlPullParser.START_TAG:
						if("site".equals(name)){
							//get domain and test it.
							String domain = parser.getAttributeValue(null, "host");
							domain = URLDecoder.decode(domain, "UTF-8");
							domain = HostCodec.normalize(domain);
							String fullDomain = "http://" + domain;
							if(!TextUtils.isEmpty(domain)){
								// Each probe has its own try, so an unreachable or failing host is
								// logged and the scan moves on to the next site entry.
								try {
									HttpGet tmpGet = new HttpGet(fullDomain);
									HttpResponse tmpResponse = session.execute(tmpGet);
									int tmpStatusCode = tmpResponse.getStatusLine().getStatusCode();
									if(HttpStatus.SC_OK == tmpStatusCode){
										AppConfig app = AppConfig.getInstance(context);
										app.setDomain(fullDomain);
										// This break leaves only the switch, not the while loop,
										// so parsing continues and later site entries are still
										// probed.
										break;
									}
								} catch (Exception e){
									Log.e("BackDomainThread", e.toString());
								}
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					case XmlPullParser.TEXT:
						break;
					}
					type = parser.next();
				}
				Message msg = Message.obtain();
				msg.what = 27;
			} else {
				Log.i("BackDomainThread", "statusCode=" + statusCode);
			}
		} catch (ClientProtocolException e) {
			
		} catch (ConnectTimeoutException e) {
			
		} catch (UnknownHostException e) {
			
		} catch (IOException e) {
			
		} catch (XmlPullParserException e) {
			
		} finally {
			running = false;
			// Closed before the session, since the stream belongs to a response that the session
			// produced.
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(session != null){
				session.close();
			}
		}
		
	}
	

}
