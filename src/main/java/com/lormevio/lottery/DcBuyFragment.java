package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.LotteryBallAdapter;
import com.lormevio.data.LotteryRecord;
import com.lormevio.data.TopPidData;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.net.PidHistoryTask;
import com.lormevio.net.PoolCountTask;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Combinatorics;
import com.lormevio.utils.LotteryTips;

import java.util.Arrays;
import java.util.Random;
import java.util.TreeSet;

/**
 * 双色球的选号页，也是大乐透、七乐彩的选号页（按宿主BallLotteryActivity的彩种设置）：红球（前区）与蓝球（后区），
 * 普通与胆拖投注，机选，随选号显示注数和金额，当前期、截止时间和奖池来自服务器，确定后把这注号码存入投注单。
 * <p>
 * Four ball areas: 0 red (the 胆 in 胆拖), 1 red 拖, 2 blue (大乐透 胆拖: the back 胆), 3 大乐透's back
 * 拖. A bet is stored the way TouzhuActivity, DingdanDetailActivity and OrderRequestBuilder read it:
 * red, red2 (red 拖), blue, extra (大乐透's back 拖), numbers "01 02 03"; play "putong" / "dantuo"
 * (七乐彩: "qilecai").
 */
public class DcBuyFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * 双色球的玩法类型
	 */
	public static enum DCPLAYTYPE {
		/** 普通投注 */
		putong,
		/** 胆拖投注 */
		dantuo,
		/** 旋转矩阵：订单读回的玩法（Utility）；选号页按普通投注选 */
		spinmatrix;

		/** The play a name asks for: dantuo, else putong (null, unknown, qilecai, spinmatrix). */
		static DCPLAYTYPE of(String name) {
			return dantuo.name().equals(name) ? dantuo : putong;
		}
	}

	/** The picking rules of one lottery: ball counts, the fewest and most balls of each area. */
	static final class Game {
		final int red, redNeed, redMax, blue, blueNeed, danMax, blueDanMax;
		final int titles, hint, dantuoHint;

		Game(int red, int redNeed, int redMax, int blue, int blueNeed, int danMax, int blueDanMax,
				int titles, int hint, int dantuoHint) {
			this.red = red;
			this.redNeed = redNeed;
			this.redMax = redMax;
			this.blue = blue;
			this.blueNeed = blueNeed;
			this.danMax = danMax;
			this.blueDanMax = blueDanMax;
			this.titles = titles;
			this.hint = hint;
			this.dantuoHint = dantuoHint;
		}
	}

	/** 双色球 33选6+16选1，大乐透 35选5+12选2，七乐彩 30选7；其他彩种按双色球。 */
	static Game gameOf(String lotteryType) {
		if ("50".equals(lotteryType)) {
			return new Game(35, 5, 18, 12, 2, 4, 1, R.array.bl_area_titles, R.string.bl_hint, R.string.bl_dantuo);
		} else if ("07".equals(lotteryType)) {
			return new Game(30, 7, 15, 0, 0, 0, 0, R.array.qlc_area_titles, R.string.qlc_hint, R.string.qlc_hint);
		}
		return new Game(33, 6, 20, 16, 1, 5, 0, R.array.dc_area_titles, R.string.dc_hint, R.string.dc_dantuo);
	}

	/** The plays a lottery offers: 七乐彩 only 普通. */
	static DCPLAYTYPE[] playsOf(String lotteryType) {
		return "07".equals(lotteryType) ? new DCPLAYTYPE[]{DCPLAYTYPE.putong}
				: new DCPLAYTYPE[]{DCPLAYTYPE.putong, DCPLAYTYPE.dantuo};
	}

	/**
	 * Bets of a pick: red (or red 胆), red 拖, blue (or back 胆) and back 拖 ball counts; 0 when the
	 * pick makes no bet.
	 */
	static int countBets(String lotteryType, DCPLAYTYPE play, int red, int tuo, int blue, int blueTuo) {
		boolean dantuo = play == DCPLAYTYPE.dantuo;
		if ("50".equals(lotteryType)) {
			if (dantuo) {
				return red <= 4 ? Combinatorics.compoundCombinations(red, tuo, blue, blueTuo) : 0;
			}
			return Combinatorics.fiveTwoCombinations(red, blue);
		} else if ("07".equals(lotteryType)) {
			return Combinatorics.sevenCombinations(red);
		}
		if (dantuo) {
			return red <= 5 ? Combinatorics.hybridCombinations(red, tuo, blue) : 0;
		}
		return Combinatorics.sixBallMultipleCount(red, blue);
	}

	private String mLotteryType;
	private Game mGame;
	private DCPLAYTYPE mPlayType = DCPLAYTYPE.putong;
	private final LotteryBallAdapter[] mAdapters = new LotteryBallAdapter[4];
	private final GridView[] mAreas = new GridView[4];
	private final TextView[] mTitles = new TextView[4];
	private View mRootView;
	private TextView mPidView, mPoolView, mTipView, mPriceView;
	private int mZhushu;
	private String mMaxQi;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isAdded() || mRootView == null) {
				return;
			}
			switch (msg.what) {
				case 23: {
					TopPidData top = (TopPidData) msg.obj;
					mMaxQi = top.getMaxQi();
					mPidView.setText(TextUtils.isEmpty(top.getEndTime()) ? getString(R.string.dc_pid, top.getPid())
							: getString(R.string.dc_pid_info, top.getPid(), top.getEndTime()));
					break;
				}
				case 2:
					mPidView.setText(R.string.data_load_faild);
					break;
				case 108: {
					String[] pools = (String[]) msg.obj;
					mPoolView.setText(getString(R.string.dc_pool_info, "50".equals(mLotteryType) ? pools[2] : pools[0]));
					mPoolView.setVisibility(View.VISIBLE);
					break;
				}
				default:
					break;
			}
		}
	};

	public void setPlayType(DCPLAYTYPE playType) {
		mPlayType = playType;
		if (mRootView != null) {
			clearPicks();
			applyPlay();
			calc();
		}
	}

	private BallLotteryActivity host() {
		return (BallLotteryActivity) getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLotteryType = host().getLotteryType();
		mGame = gameOf(mLotteryType);
		for (int i = 0; i < mAdapters.length; i++) {
			final int area = i;
			LotteryBallAdapter.BallChange change = new LotteryBallAdapter.BallChange() {
				@Override
				public void ballchangecallback(int ball, Boolean isChecked, Boolean needToast) {
					// A ball picked as 胆 may not be a 拖 too, and the other way round.
					if (isChecked && mPlayType == DCPLAYTYPE.dantuo) {
						mAdapters[area ^ 1].clearConflicNum(ball);
					}
					calc();
				}
			};
			mAdapters[i] = i < 2 ? new LotteryBallAdapter(getActivity(), mGame.red, 0, change)
					: new BlueBallAdapter(getActivity(), mGame.blue, change);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView != null) {
			if (mRootView.getParent() != null) {
				((ViewGroup) mRootView.getParent()).removeView(mRootView);
			}
			return mRootView;
		}
		mRootView = inflater.inflate(R.layout.dc_buycenter, container, false);
		int[] areas = {R.id.dc_ball_area1, R.id.dc_ball_area2, R.id.dc_ball_area3, R.id.dc_ball_area4};
		int[] titles = {R.id.dc_ball_title1, R.id.dc_ball_title2, R.id.dc_ball_title3, R.id.dc_ball_title4};
		for (int i = 0; i < areas.length; i++) {
			mAreas[i] = (GridView) mRootView.findViewById(areas[i]);
			mAreas[i].setAdapter(mAdapters[i]);
			mTitles[i] = (TextView) mRootView.findViewById(titles[i]);
		}
		mPidView = (TextView) mRootView.findViewById(R.id.dc_pid);
		mPoolView = (TextView) mRootView.findViewById(R.id.dc_pool);
		mTipView = (TextView) mRootView.findViewById(R.id.dc_tip);
		mPriceView = (TextView) mRootView.findViewById(R.id.dc_total_price);
		mRootView.findViewById(R.id.dc_random_btn).setOnClickListener(this);
		mRootView.findViewById(R.id.dc_clear_btn).setOnClickListener(this);
		mRootView.findViewById(R.id.dc_confirm_btn).setOnClickListener(this);
		String[] tips = "01".equals(mLotteryType) ? LotteryTips.ssqTips
				: "50".equals(mLotteryType) ? LotteryTips.dltTips : null;
		if (tips != null) {
			mTipView.setText(tips[new Random().nextInt(tips.length)]);
		}
		mPidView.setText(R.string.data_loading);
		applyPlay();
		if (host().mFromTouzhu) {
			showBet();
		}
		calc();
		loadData();
		return mRootView;
	}

	/** Current issue and cut-off of the lottery; the pools of 双色球 and 大乐透. */
	private void loadData() {
		AppConfig config = AppConfig.getInstance(getActivity());
		new PidHistoryTask(getActivity(), mHandler, config.getTradeInfoUrl(), mLotteryType, 0, 0).execute();
		if ("01".equals(mLotteryType) || "50".equals(mLotteryType)) {
			new PoolCountTask(getActivity(), mHandler, config.getIndexDescUrl()).execute();
		}
	}

	/** Shows the areas of the play, each with its title and the most balls it takes. */
	private void applyPlay() {
		boolean dantuo = mPlayType == DCPLAYTYPE.dantuo;
		String[] titles = getResources().getStringArray(mGame.titles);
		int[] max = dantuo ? new int[]{mGame.danMax, mGame.red, mGame.blueDanMax > 0 ? mGame.blueDanMax : mGame.blue, mGame.blue}
				: new int[]{mGame.redMax, 0, mGame.blue, 0};
		boolean[] shown = {true, dantuo, mGame.blue > 0, dantuo && mGame.blueDanMax > 0};
		for (int i = 0; i < mAdapters.length; i++) {
			mAdapters[i].setMaxBallSelCount(max[i]);
			mAreas[i].setVisibility(shown[i] ? View.VISIBLE : View.GONE);
			mTitles[i].setVisibility(shown[i] ? View.VISIBLE : View.GONE);
			mTitles[i].setText(titles[dantuo ? i + 2 : i / 2]);
			mAdapters[i].notifyDataSetChanged();
		}
	}

	/** The bet the host brought back (basket, order or trend chart) is picked again. */
	void showBet() {
		if (mRootView == null) {
			return;
		}
		BallLotteryActivity host = host();
		String red = host.mRed == null ? "" : host.mRed;
		String red2 = host.mRed2 == null ? "" : host.mRed2;
		// An order's 胆拖 code comes as "胆$拖".
		int dollar = red.indexOf('$');
		if (dollar >= 0) {
			red2 = red.substring(dollar + 1) + " " + red2;
			red = red.substring(0, dollar);
			mPlayType = DCPLAYTYPE.dantuo;
		}
		if (!Arrays.asList(playsOf(mLotteryType)).contains(mPlayType)) {
			mPlayType = DCPLAYTYPE.putong;
		}
		clearPicks();
		applyPlay();
		mAdapters[0].setSelectBall(numbers(red, mGame.red));
		if (mPlayType == DCPLAYTYPE.dantuo) {
			mAdapters[1].setSelectBall(numbers(red2, mGame.red));
			mAdapters[3].setSelectBall(numbers(host.mBlue2, mGame.blue));
		}
		mAdapters[2].setSelectBall(numbers(host.mBlue, mGame.blue));
		notifyAreas();
		calc();
	}

	/** "01 05,09" gives {1, 5, 9}: numbers from 1 to count, anything else left out. */
	static TreeSet<Integer> numbers(String text, int count) {
		TreeSet<Integer> balls = new TreeSet<Integer>();
		if (TextUtils.isEmpty(text)) {
			return balls;
		}
		for (String part : text.trim().split("[\\s,]+")) {
			try {
				int ball = Integer.parseInt(part);
				if (ball >= 1 && ball <= count) {
					balls.add(ball);
				}
			} catch (NumberFormatException e) {
				// a play code such as S6E5 is not a ball
			}
		}
		return balls;
	}

	/** {1, 5, 9} gives "01 05 09". */
	static String text(TreeSet<Integer> balls) {
		StringBuilder sb = new StringBuilder();
		for (Integer ball : balls) {
			sb.append(ball < 10 ? "0" : "").append(ball).append(' ');
		}
		return sb.toString().trim();
	}

	private int picked(int area) {
		return mAdapters[area].getSelectBall().size();
	}

	/** Counts the bets of the pick and shows them with their price, 2 yuan a bet. */
	private void calc() {
		mZhushu = countBets(mLotteryType, mPlayType, picked(0), picked(1), picked(2), picked(3));
		mPriceView.setText(String.format(getString(R.string.price_msg), mZhushu, mZhushu * 2));
	}

	private void clearPicks() {
		for (LotteryBallAdapter adapter : mAdapters) {
			adapter.getSelectBall().clear();
		}
		notifyAreas();
	}

	private void notifyAreas() {
		for (LotteryBallAdapter adapter : mAdapters) {
			adapter.notifyDataSetChanged();
		}
	}

	/** 机选: one bet of the fewest balls of the play (胆拖: one 胆, the rest 拖). */
	private void randomPick() {
		clearPicks();
		boolean dantuo = mPlayType == DCPLAYTYPE.dantuo;
		TreeSet<Integer> red = Combinatorics.randomDistinctNumbers(mGame.red, mGame.redNeed + (dantuo ? 1 : 0));
		if (dantuo) {
			TreeSet<Integer> dan = new TreeSet<Integer>();
			dan.add(red.pollFirst());
			mAdapters[0].setSelectBall(dan);
			mAdapters[1].setSelectBall(red);
		} else {
			mAdapters[0].setSelectBall(red);
		}
		if (mGame.blue > 0) {
			// 大乐透胆拖 picks its back balls as 拖
			mAdapters[dantuo && mGame.blueDanMax > 0 ? 3 : 2].setSelectBall(
					Combinatorics.randomDistinctNumbers(mGame.blue, mGame.blueNeed));
		}
		notifyAreas();
		calc();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dc_random_btn) {
			randomPick();
		} else if (id == R.id.dc_clear_btn) {
			clearPicks();
			calc();
		} else if (id == R.id.dc_confirm_btn) {
			if (mZhushu <= 0 && picked(0) + picked(1) + picked(2) + picked(3) == 0) {
				randomPick();
			} else if (mZhushu <= 0) {
				Toast.makeText(getActivity(), mPlayType == DCPLAYTYPE.dantuo ? mGame.dantuoHint : mGame.hint,
						Toast.LENGTH_SHORT).show();
			} else {
				addToBasket();
			}
		}
	}

	/**
	 * Stores the bet (replacing the one the basket sent back) and opens the basket.
	 */
	private void addToBasket() {
		LotteryRecord record = new LotteryRecord();
		record.setLotteryType(mLotteryType);
		record.setPlayType("07".equals(mLotteryType) ? "qilecai" : mPlayType.name());
		record.setRed(text(mAdapters[0].getSelectBall()));
		record.setRed2(text(mAdapters[1].getSelectBall()));
		record.setBlue(text(mAdapters[2].getSelectBall()));
		record.setExtra(text(mAdapters[3].getSelectBall()));
		record.setBetCount(mZhushu);
		BallLotteryActivity host = host();
		LotteryRecordControl control = LotteryRecordControl.getInstance(getActivity());
		if (host.mFromTouzhu && host.mOldId != -1) {
			control.updateRecord(host.mOldId, record);
		} else {
			control.insertRecord(record);
		}
		Bundle bundle = new Bundle();
		bundle.putBoolean("from_home_page", false);
		bundle.putString("key_type", mLotteryType);
		bundle.putString("MAX_ZHUIHAO_QI", mMaxQi);
		Intent intent = new Intent(getActivity(), TouzhuActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		startActivity(intent);
		getActivity().finish();
	}

	/** A blue ball grid: the picked balls blue. */
	private static class BlueBallAdapter extends LotteryBallAdapter {

		BlueBallAdapter(android.content.Context context, int ballCount, BallChange callback) {
			super(context, ballCount, 0, callback);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			TextView ball = (TextView) v.findViewById(R.id.ball);
			ball.setBackgroundResource(R.drawable.ball_blue_selector);
			ball.setTextColor(mContext.getResources().getColorStateList(R.color.ball_blue_text_selector));
			return v;
		}
	}
}
