/*
 * Posts a form request for a game id and a find key, then turns the XML reply into one
 * FaqirenDetailData sent to the handler. buildBody appends its fields to the common parameters
 * from the superclass. parseBody first lets the superclass parse; then it either forwards the
 * server's error description with what 1, or walks the remaining XML events. During that walk it
 * fills the detail object from info, rows and projs attributes and collects row and proj elements
 * into two lists, then sends the object with what 0.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.FaqirenDetailData;
import com.lormevio.data.FaqirenWinHistoryData;
import com.lormevio.data.JointBuyData;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FaqirenHistoryRequest extends UserAccountRequest {

	/**
	 * Sent as the gid form field.
	 */
	private String gameId;
	/**
	 * Sent as the find form field.
	 */
	private String findKey;

	public FaqirenHistoryRequest(Context context, Handler handler,
			String reform, String gameId, String findKey) {
		super(context, handler, reform);
		this.gameId = gameId;
		this.findKey = findKey;
	}

	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		// The superclass's common parameters come first, then these four; qtype is fixed, aversion
		// is the app version code as a string, and the form is encoded as UTF-8.
		ArrayList<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("gid", gameId));
		params.add(new BasicNameValuePair("find", findKey));
		params.add(new BasicNameValuePair("qtype", "1"));
		params.add(new BasicNameValuePair("aversion", "" + Utility.getVersionCode(getContext())));
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String retcode, String des)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, retcode, des);
		// Only a non-empty retcode other than "0" counts as an error; a null or empty retcode is
		// treated like "0". For example, retcode "3" sends what 1 with des as the message object.
		if (!TextUtils.isEmpty(retcode) && !retcode.equals("0")) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = des;
			getHandler().sendMessage(msg);
		} else {
			// Starts from the parser's current event, so only elements after the point where the
			// superclass stopped are seen.
			int type = parser.getEventType();
			ArrayList<FaqirenWinHistoryData> datas = new ArrayList<FaqirenWinHistoryData>();
			ArrayList<JointBuyData> heMaiLists = new ArrayList<JointBuyData>();
			FaqirenDetailData detailData = new FaqirenDetailData();

			// Each pass handles the current event and then advances with next; only start tags do
			// any work.
			while (XmlPullParser.END_DOCUMENT != type) {// 直到XML文档结束
				String tagName = parser.getName();
				switch (type) {
				case XmlPullParser.START_TAG:// XML验证开始标记
					// Attributes are copied as strings, and a missing attribute gives null; if
					// several info elements appear, the last one wins.
					if ("info".equals(tagName)) {
						detailData.setAllc(parser.getAttributeValue(null, "allc"));
						detailData.setIsdz(parser.getAttributeValue(null, "isdz"));
						detailData.setAuNum(parser.getAttributeValue(null, "aunum"));
						detailData.setNickId(parser.getAttributeValue(null,
								"nickid"));
						detailData.setrNickId(parser.getAttributeValue(null,
								"rnickid"));
						detailData.setgId(parser.getAttributeValue(null, "gid"));
						detailData.settMoney(parser.getAttributeValue(null,
								"tmoney"));
						detailData.setTwMoney(parser.getAttributeValue(null,
								"twmoney"));
						detailData.setMaxMoney(parser.getAttributeValue(null,
								"maxmoney"));
						detailData.setpTimes(parser.getAttributeValue(null,
								"ptimes"));
						detailData.setpSuccess(parser.getAttributeValue(null,
								"psuccess"));
						detailData.setWinTimes(parser.getAttributeValue(null,
								"wintimes"));
						detailData.setcGameIds(parser.getAttributeValue(null,
								"cgameids"));
						detailData.setPerRank(parser.getAttributeValue(null,
								"perrank"));
						detailData.setRate(parser.getAttributeValue(null, "rate"));

					} else if ("row".equals(tagName)) {
						// Each row element becomes one win history entry, kept in document order.
						FaqirenWinHistoryData data = new FaqirenWinHistoryData();
						data.setcNickId(parser.getAttributeValue(null, "cnickid"));
						data.setcGameId(parser.getAttributeValue(null, "cgameid"));
						data.setcPeriodId(parser.getAttributeValue(null,
								"cperiodid"));
						data.setcProjId(parser.getAttributeValue(null, "cprojid"));
						data.setIpMoney(parser.getAttributeValue(null, "ipmoney"));
						data.setIwMoney(parser.getAttributeValue(null, "iwmoney"));
						data.setIauNum(parser.getAttributeValue(null, "iaunum"));
						data.setIagNum(parser.getAttributeValue(null, "iagnum"));
						data.setcAddDate(parser.getAttributeValue(null, "cadddate"));
						data.setiSuccess(parser.getAttributeValue(null, "isuccess"));

						datas.add(data);

					} else if ("rows".equals(tagName)) {
						try {
							// A tr of "12" sets a total of 12; a missing or non-numeric value
							// throws, the exception is swallowed and the total keeps its default.
							int t = Integer.valueOf(parser.getAttributeValue(
									null, "tr"));
							detailData.setTotalHistory(t);
						} catch (Exception e) {
						}
					} else if ("projs".equals(tagName)) {
						try {
							// Same pattern as tr: the total attribute is parsed as an int, and
							// failures leave the default untouched.
							int t = Integer.valueOf(parser.getAttributeValue(
									null, "total"));
							detailData.setTotalHemai(t);
						} catch (Exception e) {
						}
					} else if ("proj".equals(tagName)) {
						// Each proj element becomes one joint buy entry; its rate attribute is
						// stored through setExt.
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
						data.setExt(parser.getAttributeValue(null, "rate"));
						heMaiLists.add(data);
					}
					break;
				case XmlPullParser.END_TAG:// XML验证结束标记
					break;
				default:
					break;
				}
				type = parser.next();
			}

			// Sent even when no elements were found, carrying empty lists and unset detail fields.
			Message msg = Message.obtain();
			msg.what = 0;
			detailData.setWinHistorys(datas);
			detailData.setHeMaiLists(heMaiLists);
			msg.obj = detailData;
			getHandler().sendMessage(msg);
		}
	}
}
