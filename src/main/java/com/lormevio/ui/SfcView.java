/*
 * Shows a popup with an away grid and a home grid, each offering the six range labels in TITLES,
 * and turns the user's picks into a comma-separated id string. updateData must run before show: it
 * fills the team names, gives each grid its six values and preset picks, and binds the confirm
 * button to the callback. Grid positions map to ids as position+11 for away and position+1,
 * zero-padded, for home, and updateData, getSelectsIds and getSelDes all rely on that mapping.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.lormevio.adapters.FBTouzhuPopAdapter;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

import java.util.Arrays;
import java.util.List;

public class SfcView extends PopupWindow {

	private static final String TAG = "SfcView";
	private static final boolean DEBUG = false;

	private FBTouzhuPopAdapter mKeAdapter;
	private FBTouzhuPopAdapter mZhuAdapter;
	private View vContent;
	private View vBg;
	private TextView tvMatchKe;
	private TextView tvMatchZhu;
	private LotteryFootBall mLotteryFootball;
	private View mConfirmBtn;

	/**
	 * Their count of six sets how many values updateData expects per side and bounds every index
	 * used with TITLES.
	 */
	public static final String[] TITLES = { "1-5", "6-10", "11-15", "16-20",
			"21-25", "26+" };

	public SfcView(Context activity) {

		View root = LayoutInflater.from(activity).inflate(
				R.layout.bb_sfc_touzhu, null);
		tvMatchZhu = (TextView) root.findViewById(R.id.fb_zhu_name);
		tvMatchKe = (TextView) root.findViewById(R.id.fb_ke_name);
		vBg = root.findViewById(R.id.v_pw_bg);
		vContent = root.findViewById(R.id.v_pw_content);
		InnerGridView inner_ke_grid = (InnerGridView) root
				.findViewById(R.id.bb_sfc_ke_grid);
		InnerGridView inner_zhu_grid = (InnerGridView) root
				.findViewById(R.id.bb_sfc_zhu_grid);
		inner_ke_grid.setNumColumns(3);
		inner_zhu_grid.setNumColumns(3);

		mKeAdapter = new FBTouzhuPopAdapter(activity, null, null);
		mZhuAdapter = new FBTouzhuPopAdapter(activity, null, null);
		inner_ke_grid.setAdapter(mKeAdapter);
		inner_zhu_grid.setAdapter(mZhuAdapter);

		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(0));
		// A click that reaches the root view closes the popup without calling the callback.
		root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mConfirmBtn = root.findViewById(R.id.fb_pop_confirm);
		root.findViewById(R.id.fb_pop_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		setContentView(root);
		setWindowLayoutMode(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

	}

	public void updateData(LotteryFootBall sfcInfo, String result,
			final ITouzhuSelected cb) {

		tvMatchZhu.setText("(主)" + sfcInfo.getHn());
		tvMatchKe.setText("(客)" + sfcInfo.getGn());

		mLotteryFootball = sfcInfo;

		// An empty or malformed value string returns early, so the grids, presets and confirm
		// listener keep whatever a previous call set.
		if (TextUtils.isEmpty(sfcInfo.getGm())) {
			return;
		}

		// getGm must hold exactly 12 values: the first 6 feed the away grid and the last 6 the
		// home grid, in TITLES order.
		List<String> list = Arrays.asList(sfcInfo.getGm().split(","));
		if (list.size() != TITLES.length * 2) {
			return;
		}
		List<String> subKe = list.subList(0, TITLES.length);
		List<String> subZhu = list.subList(TITLES.length, TITLES.length * 2);
		StringBuilder kesb = new StringBuilder();
		StringBuilder zhusb = new StringBuilder();
		// 默认值
		if (!TextUtils.isEmpty(result)) {
			// Ids above 10 are away picks (id minus 11) and the rest are home picks (id minus 1).
			// For result "02,13", "02" parses as 2 and gives home position 1, and 13 gives away
			// position 2. A non-numeric id makes Integer.valueOf throw.
			String[] selects = result.split(",");
			int select;
			for (String num : selects) {
				select = Integer.valueOf(num);
				if (select > 10) {
					select = select - 11;
					kesb.append(select + ",");
				} else {
					select = select - 1;
					zhusb.append(select + ",");
				}
			}

			if (kesb.toString().endsWith(",")) {
				kesb.deleteCharAt(kesb.length() - 1);
			}
			if (zhusb.toString().endsWith(",")) {
				zhusb.deleteCharAt(zhusb.length() - 1);
			}
		}

		mKeAdapter.resetListData(Arrays.asList(TITLES), subKe,
				kesb.toString(), R.drawable.fb_item_flat, false);
		mZhuAdapter.resetListData(Arrays.asList(TITLES), subZhu,
				zhusb.toString(), R.drawable.fb_item_flat, false);

		// The listener is rebound on each full call so it uses this call's callback. Picks are
		// read at click time, and the popup closes even when cb is null.
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cb != null && mLotteryFootball != null) {
					String[] res = getSelectsIds();
					cb.onSelected(mLotteryFootball, res[0], res[1]);
				}
				dismiss();
			}
		});

		mKeAdapter.notifyDataSetChanged();
		mZhuAdapter.notifyDataSetChanged();
	}

	public View getBgView() {
		return vBg;
	}

	/**
	 * Returns the inner content panel, not the inflated root passed to setContentView.
	 */
	@Override
	public View getContentView() {
		return vContent;
	}

	public void show(View anchor) {
		Utility.showPopupWithAnimation(anchor, this, vBg, vContent);
	}

	/**
	 * Reverses the mapping in updateData and puts away ids first. With away position 2 and home
	 * position 1 the result is {"13,02", "客胜11-15 主胜6-10 "}, and the description keeps its
	 * trailing space.
	 */
	public String[] getSelectsIds() {

		String zhuSelects = mZhuAdapter.getSelectItems();
		String keSelects = mKeAdapter.getSelectItems();
		StringBuilder ids = new StringBuilder();
		StringBuilder selectStr = new StringBuilder();
		int index;
		String[] selects;
		if (!TextUtils.isEmpty(keSelects)) {
			selects = keSelects.split(",");
			for (String s : selects) {
				index = Integer.valueOf(s);
				ids.append((index + 11) + ",");
				selectStr.append("客胜" + TITLES[index] + " ");
			}
		}

		if (!TextUtils.isEmpty(zhuSelects)) {
			selects = zhuSelects.split(",");
			for (String s : selects) {
				index = Integer.valueOf(s);
				ids.append("0" + (index + 1) + ",");
				selectStr.append("主胜" + TITLES[index] + " ");
			}
		}
		if (ids.toString().endsWith(",")) {
			ids.deleteCharAt(ids.length() - 1);
		}
		return new String[] { ids.toString(), selectStr.toString() };
	}

	/**
	 * Builds the description from ids alone: 1 to 6 are home labels, 11 to 16 are away labels, and
	 * other numbers are skipped. Empty or null input returns null, and "02" yields "主胜6-10 ".
	 */
	public static String getSelDes(String selIds) {
		String dest = null;
		if (!TextUtils.isEmpty(selIds)) {
			StringBuilder sb = new StringBuilder();
			String[] selects = selIds.split(",");
			int index;
			for (String s : selects) {
				index = Integer.valueOf(s);
				if (index >= 1 && index <= 6) {
					index = index - 1;
					sb.append("主胜" + TITLES[index] + " ");
				} else if (index >= 11 && index <= 16) {
					index = index - 11;
					sb.append("客胜" + TITLES[index] + " ");
				}
			}
			dest = sb.toString();
		}
		return dest;
	}

	/**
	 * Receives the match from the last updateData, along with the ids and description from
	 * getSelectsIds.
	 */
	public interface ITouzhuSelected {
		void onSelected(LotteryFootBall sfc,String selectIds,String selectStr);
	}

}
