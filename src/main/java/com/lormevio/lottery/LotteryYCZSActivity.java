/*
 * Lets the user pick results of one match from the list that loadTeams fills, shows the bet count
 * and price, and sends the pick as a single-match order. Changes to the picks and edits to the
 * multiple both run refresh, so the total follows them. The two buttons run order, which builds
 * the order intent and hands it to MatchTouzhuActivity.startOrder for paying or a group buy.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.BestTeamAdapter;
import com.lormevio.data.BallBet;
import com.lormevio.data.LotteryFootBall;

import java.util.ArrayList;

/**
 * 一场制胜（10000）: one result or more of one recommended match, which the server pairs with
 * other matches; bought as a 一场制胜 order (DingDanActivity, LOTTERY_YCZS_FLAG), or in a group buy.
 */
public class LotteryYCZSActivity extends BestTeamActivity implements View.OnClickListener {

	private BestTeamAdapter mAdapter;
	private TextView mTotal;
	/**
	 * The multiple, which the text watcher keeps at 1 or more; every price is 2 yuan a bet times
	 * this value.
	 */
	private int mBeishu = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_yczs);
		findViewById(R.id.commen_header_back).setOnClickListener(this);
		findViewById(R.id.btn_yczs_touzhu).setOnClickListener(this);
		findViewById(R.id.btn_yczs_hemai).setOnClickListener(this);
		mTotal = (TextView) findViewById(R.id.yczs_total);
		// The adapter is given refresh as its callback, so the total is recomputed whenever the
		// adapter runs it.
		mAdapter = new BestTeamAdapter(getLayoutInflater(), new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
		((ListView) findViewById(R.id.yczs_list)).setAdapter(mAdapter);
		((EditText) findViewById(R.id.yczs_bei)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Empty or non-numeric text gives 1, and 0 or a negative number is raised to
					// 1, so the multiple never makes the price zero.
					mBeishu = Math.max(1, Integer.parseInt(s.toString()));
				} catch (NumberFormatException e) {
					mBeishu = 1;
				}
				refresh();
			}
		});
		// Shows the total once before loadTeams fills the list.
		refresh();
		loadTeams();
	}

	@Override
	protected void onTeamsLoaded(ArrayList<BallBet> bets) {
		mAdapter.setData(bets);
		refresh();
	}

	private void refresh() {
		int bets = mAdapter.getPickCount();
		// Each pick is one bet of 2 yuan, so 2 picks at multiple 3 show 共2注 合计 12 元.
		mTotal.setText("共" + bets + "注 合计 " + bets * 2 * mBeishu + " 元");
	}

	private void order(boolean hemai) {
		LotteryFootBall match = mAdapter.getPickedMatch();
		// Without a picked match there is nothing to order, so the user is asked to pick a result
		// first.
		if (match == null) {
			showToast("请选择一场比赛的赛果");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("key_is_jingcai", true);
		intent.putExtra(DingDanActivity.LOTTERY_YCZS_FLAG, true);
		intent.putExtra("jingcai_play_info", "单关");
		// The order code is play SPF, then the match's item id with the adapter's pick codes, then
		// the 1*1 single pass.
		intent.putExtra("jingcai_touzhu_info", "SPF|" + match.getItemid() + "=" + mAdapter.getPickCodes() + "|1*1");
		intent.putExtra("key_type", "10000");
		intent.putExtra("touzhu_total_bei", String.valueOf(mBeishu));
		// Price and bet count come from the same pick count and multiple that refresh shows, so
		// the order matches the screen.
		intent.putExtra("touzhu_total_price", mAdapter.getPickCount() * 2 * mBeishu);
		intent.putExtra("touzhu_total_zhu", mAdapter.getPickCount());
		intent.putExtra("key_dingdan_title", hemai ? "合买-支付" : "自购-支付");
		intent.putExtra("touzhu_total_qi", 1);
		// Source 22 marks a group buy and 20 an own buy, the same values MatchTouzhuActivity
		// passes for its two buttons.
		intent.putExtra("key_dingdan_source", hemai ? 22 : 20);
		// When the user is logged in, the intent goes to the group-buy or paying page; otherwise
		// startOrder sends it to LoginActivity.
		MatchTouzhuActivity.startOrder(this, intent, hemai ? CreateHemaiActivity.class : DingDanActivity.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.commen_header_back:
				finish();
				break;
			case R.id.btn_yczs_touzhu:
				order(false);
				break;
			case R.id.btn_yczs_hemai:
				order(true);
				break;
			default:
				break;
		}
	}
}
