package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lormevio.net.PidListThread;

import java.util.List;

/**
 * 高级追号（智能追号）: the basket's one bet chased from the issue on sale, over the issues and from
 * the least multiple chosen, each multiple the least that keeps the profit target (a yield over the
 * whole plan, or a sum for the first issues and another after them), within the basket's limits
 * (touzhu_max_qi, touzhu_max_bei). The plan is GeneralZhuihaoActivity's in its smart mode, which
 * shows it and pays it as it pays an ordinary chase.
 */
public class HighLevZhuihaoActivity extends BaseActivity implements View.OnClickListener {

	/** The most issues when the basket gives no limit, as GeneralZhuihaoActivity's field allows. */
	private static final int DEFAULT_MAX_QI = GeneralZhuihaoActivity.mMaxZhuiqi;

	private String mLotteryType;
	private int mMaxQi;
	private int mMaxBei;
	private int mZhushu;
	private String mPid;
	private TextView mPidView;

	private final Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (isStop()) {
				return;
			}
			if (msg.what == 8 && !((List<String>) msg.obj).isEmpty()) {
				List<String> pids = (List<String>) msg.obj;
				mPid = pids.get(0);
				mMaxQi = Math.min(mMaxQi, pids.size());
				mPidView.setText(getString(R.string.smart_zhuihao_pid, mPid));
			} else {
				mPidView.setText(R.string.smart_zhuihao_no_pid);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_highlev_zhuihao);
		Bundle extras = getIntent().getExtras();
		mLotteryType = extras.getString(TouzhuActivity.TOUZHU_TYPE);
		mMaxQi = extras.getInt(TouzhuActivity.TOUZHU_MAX_QI);
		mMaxQi = mMaxQi > 0 ? mMaxQi : DEFAULT_MAX_QI;
		mMaxBei = extras.getInt(TouzhuActivity.TOUZHU_MAX_BEI);
		mZhushu = extras.getInt(TouzhuActivity.TOUZHU_TOTAL_ZHU);
		mPidView = (TextView) findViewById(R.id.highlev_pid);
		findViewById(R.id.commen_header_back).setOnClickListener(this);
		findViewById(R.id.highlev_confirm).setOnClickListener(this);
		// the issues on sale, the first is the current one
		new PidListThread(this, "/trade/qsale5.go?gid=" + mLotteryType, mHandler).start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.commen_header_back) {
			finish();
		} else if (v.getId() == R.id.highlev_confirm) {
			makePlan();
		}
	}

	private int number(int id) {
		try {
			return Integer.valueOf(((EditText) findViewById(id)).getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void makePlan() {
		int qi = number(R.id.highlev_qi);
		int bei = number(R.id.highlev_bei);
		boolean byRate = ((RadioButton) findViewById(R.id.highlev_by_rate)).isChecked();
		int devideQi = number(R.id.highlev_devide_qi);
		int yingli1 = byRate ? number(R.id.highlev_rate) : number(R.id.highlev_money1);
		int yingli2 = number(R.id.highlev_money2);
		if (mPid == null) {
			showToast(getString(R.string.smart_zhuihao_no_pid));
		} else if (qi < 1 || qi > mMaxQi || bei < 1 || (mMaxBei > 0 && bei > mMaxBei)) {
			showToast(getString(R.string.smart_zhuihao_limits, mMaxQi, mMaxBei > 0 ? mMaxBei : bei));
		} else if (yingli1 < 1 || (!byRate && (devideQi < 1 || yingli2 < 1))) {
			showToast(getString(R.string.smart_zhuihao_target));
		} else {
			Intent intent = new Intent(this, GeneralZhuihaoActivity.class);
			intent.putExtra(TouzhuActivity.TOUZHU_TYPE, mLotteryType);
			intent.putExtra(TouzhuActivity.TOUZHU_MAX_QI, mMaxQi);
			intent.putExtra(TouzhuActivity.TOUZHU_MAX_BEI, mMaxBei);
			intent.putExtra(TouzhuActivity.TOUZHU_TOTAL_ZHU, mZhushu);
			intent.putExtra(GeneralZhuihaoActivity.ZHUIHAO_TYPE, GeneralZhuihaoActivity.ZHUIHAO_TYPE_HIGHLEV);
			intent.putExtra("key_highlev_pid", mPid);
			intent.putExtra("key_highlev_totalqi", qi);
			intent.putExtra("key_highlev_minbei", bei);
			intent.putExtra("key_highlev_islilv", byRate);
			intent.putExtra("key_highlev_devideqi", byRate ? qi : devideQi);
			intent.putExtra("key_highlev_yingli1", yingli1);
			intent.putExtra("key_highlev_yingli2", byRate ? yingli1 : yingli2);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
	}
}
