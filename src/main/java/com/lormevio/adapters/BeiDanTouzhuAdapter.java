package com.lormevio.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.R;
import com.lormevio.lottery.TouzhuBallActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * 北京单场 / 胜负过关投注确认列表：the matches that the buy page keeps, each with its picks (the
 * buy page's selection strings), and the bet code and picked odds that the bet page counts from.
 * The play is the BeiDan buy page's (BdBuycenterFragment.pos: 0 让球胜平负, 1 比分, 2 总进球,
 * 3 半全场, 4 上下单双) or SFGG (胜负过关).
 */
public class BeiDanTouzhuAdapter extends AbstractTouzhuAdapter {

	public static final int SFGG = -1;

	private final Play mPlay;
	private final int mStyle;

	public BeiDanTouzhuAdapter(LayoutInflater inflater, Collection<? extends LotteryFootBall> selects,
			Map<String, String> ids, FootBallTouzhuAdapter.TouzhuBallCallBack callBack, int pos) {
		super(inflater, new ArrayList<LotteryFootBall>(selects), ids, callBack, styleOf(pos), playOf(pos));
		mPlay = playOf(pos);
		mStyle = styleOf(pos);
	}

	private static Play playOf(int pos) {
		switch (pos) {
			case SFGG:
				return ShengfuGuoguanAdapter.SF;
			case 1:
				return BeiDanBFAdapter.CBF;
			case 2:
				return ZJQBeiDanAdapter.JQS;
			case 3:
				return BeiDanBqcAdapter.BQC;
			case 4:
				return BeiDanSXDSAdapter.SXDS;
			default:
				return BeiDanAdapter.RQSPF;
		}
	}

	private static int styleOf(int pos) {
		return pos == SFGG || pos == 0 ? CODES : INDEXES;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		LotteryFootBall match = (LotteryFootBall) getItem(position);
		((TextView) view.findViewById(R.id.touzhu_item_match)).setText(match.getItemid() + "  "
				+ match.getHn() + " VS " + match.getGn());
		return view;
	}

	private TreeSet<Integer> picksOf(LotteryFootBall match) {
		return parsePicks(mStyle, new Play[] { mPlay }, getSelectedIds().get(match.getItemid()), match).get(0);
	}

	/**
	 * The bet code without pass types: "PLAY|id=pick/pick,...", the 胆 first and set off by "$".
	 * 比分 picks are the scores ("9:0", "9:9", "0:9" for 胜 / 平 / 负其它), 半全场 "3-1" and so on,
	 * 总进球 and 上下单双 the option positions.
	 */
	public String getBetCode() {
		ArrayList<String> dans = getDanData();
		StringBuilder danBets = new StringBuilder();
		StringBuilder otherBets = new StringBuilder();
		for (LotteryFootBall match : getSelectMes()) {
			ArrayList<String> codes = new ArrayList<String>();
			for (int option : picksOf(match)) {
				codes.add(pickCode(option));
			}
			if (codes.isEmpty()) {
				continue;
			}
			StringBuilder bets = dans.contains(match.getItemid()) ? danBets : otherBets;
			if (bets.length() > 0) {
				bets.append(',');
			}
			bets.append(match.getItemid()).append('=').append(TextUtils.join("/", codes));
		}
		return mPlay.name + "|" + (danBets.length() > 0 ? danBets + "$" : "") + otherBets;
	}

	private String pickCode(int option) {
		if (mPlay == BeiDanBFAdapter.CBF) {
			String title = mPlay.titles[option];
			return "胜其它".equals(title) ? "9:0" : "平其它".equals(title) ? "9:9" : "负其它".equals(title) ? "0:9" : title;
		}
		if (mPlay == BeiDanBqcAdapter.BQC) {
			return TouzhuBallActivity.BQC_TOUZHU[option];
		}
		return mPlay.code(option);
	}

	/**
	 * The odds of the picks of each match, 胆 (dan true) or not, in list order; 0 where the match
	 * has no odds.
	 */
	public List<float[]> getPickedOdds(boolean dan) {
		ArrayList<String> dans = getDanData();
		List<float[]> result = new ArrayList<float[]>();
		for (LotteryFootBall match : getSelectMes()) {
			if (dans.contains(match.getItemid()) != dan) {
				continue;
			}
			String[] odds = mPlay.odds(match);
			TreeSet<Integer> picks = picksOf(match);
			float[] sps = new float[picks.size()];
			int i = 0;
			for (int option : picks) {
				try {
					sps[i] = odds == null ? 0 : Float.parseFloat(odds[option].trim());
				} catch (NumberFormatException e) {
					sps[i] = 0;
				}
				i++;
			}
			result.add(sps);
		}
		return result;
	}
}
