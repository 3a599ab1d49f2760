package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.LotteryRecord;
import com.lormevio.data.TopPidData;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.net.PidHistoryTask;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Combinatorics;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 排列五的选号页, and the page of every lottery that picks a digit per position: 七星彩 (51) and
 * 福彩3D / 排列三 (03, 53) with their other plays. Set per lottery by forLottery; with no arguments
 * it is 排列五's page in Arrange5Activity and reads that screen's bet extras. Numbers given
 * (key_redball, from the basket, an order or a trend chart) start the pick. Shows the current
 * issue and cut-off from the server, the bets and price of the pick, and adds the pick to the
 * basket (TouzhuActivity) in the form that the basket's own random pick stores.
 */
public class P5_BuyCenterFragment extends BaseFragment implements View.OnClickListener {

	private static final int CELLS_PER_LINE = 7;

	/** 网络是否可用，宿主界面在网络变化时告知 */
	private boolean mIsNetOn = true;

	protected String mLotteryType = "52";
	/** The record's play type: pailie5, qixingcai or a ThreeDActivity.TDPlayType name. */
	protected String mPlay = "pailie5";
	private boolean mFromTouzhu;
	private int mOldId = -1;
	private String mRed;
	private String mMaxQi;

	private final ArrayList<TreeSet<Integer>> mPicks = new ArrayList<TreeSet<Integer>>();
	private final ArrayList<TextView[]> mCells = new ArrayList<TextView[]>();
	private View mRoot;
	private TextView mPidView;
	private TextView mEndTimeView;
	private TextView mPriceView;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isAdded() && msg.what == 23 && msg.obj != null) {
				TopPidData top = (TopPidData) msg.obj;
				mMaxQi = top.getMaxQi();
				mPidView.setText(getString(R.string.digit_pid, top.getPid()));
				mEndTimeView.setText(getString(R.string.digit_endtime, top.getEndTime()));
			} else if (isAdded() && msg.what == 2) {
				mPidView.setText(R.string.data_load_faild);
			}
		}
	};

	public void netChangedCallBack(boolean isOn) {
		mIsNetOn = isOn;
	}

	/**
	 * The page of the lottery gid in play, editing the bet that the caller's extras give
	 * (from_touzhu, from_touzhu_ids, key_redball).
	 */
	public static <T extends P5_BuyCenterFragment> T forLottery(T page, String gid, String play, Intent intent) {
		Bundle b = new Bundle();
		b.putString("key_type", gid);
		b.putString("key_play_type", play);
		b.putBoolean("from_touzhu", intent.getBooleanExtra("from_touzhu", false));
		b.putInt("from_touzhu_ids", intent.getIntExtra("from_touzhu_ids", -1));
		b.putString("key_redball", intent.getStringExtra("key_redball"));
		page.setArguments(b);
		return page;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if (b != null) {
			mLotteryType = b.getString("key_type");
			mPlay = b.getString("key_play_type");
			mFromTouzhu = b.getBoolean("from_touzhu");
			mOldId = b.getInt("from_touzhu_ids", -1);
			mRed = b.getString("key_redball");
		} else {
			mFromTouzhu = Arrange5Activity.isFromTozhu;
			mOldId = Arrange5Activity.mOldId;
			mRed = Arrange5Activity.mRed;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRoot != null) {
			if (mRoot.getParent() != null) {
				((ViewGroup) mRoot.getParent()).removeView(mRoot);
			}
			return mRoot;
		}
		mRoot = inflater.inflate(R.layout.digit_buycenter, container, false);
		mPidView = (TextView) mRoot.findViewById(R.id.digit_pid);
		mEndTimeView = (TextView) mRoot.findViewById(R.id.digit_endtime);
		mPriceView = (TextView) mRoot.findViewById(R.id.digit_price);
		mRoot.findViewById(R.id.digit_random).setOnClickListener(this);
		mRoot.findViewById(R.id.digit_clear).setOnClickListener(this);
		mRoot.findViewById(R.id.digit_confirm).setOnClickListener(this);
		buildRows();
		// the numbers of a bet to edit, or those picked on a trend chart
		if (!TextUtils.isEmpty(mRed)) {
			parse(mRed, mPicks);
			showPicks();
		}
		new PidHistoryTask(getActivity(), mHandler, AppConfig.getInstance(getActivity()).getTradeInfoUrl(),
				mLotteryType, 0, 0).execute();
		return mRoot;
	}

	/** Switches the page to another play of its lottery; the pick starts empty. */
	public void setPlay(String play) {
		if (!play.equals(mPlay)) {
			mPlay = play;
			if (mRoot != null) {
				buildRows();
			}
		}
	}

	private void buildRows() {
		LinearLayout rows = (LinearLayout) mRoot.findViewById(R.id.digit_rows);
		rows.removeAllViews();
		mPicks.clear();
		mCells.clear();
		String[] titles = rowTitles();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (int r = 0; r < titles.length; r++) {
			TextView title = new TextView(getActivity());
			title.setText(titles[r]);
			title.setPadding(0, 12, 0, 4);
			rows.addView(title);
			String[] labels = cellLabels(r);
			TextView[] cells = new TextView[labels.length];
			LinearLayout line = null;
			for (int i = 0; i < labels.length; i++) {
				if (i % CELLS_PER_LINE == 0) {
					line = new LinearLayout(getActivity());
					rows.addView(line);
				}
				View cell = inflater.inflate(R.layout.lottery_select_ball_view, line, false);
				line.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				cells[i] = (TextView) cell.findViewById(R.id.ball);
				cells[i].setText(labels[i]);
				if (labels[i].length() > 3) {
					cells[i].setTextSize(11);
				}
				final int row = r;
				final int index = i;
				cells[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toggle(row, index);
					}
				});
			}
			for (int i = labels.length; i % CELLS_PER_LINE != 0; i++) {
				line.addView(new View(getActivity()), new LinearLayout.LayoutParams(0, 0, 1));
			}
			mCells.add(cells);
			mPicks.add(new TreeSet<Integer>());
		}
		showPicks();
	}

	private void toggle(int row, int index) {
		TreeSet<Integer> pick = mPicks.get(row);
		if (!pick.remove(index)) {
			if (singlePick(row)) {
				pick.clear();
			}
			pick.add(index);
		}
		showPicks();
	}

	private void showPicks() {
		for (int r = 0; r < mCells.size(); r++) {
			TextView[] cells = mCells.get(r);
			for (int i = 0; i < cells.length; i++) {
				cells[i].setSelected(mPicks.get(r).contains(i));
			}
		}
		int bets = count(mPicks);
		mPriceView.setText(getString(R.string.price_msg, bets, bets * 2));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.digit_random:
			do {
				for (int r = 0; r < mPicks.size(); r++) {
					mPicks.set(r, Combinatorics.randomDistinctIndices(cellLabels(r).length, randomCount(r)));
				}
			} while (count(mPicks) < 1);
			showPicks();
			break;
		case R.id.digit_clear:
			for (TreeSet<Integer> pick : mPicks) {
				pick.clear();
			}
			showPicks();
			break;
		case R.id.digit_confirm:
			addToBasket();
			break;
		default:
			break;
		}
	}

	private void addToBasket() {
		int bets = count(mPicks);
		if (bets < 1) {
			Toast.makeText(getActivity(), R.string.touzhu_error_atleast_one, Toast.LENGTH_SHORT).show();
			return;
		}
		LotteryRecord record = new LotteryRecord();
		record.setLotteryType(mLotteryType);
		record.setPlayType(mPlay);
		record.setRed(code(mPicks));
		record.setBetCount(bets);
		fillRecord(record);
		LotteryRecordControl control = LotteryRecordControl.getInstance(getActivity());
		if (mFromTouzhu && mOldId != -1) {
			control.updateRecord(mOldId, record);
		} else {
			control.insertRecord(record);
		}
		Intent intent = new Intent(getActivity(), TouzhuActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("from_home_page", false);
		intent.putExtra("key_type", mLotteryType);
		intent.putExtra("key_play_type", mPlay);
		intent.putExtra("MAX_ZHUIHAO_QI", mMaxQi);
		getActivity().startActivity(intent);
		getActivity().finish();
	}

	// ------------------------------------------------------- the play's rows, bets and codes

	protected String[] rowTitles() {
		return rowTitles(mLotteryType, mPlay);
	}

	protected String[] cellLabels(int row) {
		String[] labels = new String["zhixuanhezhi".equals(mPlay) ? 28 : 10];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = String.valueOf(i);
		}
		return labels;
	}

	/** A row where a new pick replaces the old one. */
	protected boolean singlePick(int row) {
		return "zu3danshi".equals(mPlay);
	}

	/** How many cells a random pick takes in the row. */
	protected int randomCount(int row) {
		return "zu6".equals(mPlay) ? 3 : "zu3fushi".equals(mPlay) ? 2 : 1;
	}

	protected int count(List<? extends Set<Integer>> picks) {
		return betCount(mPlay, picks);
	}

	protected String code(List<? extends Set<Integer>> picks) {
		return betCode(mPlay, picks);
	}

	/** Reads a stored bet code back into the rows. */
	protected void parse(String red, List<TreeSet<Integer>> picks) {
		parseCode(mPlay, red, picks);
	}

	protected void fillRecord(LotteryRecord record) {
	}

	static String[] rowTitles(String gid, String play) {
		if ("52".equals(gid)) {
			return new String[] { "万位", "千位", "百位", "十位", "个位" };
		} else if ("51".equals(gid)) {
			return new String[] { "第一位", "第二位", "第三位", "第四位", "第五位", "第六位", "第七位" };
		} else if ("zhixuan".equals(play)) {
			return new String[] { "百位", "十位", "个位" };
		} else if ("zu3danshi".equals(play)) {
			return new String[] { "单号", "重号" };
		} else if ("zhixuanhezhi".equals(play)) {
			return new String[] { "和值" };
		}
		return new String[] { "选号" };
	}

	/**
	 * Bets of a pick: one digit of each position (直选, 排列五, 七星彩); 组三 two of the digits, one
	 * of them twice; 组六 three different digits; 和值 every three digits of the sums.
	 */
	static int betCount(String play, List<? extends Set<Integer>> picks) {
		int n = picks.get(0).size();
		if ("zu3danshi".equals(play)) {
			return n == 1 && picks.get(1).size() == 1 && !picks.get(0).equals(picks.get(1)) ? 1 : 0;
		} else if ("zu3fushi".equals(play)) {
			return Combinatorics.permutationTable(n);
		} else if ("zu6".equals(play)) {
			return Combinatorics.checkedCombinations(n, 3);
		} else if ("zhixuanhezhi".equals(play)) {
			int bets = 0;
			for (int sum : picks.get(0)) {
				bets += Combinatorics.centralWeight(sum);
			}
			return bets;
		}
		int bets = 1;
		for (Set<Integer> pick : picks) {
			bets *= pick.size();
		}
		return bets;
	}

	/**
	 * The basket's code: positions split by blanks, each with its digits run together ("12 0 5");
	 * 组三单式 the single digit then the pair ("3 7 7"); one row: its numbers split by blanks.
	 */
	static String betCode(String play, List<? extends Set<Integer>> picks) {
		if ("zu3danshi".equals(play)) {
			int pair = picks.get(1).iterator().next();
			return picks.get(0).iterator().next() + " " + pair + " " + pair;
		}
		List<String> parts = new ArrayList<String>();
		if (picks.size() == 1) {
			for (int number : picks.get(0)) {
				parts.add(String.valueOf(number));
			}
		} else {
			for (Set<Integer> pick : picks) {
				parts.add(TextUtils.join("", pick));
			}
		}
		return TextUtils.join(" ", parts);
	}

	/** The reverse of betCode; commas count as blanks, as an order's codes have them. */
	static void parseCode(String play, String red, List<TreeSet<Integer>> picks) {
		String[] tokens = red.trim().split("[\\s,|]+");
		boolean digitsRunTogether = picks.size() > 1 && !"zu3danshi".equals(play);
		for (int i = 0; i < tokens.length; i++) {
			TreeSet<Integer> pick = picks.get(picks.size() == 1 ? 0 : Math.min(i, picks.size() - 1));
			if (digitsRunTogether) {
				for (char c : tokens[i].toCharArray()) {
					if (Character.isDigit(c)) {
						pick.add(c - '0');
					}
				}
			} else if (tokens[i].matches("\\d+")) {
				pick.add(Integer.valueOf(tokens[i]));
			}
		}
	}
}
