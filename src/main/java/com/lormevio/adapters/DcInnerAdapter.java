package com.lormevio.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.LotteryResult2;
import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 高频彩（11选5、快3）购彩页下拉面板里的近期开奖：期号、开奖号码；快3 按玩法再显示和值或号码形态。
 */
public class DcInnerAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final ArrayList<LotteryResult2> mResults;
	private final boolean mLatestFirst;
	/**
	 * 快3玩法（KtPlayType 的名字），null 时不显示第三列。
	 */
	private String mPlay;

	/**
	 * results is shown as it is filled by its owner; latestFirst tells whether the newest draw is the
	 * first row (else the last), which is marked. lotteryType names the game of the draws.
	 */
	public DcInnerAdapter(LayoutInflater inflater, ArrayList<LotteryResult2> results, boolean latestFirst,
			String lotteryType) {
		mInflater = inflater;
		mResults = results;
		mLatestFirst = latestFirst;
	}

	/**
	 * 快3玩法：hezhi 显示和值，其余显示号码形态（三同号、二同号、三连号、三不同）。
	 */
	public void setPaly(String play) {
		mPlay = play;
	}

	@Override
	public int getCount() {
		return mResults == null ? 0 : mResults.size();
	}

	@Override
	public Object getItem(int position) {
		return mResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.dc_buycenter_inner_item, parent, false);
		}
		LotteryResult2 result = mResults.get(position);
		boolean latest = position == (mLatestFirst ? 0 : getCount() - 1);
		String[] numbers = splitCode(result.getAwardCode());
		TextView pid = (TextView) convertView.findViewById(R.id.inner_item_pid);
		TextView code = (TextView) convertView.findViewById(R.id.inner_item_code);
		TextView extra = (TextView) convertView.findViewById(R.id.inner_item_extra);
		pid.setText(result.getPid() + "期");
		code.setText(TextUtils.join(" ", numbers));
		int color = convertView.getResources().getColor(latest ? R.color.ball_color_default : R.color.result_text_color);
		code.setTextColor(color);
		extra.setVisibility(mPlay == null ? View.GONE : View.VISIBLE);
		extra.setText(mPlay == null ? "" : describeKuai3(numbers));
		return convertView;
	}

	private String describeKuai3(String[] numbers) {
		int[] dice = new int[numbers.length];
		int sum = 0;
		try {
			for (int i = 0; i < numbers.length; i++) {
				dice[i] = Integer.parseInt(numbers[i]);
				sum += dice[i];
			}
		} catch (NumberFormatException e) {
			return "";
		}
		if ("hezhi".equals(mPlay) || dice.length != 3) {
			return "和值" + sum;
		}
		Arrays.sort(dice);
		if (dice[0] == dice[2]) {
			return "三同号";
		} else if (dice[0] == dice[1] || dice[1] == dice[2]) {
			return "二同号";
		} else if (dice[0] + 1 == dice[1] && dice[1] + 1 == dice[2]) {
			return "三连号";
		}
		return "三不同";
	}

	/**
	 * "01,05,07" or "1 3 5" into numbers; a code without separators, such as "135", is one number
	 * per digit.
	 */
	static String[] splitCode(String code) {
		if (TextUtils.isEmpty(code)) {
			return new String[0];
		}
		code = code.trim();
		if (code.matches(".*[,\\s].*")) {
			return code.split("[,\\s]+");
		}
		return code.split("(?<=.)(?=.)");
	}
}
