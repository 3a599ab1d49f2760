package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.DingDanFBDetailInfo;
import com.lormevio.data.ItemGroup;
import com.lormevio.data.NamedValue;
import com.lormevio.data.OrderTitleInfo;
import com.lormevio.data.PageParams;
import com.lormevio.data.StateProgressInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Detail of one match-lottery (jingcai, beidan) order. Sends gid, hid and fromchart. The reply
 * holds, under Resp:
 * <ul>
 * <li>row: the OrderTitleInfo fields under their lower-case names (totalmoney, totalbei, state,
 * cast, gg, award, rmoney, hongbaomoney, buydate, source, pid, gameid ("1" = the viewer's own
 * order), gamename ("1" = can be paid, "0" = cannot), remark ("1" = has zero-prize
 * combinations), bankname (share commission percent), betnum, lotterycode, planno, expiredate
 * and endtime (nick name and masked nick name of the followed user), issueno ("false" = no
 * issue), playcode ("1" shared, "2" followed)) → what 61;</li>
 * <li>match rows (mid, name, hn, gn, ccodes the picks, result the score), a 单关 match with its
 * play rows (name, result the winning pick), each with its bet rows (pick, sp the odds, money) →
 * what 62 with arg1 the count;</li>
 * <li>combs, the prize-optimised combinations: comb rows (name, value, pageindex) → what 79, or
 * what 78 when combs is empty;</li>
 * <li>progress (state, percent, statustext, kaijiangtime) → what 70;</li>
 * <li>pair rows, the team pairing of a 一场致胜 order, each a map of its attributes → what 106
 * (obj null when there are none).</li>
 * </ul>
 * They are posted in that order, after the whole reply is read, since the screen reads the
 * OrderTitleInfo when it handles the later ones. A Resp code other than "0" posts what 2 with
 * desc.
 */
public class DingdanThread extends OrderDetailRequest {

	public DingdanThread(Context context, Handler handler, String url, String gid, String hid,
			boolean fromChart) {
		super(context, handler, url, gid, hid, fromChart);
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		if (!"0".equals(code)) {
			send(2, 0, desc);
			return;
		}
		OrderTitleInfo title = null;
		StateProgressInfo progress = null;
		ArrayList<DingDanFBDetailInfo> matches = new ArrayList<DingDanFBDetailInfo>();
		ArrayList<PageParams> combs = null;
		ArrayList<HashMap<String, String>> pairs = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if ("row".equals(name)) {
				title = readTitle(parser);
			} else if ("match".equals(name)) {
				DingDanFBDetailInfo match = new DingDanFBDetailInfo();
				match.setMid(parser.getAttributeValue(null, "mid"));
				match.setName(parser.getAttributeValue(null, "name"));
				match.setHn(parser.getAttributeValue(null, "hn"));
				match.setGn(parser.getAttributeValue(null, "gn"));
				match.setCcodes(parser.getAttributeValue(null, "ccodes"));
				match.setResult(parser.getAttributeValue(null, "result"));
				matches.add(match);
			} else if ("play".equals(name) && !matches.isEmpty()) {
				ItemGroup play = new ItemGroup();
				play.setTitle(parser.getAttributeValue(null, "name"));
				play.setSubtitle(TextUtils.isEmpty(parser.getAttributeValue(null, "result")) ? ""
						: parser.getAttributeValue(null, "result"));
				matches.get(matches.size() - 1).getPlays().add(play);
			} else if ("bet".equals(name) && !matches.isEmpty()
					&& !matches.get(matches.size() - 1).getPlays().isEmpty()) {
				ArrayList<ItemGroup> plays = matches.get(matches.size() - 1).getPlays();
				NamedValue bet = new NamedValue();
				bet.setName(parser.getAttributeValue(null, "pick"));
				bet.setValue(parser.getAttributeValue(null, "sp"));
				bet.setUnit(parser.getAttributeValue(null, "money") + "元");
				plays.get(plays.size() - 1).getItems().add(bet);
			} else if ("combs".equals(name)) {
				combs = new ArrayList<PageParams>();
			} else if ("comb".equals(name) && combs != null) {
				PageParams comb = new PageParams();
				comb.setName(parser.getAttributeValue(null, "name"));
				comb.setValue(parser.getAttributeValue(null, "value"));
				comb.setPageIndex(parser.getAttributeValue(null, "pageindex"));
				combs.add(comb);
			} else if ("progress".equals(name)) {
				progress = new StateProgressInfo();
				progress.setState(parser.getAttributeValue(null, "state"));
				progress.setPercent(parser.getAttributeValue(null, "percent"));
				progress.setStatusText(parser.getAttributeValue(null, "statustext"));
				progress.setKaijiangTime(parser.getAttributeValue(null, "kaijiangtime"));
			} else if ("pair".equals(name)) {
				if (pairs == null) {
					pairs = new ArrayList<HashMap<String, String>>();
				}
				HashMap<String, String> pair = new HashMap<String, String>();
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					pair.put(parser.getAttributeName(i), parser.getAttributeValue(i));
				}
				pairs.add(pair);
			}
		}
		if (title == null) {
			send(2, 0, desc);
			return;
		}
		send(61, 0, title);
		send(62, matches.size(), matches);
		if (combs != null) {
			if (combs.isEmpty()) {
				send(78, 0, null);
			} else {
				send(79, 0, combs);
			}
		}
		if (progress != null) {
			send(70, 0, progress);
		}
		send(106, 0, pairs);
	}

	private static OrderTitleInfo readTitle(XmlPullParser parser) {
		OrderTitleInfo title = new OrderTitleInfo();
		title.setTotalMoney(parser.getAttributeValue(null, "totalmoney"));
		title.setTotalBei(parser.getAttributeValue(null, "totalbei"));
		title.setState(parser.getAttributeValue(null, "state"));
		title.setCast(parser.getAttributeValue(null, "cast"));
		title.setGg(parser.getAttributeValue(null, "gg"));
		title.setAward(parser.getAttributeValue(null, "award"));
		title.setRMoney(parser.getAttributeValue(null, "rmoney"));
		title.setHongbaoMoney(parser.getAttributeValue(null, "hongbaomoney"));
		title.setBuyDate(parser.getAttributeValue(null, "buydate"));
		title.setSource(parser.getAttributeValue(null, "source"));
		title.setPid(parser.getAttributeValue(null, "pid"));
		title.setGameId(parser.getAttributeValue(null, "gameid"));
		title.setGameName(parser.getAttributeValue(null, "gamename"));
		title.setRemark(parser.getAttributeValue(null, "remark"));
		title.setBankName(parser.getAttributeValue(null, "bankname"));
		title.setBetNum(parser.getAttributeValue(null, "betnum"));
		title.setLotteryCode(parser.getAttributeValue(null, "lotterycode"));
		title.setPlanNo(parser.getAttributeValue(null, "planno"));
		title.setExpireDate(parser.getAttributeValue(null, "expiredate"));
		title.setEndTime(parser.getAttributeValue(null, "endtime"));
		title.setIssueNo(parser.getAttributeValue(null, "issueno"));
		title.setPlayCode(parser.getAttributeValue(null, "playcode"));
		return title;
	}

	private void send(int what, int arg1, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		msg.obj = obj;
		getHandler().sendMessage(msg);
	}
}
