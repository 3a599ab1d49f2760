package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.lormevio.data.JointBuyData;
import com.lormevio.data.PageInfo;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * One page of the group-buy (合买) list of a game. Posts pn, ishemai, order, sortfield and gid,
 * and reads {@code <Resp code desc><rows tp pn tr><row gid hid nickid money lnum pnum aunum
 * iorder jindu views/>...</rows></Resp>}. Posts 34 with the PageInfo, then 36 with the rows of a
 * refresh or 35 with those of a further page, arg1 the row count. A Resp code other than "0"
 * posts 1 with desc, any other failure 2. Nothing is posted once the thread is interrupted.
 */
public class HemaiListFetcher extends Thread {

	private Context context;
	private Handler handler;
	private String url;
	private String pageNum;
	private int isHemai;
	private String order;
	private String sortField;
	private String gid;
	private boolean loadMore;
	private boolean running;

	public HemaiListFetcher(Context context, Handler handler, String url, String pageNum,
			int isHemai, String order, String sortField, String gid, boolean loadMore) {
		this.context = context.getApplicationContext();
		this.handler = handler;
		this.url = url;
		this.pageNum = pageNum;
		this.isHemai = isHemai;
		this.order = order;
		this.sortField = sortField;
		this.gid = gid;
		this.loadMore = loadMore;
	}

	@Override
	public void run() {
		running = true;
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		HttpSession session = null;
		InputStream is = null;
		try {
			session = Utility.createHttpClient(context);
			HttpPost post = new HttpPost(url);
			post.setHeader("Accept-Encoding", "gzip");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("pn", pageNum));
			params.add(new BasicNameValuePair("ishemai", String.valueOf(isHemai)));
			params.add(new BasicNameValuePair("order", order));
			params.add(new BasicNameValuePair("sortfield", sortField));
			params.add(new BasicNameValuePair("gid", gid));
			post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			HttpResponse response = session.execute(post);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				post(2, 0, context.getString(R.string.friendly_error_toast));
				return;
			}
			is = Utility.getResponseStream(response.getEntity());
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(is, "utf-8");
			ArrayList<JointBuyData> list = new ArrayList<JointBuyData>();
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if ("Resp".equals(name)) {
					String code = parser.getAttributeValue(null, "code");
					if (!TextUtils.isEmpty(code) && !"0".equals(code)) {
						post(1, 0, parser.getAttributeValue(null, "desc"));
						return;
					}
				} else if ("rows".equals(name)) {
					PageInfo page = new PageInfo();
					page.setCurrentPage(toInt(parser.getAttributeValue(null, "pn")));
					page.setTotalPages(toInt(parser.getAttributeValue(null, "tp")));
					page.setTotalRecords(toInt(parser.getAttributeValue(null, "tr")));
					post(34, 0, page);
				} else if ("row".equals(name)) {
					JointBuyData data = new JointBuyData();
					data.setGid(parser.getAttributeValue(null, "gid"));
					data.setHid(parser.getAttributeValue(null, "hid"));
					data.setNickid(parser.getAttributeValue(null, "nickid"));
					data.setMoney(parser.getAttributeValue(null, "money"));
					data.setLnum(parser.getAttributeValue(null, "lnum"));
					data.setPnum(parser.getAttributeValue(null, "pnum"));
					data.setAunum(parser.getAttributeValue(null, "aunum"));
					data.setIorder(parser.getAttributeValue(null, "iorder"));
					data.setJindu(parser.getAttributeValue(null, "jindu"));
					data.setViews(parser.getAttributeValue(null, "views"));
					list.add(data);
				}
			}
			post(loadMore ? 35 : 36, list.size(), list);
		} catch (Exception e) {
			post(2, 0, context.getString(R.string.friendly_error_toast));
		} finally {
			running = false;
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (session != null) {
				session.close();
			}
		}
	}

	private void post(int what, int arg1, Object obj) {
		if (isInterrupted()) {
			return;
		}
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	private static int toInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean isRunning() {
		return running;
	}
}
