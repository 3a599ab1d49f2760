/*
 * Reads the bet from the caller's extras and has BetPlanLoader fetch the optimised split. The
 * returned items are sorted into matches and split bets by their _type field. The adapter shows
 * both lists as one, with the matches first, and the footer counts every split bet's multiple at 2
 * yuan each. Paying builds the order extras from the same two lists, so until showPlan has filled
 * mBets, pay only shows a toast.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.net.BetPlanLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 竞彩过关投注的奖金优化: sends the bet of TouzhuBallActivity (its code, multiple and amount, the
 * KEY_* extras) to the server, which splits it into single bets each with its own multiple
 * (BetPlanLoader: row = a match of the bet, child = a bet of the split with its multiple bs and
 * prize jj); lists the split and pays it as a prize-optimised order (DingDanActivity, logged
 * out LoginActivity).
 */
public class BonusOptimizeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Items tagged "row", each read for name, mname, hn, gn and ccodes.
	 */
	private final ArrayList<Map<String, String>> mMatches = new ArrayList<Map<String, String>>();
	/**
	 * Every other item, each read for desc, bs and jj.
	 */
	private final ArrayList<Map<String, String>> mBets = new ArrayList<Map<String, String>>();
	private BetPlanAdapter mAdapter;
	private TextView mTotal;
	private BetPlanLoader mLoader;
	/**
	 * The pass count, 2 when absent; it is used only to build the "N串1" play text.
	 */
	private int mChuan;
	/**
	 * The multiple, 1 when absent; it is sent to the loader and passed on as touzhu_total_bei.
	 */
	private int mBeishu;
	private String mLotteryType;
	private String mTouzhuCode;
	private boolean mIs2X1;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			hideLoadingProgress();
			// Message 0 carries the item list. Any other code shows msg.obj as the toast text,
			// which becomes "null" when there is no object.
			if (msg.what == 0x000) {
				@SuppressWarnings("unchecked")
				List<Map<String, String>> items = (List<Map<String, String>>) msg.obj;
				showPlan(items);
			} else {
				showToast(String.valueOf(msg.obj));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_right, R.anim.hold, R.anim.hold, R.anim.slide_out_to_right);
		setContentView(R.layout.activity_bonus_optimize);
		Intent intent = getIntent();
		mChuan = intent.getIntExtra(TouzhuBallActivity.KEY_CHUANG, 2);
		mBeishu = intent.getIntExtra(TouzhuBallActivity.KEY_BEISHU, 1);
		int zhushu = intent.getIntExtra(TouzhuBallActivity.KEY_ZHUSHU, 0);
		mLotteryType = intent.getStringExtra(TouzhuBallActivity.KEY_LOTTERY_TYPE);
		mTouzhuCode = intent.getStringExtra(TouzhuBallActivity.KEY_TOUZHUCODE);
		mIs2X1 = intent.getBooleanExtra(TouzhuBallActivity.KEY_IS_2X1, false);

		findViewById(R.id.commen_header_back).setOnClickListener(this);
		findViewById(R.id.bonus_optimize_confirm).setOnClickListener(this);
		mTotal = (TextView) findViewById(R.id.bonus_optimize_total);
		ListView list = (ListView) findViewById(R.id.bonus_optimize_list);
		mAdapter = new BetPlanAdapter();
		list.setAdapter(mAdapter);

		// the caller counts the multiple in the bets already, so the amount is 2 yuan a bet
		mLoader = new BetPlanLoader(mHandler, this, mBeishu, zhushu * 2, mTouzhuCode);
		mLoader.start();
		showLoadingProgress();
	}

	private void showPlan(List<Map<String, String>> items) {
		// Both lists are cleared first, so a later reply replaces the plan instead of appending to
		// it.
		mMatches.clear();
		mBets.clear();
		// Anything not tagged row counts as a split bet, including an item with no _type.
		for (Map<String, String> item : items) {
			("row".equals(item.get("_type")) ? mMatches : mBets).add(item);
		}
		mAdapter.notifyDataSetChanged();
		// For example, two bets with multiples 3 and 5 read 共8注  合计 16 元.
		mTotal.setText("共" + getBetCount() + "注  合计 " + getBetCount() * 2 + " 元");
	}

	/** The bets of the split: its multiples added up. */
	private int getBetCount() {
		int count = 0;
		for (Map<String, String> bet : mBets) {
			// A missing or non-numeric bs adds 0.
			count += parse(bet.get("bs"));
		}
		return count;
	}

	private static int parse(String value) {
		try {
			// A null value throws on trim, and the catch turns that into 0 as well.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Lowest and highest prize of the split, "a~b". */
	private String moneyRange() {
		// Because min starts at MAX_VALUE and max at 0, the result is empty when no prize parses
		// or every prize is 0 or less. For example, prizes 12.5 and 40 give "12.5~40.0".
		double min = Double.MAX_VALUE;
		double max = 0;
		for (Map<String, String> bet : mBets) {
			try {
				double jj = Double.parseDouble(bet.get("jj").trim());
				min = Math.min(min, jj);
				max = Math.max(max, jj);
			} catch (Exception e) {
				// a bet without its prize
			}
		}
		return max == 0 ? "" : min + "~" + max;
	}

	private void pay() {
		// Without split bets there is nothing to order, so pay stops here.
		if (mBets.isEmpty()) {
			showToast("无法进行奖金优化");
			return;
		}
		// each optimised bet with its multiple, "code_bs"; the matches and their picks
		ArrayList<String> bets = new ArrayList<String>();
		for (Map<String, String> bet : mBets) {
			// For example, a bet with desc D and bs 3 becomes "D_3", and the bets are joined with
			// ';'.
			bets.add(bet.get("desc") + "_" + bet.get("bs"));
		}
		ArrayList<String> ids = new ArrayList<String>();
		ArrayList<String> codes = new ArrayList<String>();
		for (Map<String, String> match : mMatches) {
			ids.add(match.get("name"));
			// For example, a match named M with ccodes 3,1 gives "M[3,1]". The codes are joined
			// with '/', and the bare names with ','.
			codes.add(match.get("name") + "[" + match.get("ccodes") + "]");
		}
		Intent intent = new Intent();
		intent.putExtra("JINGCAI_TYPE_IS2X1", mIs2X1);
		intent.putExtra("key_is_jingcai", true);
		intent.putExtra("isJiangjinyouhua", true);
		intent.putExtra("jingcai_play_info", mChuan + "串1");
		intent.putExtra("jingcai_touzhu_info", TextUtils.join(";", bets));
		intent.putExtra("matchids", TextUtils.join(",", ids));
		intent.putExtra("touzhucode", TextUtils.join("/", codes));
		intent.putExtra("key_type", mLotteryType);
		intent.putExtra("touzhu_total_bei", String.valueOf(mBeishu));
		// The price and bet count are recomputed from the split multiples rather than taken from
		// the caller's zhushu.
		intent.putExtra("touzhu_total_price", getBetCount() * 2);
		intent.putExtra("touzhu_total_zhu", getBetCount());
		intent.putExtra("key_dingdan_title", "自购-支付");
		intent.putExtra("touzhu_zhuijia", false);
		intent.putExtra("touzhu_total_qi", 1);
		intent.putExtra("TOUZHU_MONEY_RANGE", moneyRange());
		intent.putExtra("key_dingdan_source", 20);
		MatchTouzhuActivity.startOrder(this, intent, DingDanActivity.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.commen_header_back:
				finish();
				break;
			case R.id.bonus_optimize_confirm:
				pay();
				break;
			default:
				break;
		}
	}

	/** The matches of the bet, then the bets of the split. */
	private class BetPlanAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mMatches.size() + mBets.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions below mMatches.size() map to matches, and the rest are offset into mBets.
			// With 3 matches, position 5 is mBets.get(2).
			return position < mMatches.size() ? mMatches.get(position) : mBets.get(position - mMatches.size());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled across both kinds, so each branch sets all three texts to avoid
			// stale values.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.bonus_optimize_ball, parent, false);
			}
			@SuppressWarnings("unchecked")
			Map<String, String> item = (Map<String, String>) getItem(position);
			TextView desc = (TextView) convertView.findViewById(R.id.bonus_optimize_desc);
			TextView beishu = (TextView) convertView.findViewById(R.id.bonus_optimize_beishu);
			TextView bonus = (TextView) convertView.findViewById(R.id.bonus);
			if (position < mMatches.size()) {
				desc.setText(item.get("name") + " " + item.get("mname") + " " + item.get("hn") + " VS " + item.get("gn"));
				beishu.setText(item.get("ccodes"));
				bonus.setText("");
			} else {
				desc.setText(item.get("desc"));
				beishu.setText(item.get("bs") + "倍");
				bonus.setText(item.get("jj") + "元");
			}
			return convertView;
		}
	}
}
