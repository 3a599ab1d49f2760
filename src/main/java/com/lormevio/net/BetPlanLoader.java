/*
 * Posts a bet plan (multiplier, total amount and codes) as a form to the URL from
 * AppConfig.getFilterCodeUrl on its own background thread. Results go back through the handler:
 * what 0x000 with a list of attribute maps on success, or what 0x001 with a text on failure. Each
 * path sends one message, then the finally block clears running and closes the stream and session.
 * Construct it, then call start(); isRunning reports whether run is between its first step and its
 * finally block.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.lormevio.utils.AppConfig;
import com.lormevio.utils.LotteryTips;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 投注方案加载器
 */
public class BetPlanLoader extends Thread {
	
	private Handler handler;
	private Context context;
	private int multiplier;
	private int totalAmount;
	private String codes;
	private String url;
	/**
	 * Set to true at the start of run and back to false in its finally block, whatever the
	 * outcome.
	 */
	private boolean running = false;
	
	public BetPlanLoader(Handler handler,Context context,int multiplier,int totalAmount,String codes){
		this.handler = handler;
		this.context = context.getApplicationContext();
		this.multiplier = multiplier;
		this.totalAmount = totalAmount;
		this.codes = codes;
		this.url = AppConfig.getInstance(context).getFilterCodeUrl();
	}
	
	
	/**
	 * Encodes the three fields as the UTF-8 form pairs beishu, totalmoney and codes. If the
	 * encoding is unsupported it returns null, and run passes that null to setEntity.
	 */
	public HttpEntity buildFormEntity(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("beishu", String.valueOf(multiplier)));
		params.add(new BasicNameValuePair("totalmoney",String.valueOf(totalAmount)));
		params.add(new BasicNameValuePair("codes",codes));
		
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(params,"utf-8");
			entity.setContentType("application/x-www-form-urlencoded");
		} catch (UnsupportedEncodingException e) {}
		return entity;
	}
	
	@Override
	public void run() {
		super.run();
		running = true;
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		
		InputStream is = null;
		HttpSession hs = null;
		try{
			// Utility.createHttpClient may return null. That case is reported as a request error
			// and run returns, and the finally block still executes.
			hs = Utility.createHttpClient(context);
			if(hs == null){
				//打开网络错误
				Message msg = Message.obtain();
				msg.what = 0x001;
				msg.obj = "请求错误";
				handler.sendMessage(msg);
				return;
			}
			
			HttpPost httppost = new HttpPost(url);
			httppost.setHeader("Accept-Encoding", "gzip");
			httppost.setHeader("Content-Language", "en-CA");
			httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
			httppost.setHeader("Connection", "Keep-Alive");
			// Sends LotteryTips.pendingNote as the value of the Cookie header.
			httppost.setHeader("Cookie", LotteryTips.pendingNote);
			httppost.setEntity(buildFormEntity());
			
			HttpResponse response = hs.execute(httppost);
			int status = response.getStatusLine().getStatusCode();
			if(status != HttpStatus.SC_OK){
				//服务器状态错误
				Message msg = Message.obtain();
				msg.what = 0x001;
				msg.obj = "服务器错误:"+status;
				handler.sendMessage(msg);
				return;
			}
			
			HttpEntity entity = response.getEntity();
			is = Utility.getResponseStream(entity);
			// When Utility.getResponseStream yields null, the entity's content is read as it is.
			if(is==null) is = entity.getContent();
			
			List<Map<String, String>> list = new ArrayList<Map<String,String>>();
			XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
			pullParser.setInput(is,"utf-8");
			for(int eventType = pullParser.getEventType();eventType != XmlPullParser.END_DOCUMENT;eventType=pullParser.next()){
				// getName is null for non-tag events. The comparisons below are written as
				// constant.equals(tagName), so a null name matches nothing.
				String tagName = pullParser.getName();
				
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if("Resp".equals(tagName)){
						String code = pullParser.getAttributeValue(null, "code");
						// Any Resp code other than "0", including a missing one, ends the parse:
						// its desc attribute is sent as the error text and no list is delivered.
						if(!"0".equals(code)){
							Message msg = Message.obtain();
							msg.what = 0x001;
							msg.obj = pullParser.getAttributeValue(null, "desc");
							handler.sendMessage(msg);
							return;
						}
					}else if("row".equals(tagName)){
						// Row and child entries go into one flat list in document order, tagged by
						// _type. For example, row, child, child in the body gives three maps
						// tagged row, child, child. An absent attribute is stored as a null value.
						Map<String, String> item = new HashMap<String, String>(8);
						item.put("_type", "row");
						item.put("mname", pullParser.getAttributeValue(null, "mname"));
						item.put("cl", pullParser.getAttributeValue(null, "cl"));
						item.put("name", pullParser.getAttributeValue(null, "name"));
						item.put("hn", pullParser.getAttributeValue(null, "hn"));
						item.put("gn", pullParser.getAttributeValue(null, "gn"));
						item.put("ccodes", pullParser.getAttributeValue(null, "ccodes"));
						item.put("type", pullParser.getAttributeValue(null, "type"));
						list.add(item);
					}else if("child".equals(tagName)){
						Map<String, String> item = new HashMap<String, String>(4);
						item.put("_type", "child");
						item.put("desc", pullParser.getAttributeValue(null, "desc"));
						item.put("bs",pullParser.getAttributeValue(null, "bs"));
						item.put("jj", pullParser.getAttributeValue(null, "jj"));
						list.add(item);
					}
					break;
				}
			}
			
			// Reached only when the document ends without a failing Resp. The list is empty if no
			// row or child tag appeared.
			Message msg = Message.obtain();
			msg.obj = list;
			msg.what = 0x000;
			handler.sendMessage(msg);
		}catch (ClientProtocolException e1) {
			Message msg = Message.obtain();
			msg.what = 0x001;
			msg.obj = "ClientProtocolException";
			handler.sendMessage(msg);
		}catch (ConnectTimeoutException e) {
			Message msg = Message.obtain();
			msg.what = 0x001;
			msg.obj = "连接超时";
			handler.sendMessage(msg);
		}catch (UnknownHostException e) {
			Message msg = Message.obtain();
			msg.what = 0x001;
			msg.obj = "未知的域名";
			handler.sendMessage(msg);
		}catch (IOException e) {
			// Other I/O errors send the exception's toString, unless it names a
			// SocketTimeoutException, which gets a fixed timeout text instead.
			String errObj = e.toString();
			if(errObj.contains("java.net.SocketTimeoutException")){
				errObj = "抱歉,请求数据超时";
				
			}
			Message msg = Message.obtain();
			msg.what = 0x001;
			msg.obj = errObj;
			handler.sendMessage(msg);
		}catch (XmlPullParserException e) {
			Message msg = Message.obtain();
			msg.what = 0x001;
			msg.obj = "抱歉，xml文件解析失败";
			handler.sendMessage(msg);
		}catch (Exception e) {
			// Catches whatever is left, such as runtime exceptions, so the handler still receives
			// a failure message.
			Message msg = Message.obtain();
			msg.what = 0x001;
			msg.obj = "抱歉，读取数据失败";
			handler.sendMessage(msg);
		}finally{
			// Also runs after every early return above, so on each path the flag is cleared and
			// the stream and session are closed.
			running = false;
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (hs != null)
				hs.close();
		}
	}

	
	public boolean isRunning(){
		return running;
	}
	
}
