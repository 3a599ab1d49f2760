package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lormevio.data.MatchData;
import com.lormevio.data.OrderDetail;
import com.lormevio.utils.CountryRegistry;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Detail of one number-lottery order. Sends gid, hid and fromchart ("1" when opened from a
 * ranking). The reply's row element carries the OrderDetail fields under their lower-case names,
 * as the detail screen shows them: status (order number), amount (issue), title (money),
 * qinumber (multiple), hongbaotext (red packet), lotteryname (prize), endtime (order state, 3 to
 * 5 = closed), bettype ("2" = prize paid), userid ("1" = the viewer's own order), multiple,
 * count and beginqi (progress state, percent and text), endqi (buy time), cutofftime (expected
 * draw time), deadline and ticketno (draw time and server time of the draw alarm), paystate (draw
 * numbers), source (bet codes, or the name of an uploaded .txt file) and note ("9" = one code per
 * line). Posts what 23 with the OrderDetail; for gid 98 (champion guess) also what 11 with the
 * teams of the bet codes ("1,5,9", team ids of CountryRegistry). A Resp code other than "0" posts
 * what 1 with desc.
 */
public class DetailLoadThread extends OrderDetailRequest {

	public DetailLoadThread(Context context, Handler handler, String url, String gid, String hid,
			boolean fromChart) {
		super(context, handler, url, gid, hid, fromChart);
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		if (!"0".equals(code)) {
			send(1, desc);
			return;
		}
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && "row".equals(parser.getName())) {
				OrderDetail detail = new OrderDetail();
				detail.setStatus(parser.getAttributeValue(null, "status"));
				detail.setAmount(parser.getAttributeValue(null, "amount"));
				detail.setTitle(parser.getAttributeValue(null, "title"));
				detail.setQiNumber(parser.getAttributeValue(null, "qinumber"));
				detail.setHongbaoText(parser.getAttributeValue(null, "hongbaotext"));
				detail.setLotteryName(parser.getAttributeValue(null, "lotteryname"));
				detail.setEndTime(parser.getAttributeValue(null, "endtime"));
				detail.setBetType(parser.getAttributeValue(null, "bettype"));
				detail.setUserId(parser.getAttributeValue(null, "userid"));
				detail.setMultiple(parser.getAttributeValue(null, "multiple"));
				detail.setCount(parser.getAttributeValue(null, "count"));
				detail.setBeginQi(parser.getAttributeValue(null, "beginqi"));
				detail.setEndQi(parser.getAttributeValue(null, "endqi"));
				detail.setCutoffTime(parser.getAttributeValue(null, "cutofftime"));
				detail.setDeadline(parser.getAttributeValue(null, "deadline"));
				detail.setTicketNo(parser.getAttributeValue(null, "ticketno"));
				detail.setPayState(parser.getAttributeValue(null, "paystate"));
				detail.setSource(parser.getAttributeValue(null, "source"));
				detail.setNote(parser.getAttributeValue(null, "note"));
				send(23, detail);
				if ("98".equals(getGid())) {
					send(11, teamsOf(detail.getSource()));
				}
				return;
			}
		}
		send(1, desc);
	}

	/**
	 * Team ids not in CountryRegistry are skipped.
	 */
	private static ArrayList<MatchData> teamsOf(String codes) {
		ArrayList<MatchData> teams = new ArrayList<MatchData>();
		if (!TextUtils.isEmpty(codes)) {
			for (String id : codes.split(",")) {
				MatchData team = CountryRegistry.findMatchData(id.trim(), null);
				if (team != null) {
					teams.add(team);
				}
			}
		}
		return teams;
	}
}
