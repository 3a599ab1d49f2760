/*
 * Loads one page of news-style rows on a background thread by posting the game id and page number,
 * then parses the XML reply and reports the outcome to the handler as messages. The response is
 * written to a file cache first, and parsing always reads from that cache. If there is no network,
 * a non-200 reply or an exception, the same cache entry is used instead. The running flag is true
 * only while run is in progress.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.lormevio.data.HotMessage;
import com.lormevio.utils.PageFileCache;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 用于加载动态信息的数据
 */
public class PageLoadThread extends Thread {

	/**
	 * Receives every result: what 1 or 2 for failures, 89 for paging info, and 87 or 88 for the
	 * parsed list.
	 */
	private Handler handler;
	private Context context;
	private String url;
	private boolean running = false;
	/**
	 * Chooses the what code of the final list message: 88 when true, 87 otherwise.
	 */
	private boolean loadMore;
	private String page;
	private String gameId;

	/**
	 * The page string is sent as the pn form value and also forms part of the cache key.
	 */
	public PageLoadThread(Handler hd, Context ct, String url, String gameId,
			String page, boolean loadMore) {
		this.handler = hd;
		this.context = ct;
		this.url = url;
		this.loadMore = loadMore;
		this.page = page;
		this.gameId = gameId;
	}

	@Override
	public void run() {
		super.run();
		running = false;
		running = true;
		// Background priority keeps the network and parse work from competing with the UI thread.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		HttpSession httpclient = null;
		InputStream entity = null;
		try {
			httpclient = Utility.createHttpClient(context);
			// A null client ends the run at once with what 1, without consulting the cache.
			if (httpclient == null) {
				handler.sendEmptyMessage(1);
				return;
			}

			HttpPost post = new HttpPost(url);
			post.setHeader("encode", "utf-8");
			post.setHeader("Content-Language", "en-CA");
			post.setHeader("Content-Type", "application/x-www-form-urlencoded");
			post.setHeader("Connection", "Keep-Alive");
			UrlEncodedFormEntity form = buildFormEntity(gameId, page);
			post.setEntity(form);
			// When no network is reported, the request is skipped entirely and the code below
			// falls through to the cached copy from an earlier load.
			if (Utility.isNetworkAvailable(context)) {
				HttpResponse response = httpclient.execute(post);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity e = response.getEntity();
					entity = e.getContent();
					// The cache key joins url, gameId, "page" and page; for example gameId "01"
					// and page "3" give url + "01page3".
					PageFileCache.saveCache(context, entity, url + gameId + "page"
							+ page);
				} else {
					entity = PageFileCache.getCache(context, url + gameId + "page"
							+ page);
					if (entity == null) {
						// A non-200 reply with nothing cached reports what 2.
						handler.sendEmptyMessage(2);
						return;
					}
				}
			}
			// 数据统一从缓存读取后解析
			entity = PageFileCache.getCache(context, url + gameId + "page"
					+ page);
			if (entity == null) {
				handler.sendEmptyMessage(2);
				return;
			}
			parseResponse(entity);
		} catch (IOException e) {
			// 出错时改用缓存数据
			entity = PageFileCache.getCache(context, url + gameId + "page"
					+ page);
			// Both catch blocks act the same: parse the cached copy if there is one, or else
			// report what 1.
			if (entity == null) {
				handler.sendEmptyMessage(1);
			} else {
				parseResponse(entity);
			}
		} catch (Exception e) {
			// 出错时改用缓存数据
			entity = PageFileCache.getCache(context, url + gameId + "page"
					+ page);
			if (entity == null) {
				handler.sendEmptyMessage(1);
			} else {
				parseResponse(entity);
			}
		} finally {
			// Closing here covers both the cached stream and the client on every exit path,
			// including the early returns.
			running = false;
			if (entity != null) {
				try {
					entity.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpclient != null)
				httpclient.close();
		}
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * 构造与编码url参数
	 * 
	 * @param pn
	 *            页数
	 */
	protected UrlEncodedFormEntity buildFormEntity(String gameId, String pn) {
		UrlEncodedFormEntity entity = null;
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The gid value is added only for a non-empty id other than "worldcup". The pn value
			// is always sent.
			if (!TextUtils.isEmpty(this.gameId)
					&& !gameId.equals("worldcup")) {
				params.add(new BasicNameValuePair("gid", gameId));
			}
			params.add(new BasicNameValuePair("pn", pn));
			// If UTF-8 encoding is unsupported, the exception is printed and null is returned.
			entity = new UrlEncodedFormEntity(params, "utf-8");
			entity.setContentType("application/x-www-form-urlencoded");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * Walks the pull events once. A Resp tag starts the list and checks the status code, each row
	 * tag adds a HotMessage, and a pagelist tag sends the paging info. Any exception, such as a
	 * missing code attribute, reports what 1.
	 */
	private void parseResponse(InputStream is) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "utf-8");
			int type = parser.getEventType();
			List<HotMessage> list = null;
			HotMessage message = null;
			while (XmlPullParser.END_DOCUMENT != type) {
				String tagName = parser.getName();
				switch (type) {
				case XmlPullParser.START_TAG:
					if ("Resp".equals(tagName)) {
						list = new ArrayList<HotMessage>();
						String code = parser.getAttributeValue(null, "code");
						String desc = parser.getAttributeValue(null, "desc");
						// Any code other than "0" stops parsing. For "-1" it sends what 87 with a
						// null obj; for other codes it sends what 1 with the desc text.
						if (!code.equals("0")) {
							Message msg = Message.obtain();
							if(code.equals("-1")){
								msg.what = 87;
								msg.obj = null;
								handler.sendMessage(msg);
								return;
							}
							msg.what = 1;
							msg.obj = desc;
							handler.sendMessage(msg);
							return;
						}
					} else if ("row".equals(tagName)) {
						message = new HotMessage();
						// 解析属性值
						String ntitle = parser
								.getAttributeValue(null, "ntitle");
						String description = parser.getAttributeValue(null,
								"description");
						String ndate = parser.getAttributeValue(null, "ndate");
						String zan = parser.getAttributeValue(null, "zan");
						String gid = parser.getAttributeValue(null, "gid");
						String arcurl = parser.getAttributeValue(null, "arcurl");
						message.setTitle(ntitle);
						message.setDescription(description);
						message.setDate(ndate);
						message.setZan(zan);
						message.setGid(gid);
						message.setArcurl(arcurl);
						// The list exists only after a Resp tag; a row before it throws, and the
						// catch reports what 1.
						list.add(message);
					} else if ("pagelist".equals(tagName)) {
						// 分页信息
						String totalpage = parser.getAttributeValue(null,
								"totalpage");
						String pageno = parser.getAttributeValue(null, "pageno");
						String totalsize = parser.getAttributeValue(null,
								"totalsize");
						// The paging message is sent during parsing, before the list message. For
						// totalpage "5", pageno "2" and totalsize "48", arg1 is 5 and obj is
						// "5,2,48". A non-numeric totalpage throws, and no list message is then
						// sent.
						if (!TextUtils.isEmpty(totalpage)) {
							Message msg = Message.obtain();
							int total = Integer.parseInt(totalpage);
							msg.arg1 = total;
							msg.obj = totalpage + "," + pageno + ","
									+ totalsize;
							msg.what = 89;
							handler.sendMessage(msg);
						}
					}
				// START_TAG has no break of its own and falls into this case, which only breaks.
				case XmlPullParser.END_TAG:

					break;
				}
				type = parser.next();
			}
			// Reached only after END_DOCUMENT with no early return. The list is null if the reply
			// had no Resp tag.
			Message msg = Message.obtain();
			msg.obj = list;
			if (this.loadMore)
				msg.what = 88;
			else {
				msg.what = 87;
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			handler.sendEmptyMessage(1);
		}

	}

}
