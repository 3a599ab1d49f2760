package com.lormevio.lottery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.BeiDanTouzhuAdapter;
import com.lormevio.adapters.FootBallTouzhuAdapter;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * The bet page of a 北京单场 game (TouzhuBeiDanActivity, TouzhuShengfuGuoguanActivity), as the
 * jingcai bet pages: the matches that the buy page keeps in its static selections, the pass types
 * (M串1; 单关 where the game sells single matches), the multiple, the bets and price, the prize
 * range from the picked odds, then pay (DingDanActivity, logged out LoginActivity) or group buy
 * (CreateHemaiActivity) with the jingcai order code "PLAY|id=pick/pick,...|2*1,3*1".
 */
public abstract class MatchTouzhuActivity extends BaseActivity implements View.OnClickListener,
		FootBallTouzhuAdapter.TouzhuBallCallBack {

	/** 北单 pays 65% of the stakes back: a prize is 2 yuan x the odds x 0.65. */
	static final double RETURN_RATE = 0.65;
	private static final int MAX_BEI_SHU = 99999;

	private BeiDanTouzhuAdapter mAdapter;
	private TextView mGuoguan;
	private TextView mAward;
	private TextView mTotalZhu;
	private TextView mTotalPrice;
	private Button mMatchAdd;
	/** The chosen passes, as the number of matches of each bet (1 = 单关). */
	private final TreeSet<Integer> mPasses = new TreeSet<Integer>();
	private int mBeishu = 1;
	private int mZhushu;
	private String mMoneyRange = "";
	private final DecimalFormat mFormat = new DecimalFormat("0.00");

	/** The play of the list: BdBuycenterFragment.pos, or BeiDanTouzhuAdapter.SFGG. */
	protected abstract int getPlayPos();

	protected abstract String getLotteryType();

	protected abstract String getPid();

	protected abstract String getTitleText();

	protected abstract Collection<? extends LotteryFootBall> getSelectedMatches();

	protected abstract HashMap<String, String> getSelectedIds();

	/** The buy page keeps what is left on this page. */
	protected abstract void keepSelections(ArrayList<LotteryFootBall> matches, HashMap<String, String> ids);

	/** Fewest matches of a bet: 1 where 单关 is sold. */
	protected abstract int getMinMatches();

	protected abstract String getMinMatchesHint();

	/** Most matches of one pass for the play. */
	protected abstract int getMaxPass();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_right, R.anim.hold, R.anim.hold, R.anim.slide_out_to_right);
		setContentView(R.layout.activity_touzhu_ball);
		TextView back = (TextView) findViewById(R.id.commen_header_back);
		back.setText(getTitleText());
		back.setOnClickListener(this);
		findViewById(R.id.label_right).setVisibility(View.GONE);
		findViewById(R.id.top_label_triangle).setVisibility(View.GONE);
		findViewById(R.id.touzhu_jiangjinyouhua_btn).setVisibility(View.GONE);
		findViewById(R.id.progressbar).setVisibility(View.GONE);
		findViewById(R.id.beishu).setVisibility(View.GONE);
		mMatchAdd = (Button) findViewById(R.id.match_add);
		mMatchAdd.setOnClickListener(this);
		mGuoguan = (TextView) findViewById(R.id.touzhu_edit_qi);
		mGuoguan.setOnClickListener(this);
		findViewById(R.id.iv_touzhu_edit_qi).setOnClickListener(this);
		mAward = (TextView) findViewById(R.id.touzhu_ball_award);
		mTotalZhu = (TextView) findViewById(R.id.touzhu_total_zhu);
		mTotalPrice = (TextView) findViewById(R.id.touzhu_total_price);
		findViewById(R.id.touzhu_confirm).setOnClickListener(this);
		findViewById(R.id.touzhu_hemai_btn).setOnClickListener(this);

		ListView list = (ListView) findViewById(R.id.match_list);
		View xieyi = getLayoutInflater().inflate(R.layout.touzhu_xieyi_checkbox, list, false);
		xieyi.findViewById(R.id.touzhu_xieyi_title).setOnClickListener(this);
		list.addFooterView(xieyi);
		mAdapter = new BeiDanTouzhuAdapter(getLayoutInflater(), getSelectedMatches(), getSelectedIds(), this,
				getPlayPos());
		list.setAdapter(mAdapter);

		EditText beishu = (EditText) findViewById(R.id.touzhu_edit_bei);
		beishu.setText("1");
		beishu.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int value = 1;
				try {
					value = Integer.parseInt(s.toString());
				} catch (NumberFormatException e) {
				}
				mBeishu = Math.max(1, Math.min(value, MAX_BEI_SHU));
				refresh();
			}
		});
		matchCountChange(mAdapter.getSelectedMatches(), 0);
	}

	/** "单关" or "M串1". */
	static String passName(int matches) {
		return matches == 1 ? "单关" : matches + "串1";
	}

	/**
	 * Bets of one M串1 pass: every M matches that hold all 胆, one pick of each; 0 when the 胆
	 * alone are M or more or too few matches are left.
	 */
	static int countBets(List<float[]> dans, List<float[]> others, int pass) {
		int need = pass - dans.size();
		if (need < 0 || need > others.size()) {
			return 0;
		}
		long product = 1;
		for (float[] dan : dans) {
			product *= dan.length;
		}
		return (int) (product * combine(others, 0, need, false));
	}

	/**
	 * The highest prize of one multiple: every picked match won at its highest picked odds, in
	 * every chosen pass; 2 yuan x odds x RETURN_RATE a bet.
	 */
	static double maxPrize(List<float[]> dans, List<float[]> others, Collection<Integer> passes) {
		double danProduct = 1;
		for (float[] dan : dans) {
			danProduct *= max(dan);
		}
		double sum = 0;
		for (int pass : passes) {
			int need = pass - dans.size();
			if (need >= 0 && need <= others.size()) {
				sum += danProduct * combine(others, 0, need, true);
			}
		}
		return 2 * RETURN_RATE * sum;
	}

	/**
	 * The lowest prize that a win brings: the smallest pass, the 胆 and the others with the lowest
	 * picked odds.
	 */
	static double minPrize(List<float[]> dans, List<float[]> others, Collection<Integer> passes) {
		if (passes.isEmpty()) {
			return 0;
		}
		int need = Collections.min(passes) - dans.size();
		if (need < 0 || need > others.size()) {
			return 0;
		}
		double prize = 2 * RETURN_RATE;
		for (float[] dan : dans) {
			prize *= min(dan);
		}
		ArrayList<Float> lows = new ArrayList<Float>();
		for (float[] other : others) {
			lows.add(min(other));
		}
		Collections.sort(lows);
		for (int i = 0; i < need; i++) {
			prize *= lows.get(i);
		}
		return prize;
	}

	/**
	 * Sum over the ways of taking k of the matches from start on of the product of their pick
	 * counts (odds false) or highest odds (odds true).
	 */
	private static double combine(List<float[]> matches, int start, int k, boolean odds) {
		if (k == 0) {
			return 1;
		}
		double sum = 0;
		for (int i = start; i <= matches.size() - k; i++) {
			float[] picks = matches.get(i);
			sum += (odds ? max(picks) : picks.length) * combine(matches, i + 1, k - 1, odds);
		}
		return sum;
	}

	private static float max(float[] values) {
		float max = 0;
		for (float v : values) {
			max = Math.max(max, v);
		}
		return max;
	}

	private static float min(float[] values) {
		float min = values.length > 0 ? values[0] : 0;
		for (float v : values) {
			min = Math.min(min, v);
		}
		return min;
	}

	private String passesText() {
		ArrayList<String> names = new ArrayList<String>();
		for (int pass : mPasses) {
			names.add(passName(pass));
		}
		return TextUtils.join(",", names);
	}

	/** The pass part of the order code: "2*1,3*1", 单关 "1*1". */
	private String passesCode() {
		ArrayList<String> codes = new ArrayList<String>();
		for (int pass : mPasses) {
			codes.add(pass + "*1");
		}
		return TextUtils.join(",", codes);
	}

	private void refresh() {
		mGuoguan.setText(mPasses.isEmpty() ? "过关方式" : passesText());
		mAdapter.setDanSize(passesText());
		List<float[]> dans = mAdapter.getPickedOdds(true);
		List<float[]> others = mAdapter.getPickedOdds(false);
		mZhushu = 0;
		for (int pass : mPasses) {
			mZhushu += countBets(dans, others, pass);
		}
		mMoneyRange = mFormat.format(minPrize(dans, others, mPasses) * mBeishu) + "~"
				+ mFormat.format(maxPrize(dans, others, mPasses) * mBeishu);
		mAward.setText("理论奖金：" + mMoneyRange);
		mTotalZhu.setText("共" + mZhushu + "注");
		mTotalPrice.setText("合计 " + (mZhushu * 2 * mBeishu) + " 元");
		mMatchAdd.setText("添加赛事(已选" + mAdapter.getSelectedMatches() + "场)");
	}

	@Override
	public void matchCountChange(int matchCount, int oldMatchCount) {
		// passes that need more matches than are left go; with none left the largest one is taken
		while (!mPasses.isEmpty() && mPasses.last() > matchCount) {
			mPasses.remove(mPasses.last());
		}
		if (mPasses.isEmpty() && matchCount >= getMinMatches()) {
			mPasses.add(Math.min(matchCount, getMaxPass()));
		}
		refresh();
	}

	@Override
	public void onContentChange() {
		refresh();
	}

	@Override
	public void onDanSet() {
		refresh();
	}

	private void showPasses() {
		final int count = mAdapter.getSelectedMatches();
		int first = getMinMatches();
		final int size = getMaxPass() - first + 1;
		String[] names = new String[size];
		boolean[] checked = new boolean[size];
		for (int i = 0; i < size; i++) {
			names[i] = passName(first + i);
			checked[i] = mPasses.contains(first + i);
		}
		final int base = first;
		new AlertDialog.Builder(this).setTitle("过关方式")
				.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						int pass = base + which;
						if (isChecked && pass > count) {
							Toast.makeText(MatchTouzhuActivity.this, passName(pass) + "至少需要选择" + pass + "场比赛",
									Toast.LENGTH_SHORT).show();
							((AlertDialog) dialog).getListView().setItemChecked(which, false);
							return;
						}
						if (isChecked) {
							mPasses.add(pass);
						} else {
							mPasses.remove(pass);
						}
						refresh();
					}
				}).setPositiveButton("确定", null).show();
	}

	/** Checks the bet; false with its message when it can't be sent. */
	private boolean checkBet() {
		if (mAdapter.getSelectedMatches() < getMinMatches()) {
			Toast.makeText(this, getMinMatchesHint(), Toast.LENGTH_SHORT).show();
			return false;
		}
		if (mPasses.isEmpty() || mZhushu == 0) {
			Toast.makeText(this, "请选择过关方式", Toast.LENGTH_SHORT).show();
			showPasses();
			return false;
		}
		if (!Utility.isNetworkAvailable(this)) {
			Toast.makeText(this, getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private Intent orderIntent(String title, int source) {
		Intent intent = new Intent();
		intent.putExtra("JINGCAI_TYPE_IS2X1", false);
		intent.putExtra("key_is_jingcai", true);
		intent.putExtra("jingcai_play_info", passesText());
		intent.putExtra("jingcai_touzhu_info", mAdapter.getBetCode() + "|" + passesCode());
		intent.putExtra("key_type", getLotteryType());
		intent.putExtra("key_current_pid", getPid());
		intent.putExtra("touzhu_total_bei", String.valueOf(mBeishu));
		intent.putExtra("touzhu_total_price", mZhushu * 2 * mBeishu);
		intent.putExtra("touzhu_total_zhu", mZhushu);
		intent.putExtra("key_dingdan_title", title);
		intent.putExtra("touzhu_zhuijia", false);
		intent.putExtra("touzhu_total_qi", 1);
		intent.putExtra("TOUZHU_MONEY_RANGE", mMoneyRange);
		intent.putExtra("key_dingdan_source", source);
		return intent;
	}

	/**
	 * Sends the order to the page (paying or group buy) when a user is logged in, else to
	 * LoginActivity (login source 20), as the jingcai bet pages do.
	 */
	static void startOrder(BaseActivity activity, Intent intent, Class<?> page) {
		if (!TextUtils.isEmpty(AppConfig.getInstance(activity).getAtlToken())) {
			intent.setClass(activity, page);
		} else {
			Toast.makeText(activity, activity.getString(R.string.login_first), Toast.LENGTH_SHORT).show();
			intent.putExtra("login_source", 20);
			intent.setClass(activity, LoginActivity.class);
		}
		activity.startActivity(intent);
	}

	private void keep() {
		keepSelections(mAdapter.getSelectMes(), mAdapter.getSelectedIds());
	}

	@Override
	public void onBackPressed() {
		keep();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.touzhu_edit_qi:
			case R.id.iv_touzhu_edit_qi:
				showPasses();
				break;
			case R.id.touzhu_confirm: {
				if (!checkBet()) {
					return;
				}
				startOrder(this, orderIntent("自购-支付", 20), DingDanActivity.class);
				break;
			}
			case R.id.touzhu_hemai_btn:
				if (checkBet()) {
					startOrder(this, orderIntent("合买-支付", 22), CreateHemaiActivity.class);
				}
				break;
			case R.id.match_add:
			case R.id.commen_header_back:
				keep();
				finish();
				break;
			case R.id.touzhu_xieyi_title: {
				Intent intent = new Intent(this, TouzhuXieyiActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", AppConfig.getInstance(this).getUserAgreementUrl());
				startActivity(intent);
				break;
			}
			default:
				break;
		}
	}
}
