/*
 * Builds a request path from type, key, category, compositeKey and account, downloads the XML with
 * the shared Cookie header on a background-priority thread, and delivers parsed OddsItem lists to
 * the Handler. The constructors only fill fields. run reads type to choose both the path and the
 * parsing branch, and for types 4 and 5 it reads order to choose which list is delivered. Replies
 * use these what codes: 101 with data, 102 when parsing kept nothing, 2 for a non-200 status, and
 * both 2 and 103 for a caught exception. The session is closed in finally.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.lormevio.data.OddsItem;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.LotteryTips;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 后台加载赔率数据，type 决定请求地址与解析方式：
 * 0/1 公司赔率列表，2/3 赔率变化（OP/YZ），4 sfp/rqsfp 赔率，5 sp 赔率。
 */
public class XmlRateLoader extends Thread {
	private Handler handler;
	private Context context;
	private String category;
	private String key;
	/**
	 * Only the type 0/1 parser writes this field, from each rows element; the stage argument of
	 * the seven-argument constructor goes into compositeKey instead.
	 */
	private String stage;
	private String itemId;
	/**
	 * Only the seven-argument constructor assigns this field. Types 2 and 3 read it when building
	 * their path, so those types need that constructor.
	 */
	private String compositeKey;
	private int type;
	/**
	 * Chooses which list types 4 and 5 deliver (0, 1 or 2). Constructors that take no order leave
	 * it at 0.
	 */
	private int order;
	private String account;

	public XmlRateLoader(Context context, Handler handler, String key,
			int type, String account) {
		this.context = context;
		this.handler = handler;
		this.key = key;
		this.type = type;
		this.account = account;
	}
	public XmlRateLoader(Context context, Handler handler, String key,
			int type,int order, String account) {
		this.context = context;
		this.handler = handler;
		this.key = key;
		this.type = type;
		this.order = order;
		this.account = account;
	}

	public XmlRateLoader(Context context, Handler handler, String key,
			String category, String stage,int type, String account) {
		this.context = context;
		this.handler = handler;
		this.key = key;
		this.category = category;
		this.type = type;
		this.account = account;
		// 组合键格式为 key_stage
		compositeKey = new StringBuffer().append(key).append("_")
				.append(stage).toString();
	}

	@Override
	public void run() {
		HttpGet get = null;
		HttpResponse response = null;
		HttpSession session = null;
		try {
			// 此线程在后台跑，使用后台优先级
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			session = Utility.createHttpClient(context);
			String path = "";
			// A type outside 0 to 5 matches no case and leaves path as the empty string.
			switch (type) {
			case 0:
				path = AppConfig.getInstance(context).getOuDataUrl(account)
						+ key + ".xml";
				break;
			case 1:
				path = AppConfig.getInstance(context).getYaDataUrl(account) + key
						+ ".xml";
				break;
			case 2:
				// Worked example: key "a_b", stage "c" gives compositeKey "a_b_c". The first
				// substring runs from index 2 to 3, giving "b", and the second runs from 2 to the
				// end, giving "b_c". The path is newOddsUrl + category + "/OP/b/b_c.xml". With an
				// empty key, compositeKey is "_c", so substring(1, 0) throws, and the catch-all
				// sends 2 and 103.
				if (TextUtils.isEmpty(key) || key.contains("_")) {
					path = AppConfig.getInstance(context).getNewOddsUrl(account)
							+ category
							+ "/OP/"
							+ compositeKey.substring(
									compositeKey.indexOf("_") + 1,
									compositeKey.lastIndexOf("_"))
							+ "/"
							+ compositeKey.substring(
									compositeKey.indexOf("_") + 1,
									compositeKey.length()) + ".xml";
				} else {
					// Worked example: key "123", stage "5" gives compositeKey "123_5", and the
					// path ends in category + "/OP/123/123_5.xml".
					path = AppConfig.getInstance(context).getNewOddsUrl(account)
							+ category + "/OP/" + key + "/" + compositeKey
							+ ".xml";
				}
				break;
			case 3:
				// Same path rules as type 2, with the "/YZ/" segment in place of "/OP/".
				if (TextUtils.isEmpty(key) || key.contains("_")) {
					path = AppConfig.getInstance(context).getNewOddsUrl(account)
							+ category
							+ "/YZ/"
							+ compositeKey.substring(
									compositeKey.indexOf("_") + 1,
									compositeKey.lastIndexOf("_"))
							+ "/"
							+ compositeKey.substring(
									compositeKey.indexOf("_") + 1,
									compositeKey.length()) + ".xml";
				} else {
					path = AppConfig.getInstance(context).getNewOddsUrl(account)
							+ category + "/YZ/" + key + "/" + compositeKey
							+ ".xml";
				}
				break;
			case 4:
				// Types 4 and 5 append key straight to the base URL, with no ".xml" suffix.
				path = AppConfig.getInstance(context).getSptrendUrl(account) + key;
				break;
			case 5:
				path = AppConfig.getInstance(context).getTcoSptrendUrl(account) + key;
				break;
			}
			get = new HttpGet(path);
			// The cookie value comes from the static LotteryTips.pendingNote, so every loader
			// sends whatever value that field holds when run executes.
			get.setHeader("Cookie", LotteryTips.pendingNote);
			response = session.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream is = response.getEntity().getContent();
				XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance()
						.newPullParser();
				xmlPullParser.setInput(is, "utf-8");
				if (type == 0 || type == 1) {
					int eventType = xmlPullParser.getEventType();
					ArrayList<OddsItem> rowList = new ArrayList<OddsItem>();
					ArrayList<OddsItem> klzsList = new ArrayList<OddsItem>();
					ArrayList<OddsItem> slList = new ArrayList<OddsItem>();
					ArrayList<ArrayList<OddsItem>> allLists = new ArrayList<ArrayList<OddsItem>>();
					// The most recent non-empty stage and itemId seen on a rows element; they
					// label each row that follows.
					String currentStage = null;
					String currentItemId = null;
					while (eventType != XmlPullParser.END_DOCUMENT) {
						String nodeName = xmlPullParser.getName();
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							// 有需要解析DTD和XML文件的时候，就需要处理解析开始这个事件
							break;
						case XmlPullParser.START_TAG:
							if ("rows".equals(nodeName)) {
								stage = xmlPullParser.getAttributeValue(null,
										"stage");
								itemId = xmlPullParser.getAttributeValue(null,
										"itemId");
							}
							// These checks run on every start tag, but stage and itemId change
							// only at rows elements. Their values therefore carry forward to later
							// rows. A rows element with an empty stage leaves currentStage at its
							// earlier value. When no value was ever seen, the item falls back to
							// category or key.
							if (!TextUtils.isEmpty(stage)) {
								currentStage = stage;
							}
							if (!TextUtils.isEmpty(itemId)) {
								currentItemId = itemId;
							}
							// A row is kept only when return__rate is non-empty. The other
							// attributes are stored as read and may be null if absent.
							if ("row".equals(nodeName)) {
								OddsItem item = new OddsItem();
								if (!TextUtils.isEmpty(currentStage)) {
									item.setStage(currentStage);
								} else {
									item.setStage(category);
								}
								if (!TextUtils.isEmpty(currentItemId)) {
									item.setItemId(currentItemId);
								} else {
									item.setItemId(key);
								}
								item.setCompany(xmlPullParser.getAttributeValue(
										null, "company"));
								item.setCompanyId(xmlPullParser.getAttributeValue(
										null, "cpyid"));
								item.setOldP1(xmlPullParser.getAttributeValue(
										null, "old__p1"));
								item.setOldP2(xmlPullParser.getAttributeValue(
										null, "old__p2"));
								item.setOldP3(xmlPullParser.getAttributeValue(
										null, "old__p3"));
								item.setNewP1(xmlPullParser.getAttributeValue(
										null, "new__p1"));
								item.setNewP2(xmlPullParser.getAttributeValue(
										null, "new__p2"));
								item.setNewP3(xmlPullParser.getAttributeValue(
										null, "new__p3"));
								item.setReturnRate(xmlPullParser.getAttributeValue(
										null, "return__rate"));
								if (!TextUtils.isEmpty(xmlPullParser
										.getAttributeValue(null, "return__rate"))) {
									rowList.add(item);
								}
							} else if ("klzsrow".equals(nodeName)) {
								OddsItem item = new OddsItem();
								if (!TextUtils.isEmpty(currentStage)) {
									item.setStage(currentStage);
								} else {
									item.setStage(category);
								}
								if (!TextUtils.isEmpty(currentItemId)) {
									item.setItemId(currentItemId);
								} else {
									item.setItemId(key);
								}
								item.setCompany(xmlPullParser.getAttributeValue(
										null, "company"));
								item.setCompanyId(xmlPullParser.getAttributeValue(
										null, "cpyid"));
								item.setReturnRate(xmlPullParser.getAttributeValue(
										null, "return__rate"));
								item.setOldP1(xmlPullParser.getAttributeValue(
										null, "old__p1__klzs"));
								item.setOldP2(xmlPullParser.getAttributeValue(
										null, "old__p2__klzs"));
								item.setOldP3(xmlPullParser.getAttributeValue(
										null, "old__p3__klzs"));
								item.setNewP1(xmlPullParser.getAttributeValue(
										null, "new__p1__klzs"));
								item.setNewP2(xmlPullParser.getAttributeValue(
										null, "new__p2__klzs"));
								item.setNewP3(xmlPullParser.getAttributeValue(
										null, "new__p3__klzs"));
								if (!TextUtils.isEmpty(xmlPullParser
										.getAttributeValue(null, "return__rate"))) {
									klzsList.add(item);
								}
							} else if ("slrow".equals(nodeName)) {
								OddsItem item = new OddsItem();
								if (!TextUtils.isEmpty(currentStage)) {
									item.setStage(currentStage);
								} else {
									item.setStage(category);
								}
								if (!TextUtils.isEmpty(currentItemId)) {
									item.setItemId(currentItemId);
								} else {
									item.setItemId(key);
								}
								item.setCompany(xmlPullParser.getAttributeValue(
										null, "company"));
								item.setCompanyId(xmlPullParser.getAttributeValue(
										null, "cpyid"));
								item.setReturnRate(xmlPullParser.getAttributeValue(
										null, "return__rate"));
								item.setOldP1(xmlPullParser.getAttributeValue(
										null, "old__p1__sl"));
								item.setOldP2(xmlPullParser.getAttributeValue(
										null, "old__p2__sl"));
								item.setOldP3(xmlPullParser.getAttributeValue(
										null, "old__p3__sl"));
								item.setNewP1(xmlPullParser.getAttributeValue(
										null, "new__p1__sl"));
								item.setNewP2(xmlPullParser.getAttributeValue(
										null, "new__p2__sl"));
								item.setNewP3(xmlPullParser.getAttributeValue(
										null, "new__p3__sl"));
								if (!TextUtils.isEmpty(xmlPullParser
										.getAttributeValue(null, "return__rate"))) {
									slList.add(item);
								}
							}
							break;
						case XmlPullParser.END_TAG:
							break;
						}
						eventType = xmlPullParser.next();
					}
					// Data is reported only when rowList has entries. allLists holds three lists
					// in a fixed order: row, klzs, sl. The last two may be empty, so the receiver
					// indexes them by position.
					if(rowList.size() > 0){
						Message msg = handler.obtainMessage();
						allLists.add(rowList);
						allLists.add(klzsList);
						allLists.add(slList);
						msg.obj = allLists;
						msg.what = 101;
						handler.sendMessage(msg);
					}else{
						handler.sendEmptyMessage(102);//没得数据;
					}
				} else if (type == 2 || type == 3) {
					int eventType = xmlPullParser.getEventType();
					ArrayList<OddsItem> list = new ArrayList<OddsItem>();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						String nodeName = xmlPullParser.getName();
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:

							break;
						case XmlPullParser.START_TAG:
							// Types 2 and 3 keep every row element, with no return__rate filter,
							// in document order.
							if ("row".equals(nodeName)) {
								OddsItem item = new OddsItem();
								item.setP1(xmlPullParser.getAttributeValue(null,
										"p1"));
								item.setP2(xmlPullParser.getAttributeValue(null,
										"p2"));
								item.setP3(xmlPullParser.getAttributeValue(null,
										"p3"));
								item.setTime(xmlPullParser.getAttributeValue(null,
										"change__time"));
								item.setReturnRate(xmlPullParser.getAttributeValue(null,
										"return__rate"));
								list.add(item);
							}
							break;
						case XmlPullParser.END_TAG:
							break;
						}
						eventType = xmlPullParser.next();
					}
					if(list.size() > 0){
						Message msg = handler.obtainMessage();
						msg.obj = list;
						msg.what = 101;
						handler.sendMessage(msg);
					}else{
						handler.sendEmptyMessage(102);//没得数据;
					}
				} else if (type == 4) {
					int eventType = xmlPullParser.getEventType();

					ArrayList<OddsItem> sfList = new ArrayList<OddsItem>();
					ArrayList<OddsItem> rqsfList = new ArrayList<OddsItem>();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						String nodeName = xmlPullParser.getName();
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							// 有需要解析DTD和XML文件的时候，就需要处理解析开始这个事件
							break;
						case XmlPullParser.START_TAG:
							if ("sfp".equals(nodeName)) {
								String value = xmlPullParser.getAttributeValue(
										null, "value");
								// A missing value attribute makes getAttributeValue return null,
								// so split throws, and the catch-all sends 2 and 103. A value that
								// does not split into exactly three parts, such as "1.5,3.2", is
								// skipped.
								String[] values = value.split(",");
								OddsItem item = new OddsItem();
								if (values.length == 3) {
									item.setP1(values[0]);
									item.setP2(values[1]);
									item.setP3(values[2]);
									item.setTime(xmlPullParser.getAttributeValue(null,
											"time"));
									item.setHandicap(false);
									sfList.add(item);
								}
							}
							// This is a separate if, not an else-if; the two tag names cannot both
							// match, so each start tag feeds at most one list.
							if ("rqsfp".equals(nodeName)) {
								String value = xmlPullParser.getAttributeValue(
										null, "value");
								String[] values = value.split(",");
								OddsItem item = new OddsItem();
								if (values.length == 3) {
									item.setP1(values[0]);
									item.setP2(values[1]);
									item.setP3(values[2]);
									item.setTime(xmlPullParser.getAttributeValue(null,
											"time"));
									item.setHandicap(true);
									rqsfList.add(item);
								}
							}
							break;
						case XmlPullParser.END_TAG:
							break;
						}
						eventType = xmlPullParser.next();
					}
					ArrayList<OddsItem> list = new ArrayList<OddsItem>();
					Message msg = handler.obtainMessage();
					msg.what = 101;
					// Each branch copies its list in reverse document order. Order 0 delivers sfp
					// only and order 1 delivers rqsfp only. Order 2 delivers both, sfp first,
					// after relabelling the first-parsed item of each list. Example: 3 sfp and 2
					// rqsfp with order 2 gives 5 items, and the 3rd and 5th carry the relabelled
					// time. Any other order, or an empty selected list, sends 102.
					if(order == 0 && sfList.size() > 0){
						for (int i = sfList.size() - 1; i >= 0; i--) {
							list.add(sfList.get(i));
						}			
					}else if(order == 1 && rqsfList.size() > 0){
						for (int i = rqsfList.size() - 1; i >= 0; i--) {
							list.add(rqsfList.get(i));
						}
					}else if(order == 2 && (sfList.size() > 0 || rqsfList.size() > 0)){
						for (int i = sfList.size() - 1; i >= 0; i--) {
							if(i == 0){
								sfList.get(i).setTime("初始赔率");
							}
							list.add(sfList.get(i));
						}
						for (int i = rqsfList.size() - 1; i >= 0; i--) {
							if(i == 0){
								rqsfList.get(i).setTime("初始赔率");
							}
							list.add(rqsfList.get(i));
						}
					}else{
						handler.sendEmptyMessage(102);//没得数据;
						return;
					}
					msg.obj = list;
					// arg1 is the sfp count in every order. Under order 2 it marks where the rqsfp
					// items begin in the combined list, for example index 3 in the example above.
					msg.arg1 = sfList.size();
					handler.sendMessage(msg);
				} else if (type == 5) {
					int eventType = xmlPullParser.getEventType();

					ArrayList<OddsItem> rqspfaLins = new ArrayList<OddsItem>();
					// Holds the lose attribute of the latest rows element. It is stored as P2 of
					// each sp item that follows, and any sp before the first rows gets "0".
					String total =  "0";
					while (eventType != XmlPullParser.END_DOCUMENT) {
						String nodeName = xmlPullParser.getName();
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							// 有需要解析DTD和XML文件的时候，就需要处理解析开始这个事件
							break;
						case XmlPullParser.START_TAG:
							if ("sp".equals(nodeName)) {
								String value = xmlPullParser.getAttributeValue(
										null, "value");
								String[] values = value.split(",");
								OddsItem item = new OddsItem();
								// Only values with at least two comma parts are kept. Parts 0 and
								// 1 become P1 and P3, and any further parts are ignored.
								if (values.length > 1) {
									 item.setP1(values[0]);
									 item.setP2(total);
									 item.setP3(values[1]);
									 item.setTime(xmlPullParser.getAttributeValue(null,
												"time"));
									 item.setHandicap(false);
									 rqspfaLins.add(item);
								}
							}else if("rows".equals(nodeName)){
								// If rows has no lose attribute, total becomes null for the sp
								// items after it.
								total = xmlPullParser.getAttributeValue(null,"lose");
							}
							break;
						case XmlPullParser.END_TAG:
							break;
						}
						eventType = xmlPullParser.next();
					}
					ArrayList<OddsItem> list = new ArrayList<OddsItem>();
					Message msg = handler.obtainMessage();
					msg.what = 101;
					// Only order 0 delivers type 5 data, in reverse document order. Any other
					// order sends 102 even when items were parsed.
					if(order == 0 && rqspfaLins.size() > 0){
						for (int i = rqspfaLins.size() - 1; i >= 0; i--) {
							list.add(rqspfaLins.get(i));
						}			
					}else{
						handler.sendEmptyMessage(102);//没得数据;
						return;
					}
					msg.obj = list;
					msg.arg1 = rqspfaLins.size();
					handler.sendMessage(msg);
				}
			} else {
				// A non-200 status sends only 2, without 103.
				handler.sendEmptyMessage(2);
			}
		} catch (ClientProtocolException e) {
			// Each catch sends both 2 and 103, but the order of the two messages differs by
			// exception type, so a receiver cannot rely on which arrives first.
			handler.sendEmptyMessage(103);//加载数据异常
			handler.sendEmptyMessage(2);
		} catch (IOException e) {
			handler.sendEmptyMessage(103);//加载数据异常
			handler.sendEmptyMessage(2);
		} catch (XmlPullParserException e) {
			handler.sendEmptyMessage(2);
			handler.sendEmptyMessage(103);//加载数据异常
		} catch (Exception e) {
			handler.sendEmptyMessage(2);
			handler.sendEmptyMessage(103);//加载数据异常
		}finally {
			// The session is closed on every path, including the early returns after 102 in types
			// 4 and 5.
			if(session != null){
				session.close();
			}
		}
	}
}
