package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.lormevio.data.ChartItem;
import com.lormevio.data.ChartPageInfo;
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
 * 竞彩过关排行: one page of the parlay ranking of a jingcai game. Posts gid, pid and pn, and reads
 * {@code <Resp code desc><rows pid pn tp><row rank nickid money/>...</rows></Resp>}, money being
 * the amount won. Posts 71 with the ChartPageInfo, then 72 with the rows of a first page or 73
 * with those of a later page. A Resp code other than "0" posts 1 with desc, no network 27, any
 * other failure 2. Nothing is posted once the thread has been interrupted.
 */
public class ChartDataThread extends Thread {

	private Context context;
	private Handler handler;
	private String url;
	private String pageNum;
	private boolean loadMore;
	private String gid;
	private String pid;
	private boolean running;

	public ChartDataThread(Context context, Handler handler, String url, String pageNum,
			boolean loadMore, String gid, String pid) {
		this.context = context.getApplicationContext();
		this.handler = handler;
		this.url = url;
		this.pageNum = pageNum;
		this.loadMore = loadMore;
		this.gid = gid;
		this.pid = pid;
	}

	@Override
	public void run() {
		running = true;
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		HttpSession session = null;
		InputStream is = null;
		try {
			if (!Utility.isNetworkAvailable(context)) {
				post(27, null);
				return;
			}
			session = Utility.createHttpClient(context);
			HttpPost post = new HttpPost(url);
			post.setHeader("Accept-Encoding", "gzip");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("gid", gid));
			// An empty pid asks for the latest issue.
			params.add(new BasicNameValuePair("pid", pid == null ? "" : pid));
			params.add(new BasicNameValuePair("pn", pageNum));
			post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			HttpResponse response = session.execute(post);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				post(2, context.getString(R.string.friendly_error_toast));
				return;
			}
			is = Utility.getResponseStream(response.getEntity());
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(is, "utf-8");
			ArrayList<ChartItem> items = new ArrayList<ChartItem>();
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if ("Resp".equals(name)) {
					String code = parser.getAttributeValue(null, "code");
					if (!TextUtils.isEmpty(code) && !"0".equals(code)) {
						post(1, parser.getAttributeValue(null, "desc"));
						return;
					}
				} else if ("rows".equals(name)) {
					ChartPageInfo page = new ChartPageInfo();
					page.setPid(parser.getAttributeValue(null, "pid"));
					page.setCurrentPage(toInt(parser.getAttributeValue(null, "pn")));
					page.setTotalPages(toInt(parser.getAttributeValue(null, "tp")));
					post(71, page);
				} else if ("row".equals(name)) {
					ChartItem item = new ChartItem();
					item.setRank(parser.getAttributeValue(null, "rank"));
					item.setNickName(parser.getAttributeValue(null, "nickid"));
					item.setMoney(parser.getAttributeValue(null, "money"));
					items.add(item);
				}
			}
			post(loadMore ? 73 : 72, items);
		} catch (Exception e) {
			post(2, context.getString(R.string.friendly_error_toast));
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

	private void post(int what, Object obj) {
		if (isInterrupted()) {
			return;
		}
		Message msg = Message.obtain();
		msg.what = what;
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
