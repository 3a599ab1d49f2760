/*
 * Background thread that downloads an XML listing with HTTP GET, stores the response in a page
 * file cache keyed by URL, and parses the cached copy into SimpleInfo objects sent to a Handler.
 * run falls back to the cached copy when the network is unavailable, when the status is not 200,
 * or when the request throws. It sends an error code only when no cached copy exists. parseXml
 * checks the Resp element's code first and then collects row elements into a list. The running
 * flag is true only while run executes.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.SimpleInfo;
import com.lormevio.utils.PageFileCache;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlFetchThread extends Thread
{
	private Handler handler;

	private Context context;

	private String url;

	/**
	 * Chooses the message code for a successful parse: 88 when true, 87 when false.
	 */
	private boolean reportSuccess;

	private boolean running = false;

	public XmlFetchThread(Handler handler, Context context, String url,
			boolean reportSuccess)
	{
		this.handler = handler;
		this.context = context;
		this.url = url;
		this.reportSuccess = reportSuccess;
	}

	@Override
	public void run()
	{
		super.run();
		running = false;
		running = true;
		InputStream in = null;
		HttpSession client = null;
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		try
		{
			client = Utility.createHttpClient(this.context);
			// Without a client nothing is fetched, and the cache is not consulted on this path.
			if (null == client)
			{
				handler.sendEmptyMessage(1);
				return;
			}
			HttpGet httpGet = new HttpGet(url);
			httpGet.setHeader("encode", "utf-8");
			httpGet.setHeader("Content-Language", "");
			httpGet.setHeader("Content-Type", "application/x-www-form-urlencoded");
			httpGet.setHeader("Connection", "Keep-Alive");
			boolean netconnected = Utility.isNetworkAvailable(context);
			if (netconnected)
			{
				HttpResponse response = client.execute(httpGet);
				int statusCode = response.getStatusLine().getStatusCode();
				// A non-200 response falls through to the cached copy if one exists.
				if (statusCode != HttpStatus.SC_OK)
				{
					if (null == PageFileCache.getCache(context, url))
					{
						handler.sendEmptyMessage(2);
						return;
					}
				}
				else
				{
					HttpEntity entity = response.getEntity();
					in = entity.getContent();
					// A 200 body is written to the cache and then read back below, so the parser
					// reads the cached copy rather than the live stream.
					PageFileCache.saveCache(context, in, url);
				}
				if (null == PageFileCache.getCache(context, url))
				{
					handler.sendEmptyMessage(2);
					return;
				}
				else
				{
					in = PageFileCache.getCache(context, url);
					parseXml(in);
				}

			}
			else
			{
				if (null == PageFileCache.getCache(context, url))
				{
					handler.sendEmptyMessage(2);
					return;
				}
				else
				{
					in = PageFileCache.getCache(context, url);
					parseXml(in);
				}
			}

		}
		catch (IOException e)
		{
			// Network and cache failures use the same fallback, but they report 1 instead of 2
			// when nothing is cached.
			if (null == PageFileCache.getCache(context, url))
			{
				handler.sendEmptyMessage(1);
				return;
			}
			else
			{
				in = PageFileCache.getCache(context, url);
				parseXml(in);
			}
		}
		catch (Exception e)
		{
			if (null == PageFileCache.getCache(context, url))
			{
				handler.sendEmptyMessage(1);
				return;
			}
			else
			{
				in = PageFileCache.getCache(context, url);
				parseXml(in);
			}
		}
		finally
		{
			// Runs on every exit path, including the early returns, so the stream and the client
			// are closed each time.
			running = false;

			if (null != in)
			{
				try
				{
					in.close();
					in = null;
				}
				catch (IOException e)
				{

					e.printStackTrace();
				}
			}
			if (null != client)
			{
				client.close();
				client = null;
			}
		}
	}

	public boolean isRunning()
	{
		return running;
	}

	private void parseXml(InputStream xml)
	{
		try
		{
			SimpleInfo info = null;
			ArrayList<SimpleInfo> result = null;
			XmlPullParser parser = XmlPullParserFactory.newInstance()
					.newPullParser();
			parser.setInput(xml, "utf-8");
			int event = parser.getEventType();

			while (XmlPullParser.END_DOCUMENT != event)
			{
				String tagName = parser.getName();
				switch (event)
				{
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if ("Resp".equals(tagName))
					{
						result = new ArrayList<SimpleInfo>();
						String code = parser.getAttributeValue(null, "code");
						String desc = parser.getAttributeValue(null, "desc");
						// A missing code attribute throws here, and the outer catch then reports
						// 1. Code -1 sends 87 with no list, and any other nonzero code sends 1
						// with desc.
						if (!code.equals("0"))
						{
							if (code.equals("-1"))
							{

								Message msg = Message.obtain();
								msg.what = 87;
								msg.obj = null;
								handler.sendMessage(msg);
								return;
							}
							else
							{
								Message msg = Message.obtain();
								msg.what = 1;
								msg.obj = desc;
								handler.sendMessage(msg);
								return;
							}
						}
						String x = parser.getAttributeValue(null, "");
						String y = parser.getAttributeValue(null, "");
						String z = parser.getAttributeValue(null, "records");
						// x must parse as an integer for arg1. A non-numeric value throws, and the
						// outer catch sends 1 instead of the list.
						if (!TextUtils.isEmpty(x))
						{
							Message msg = Message.obtain();
							msg.arg1 = Integer.parseInt(x);
							msg.obj = x + "," + y + "," + z;
							msg.what = 89;
							handler.sendMessage(msg);
						}
					}
					else if ("row".equals(tagName))
					{
						// Attributes map onto the SimpleInfo fields exactly as written, not by
						// matching names. A row before any Resp finds result still null, which
						// throws and is reported as 1.
						info = new SimpleInfo();
						info.setAmount(parser.getAttributeValue(null, "desc"));
						info.setNote(parser.getAttributeValue(null, "link"));
						info.setCode(parser.getAttributeValue(null, "icon"));
						info.setName(parser.getAttributeValue(null, "name"));
						info.setDate(parser.getAttributeValue(null, "size"));
						result.add(info);
					}
					break;
				case XmlPullParser.END_TAG:

					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				default:
					break;
				}
				event = parser.next();
			}
			// If no Resp tag appeared, the list sent is null. Otherwise it holds every row,
			// possibly none.
			Message msg = Message.obtain();
			msg.obj = result;
			if (reportSuccess)
			{
				msg.what = 88;
			}
			else
			{
				msg.what = 87;
			}
			handler.sendMessage(msg);
		}
		catch (Exception e)
		{
			// Any parse error discards partial results and reports 1.
			handler.sendEmptyMessage(1);
		}
	}
}
