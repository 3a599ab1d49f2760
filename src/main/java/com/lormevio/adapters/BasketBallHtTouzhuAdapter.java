/*
 * Mixed-pass basketball confirmation list: the chosen matches with the SF, RFSF, DXF and SFC
 * plays, in BB_MIXED style.
 */
package com.lormevio.adapters;

import android.view.LayoutInflater;

import com.lormevio.data.LotteryFootBall;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 竞彩篮球混合过关投注确认列表；单关时不设胆。
 */
public class BasketBallHtTouzhuAdapter extends AbstractTouzhuAdapter {

	public BasketBallHtTouzhuAdapter(LayoutInflater inflater, HashSet<LotteryFootBall> selects,
			HashMap<String, String> selectIds, FootBallTouzhuAdapter.TouzhuBallCallBack callBack,
			boolean danguan) {
		super(inflater, selects, selectIds, callBack, BB_MIXED, SF, RFSF, DXF, SFC);
		// With danguan true the list is set to offer no 胆 marking.
		setNoDan(danguan);
	}
}
