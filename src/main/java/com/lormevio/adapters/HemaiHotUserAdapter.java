package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.data.FaqirenDetailData;
import com.lormevio.lottery.FaqirenNowHemaiActivity;
import com.lormevio.lottery.GendanDingzhiActivity;
import com.lormevio.lottery.R;

import java.util.ArrayList;

/**
 * Ranking of the initiators (发起人) of joint buys: name, open joint buys, followers, amount
 * won, wins in three months and declaration. A tap opens the initiator's open joint buys; the
 * follow button opens the follow-bet plan on them, its details when one is set (isdz "1").
 */
public class HemaiHotUserAdapter extends PagedListAdapter<FaqirenDetailData> {

	public HemaiHotUserAdapter(Context context) {
		super(context);
	}

	/**
	 * Replaces the rows with a copy of list (null empties them); the caller then calls
	 * notifyDataSetChanged().
	 */
	public void resetListData(ArrayList<FaqirenDetailData> list) {
		setRows(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.hemai_hot_user_item, parent, false);
		final FaqirenDetailData user = getRow(position);
		final boolean customized = "1".equals(user.getIsdz());
		((TextView) ViewFinder.find(v, R.id.hemai_hot_user_item_name)).setText(user.getNickId());
		((TextView) ViewFinder.find(v, R.id.hemai_hot_user_hm_count)).setText(text(user.getHmCount()) + "个合买进行中");
		((TextView) ViewFinder.find(v, R.id.hemai_hot_user_item_num)).setText(text(user.getAuNum()) + "人跟单");
		((TextView) ViewFinder.find(v, R.id.hemai_hot_user_item_money)).setText("中奖" + text(user.getTwMoney()) + "元");
		((TextView) ViewFinder.find(v, R.id.hemai_hot_user_3month)).setText("近3月中奖" + text(user.getWinTimes()) + "次");
		TextView des = (TextView) ViewFinder.find(v, R.id.hemai_hot_user_item_des);
		des.setText(user.getDesc());
		des.setVisibility(TextUtils.isEmpty(user.getDesc()) ? View.GONE : View.VISIBLE);
		TextView dingzhi = (TextView) ViewFinder.find(v, R.id.hemai_hot_user_item_dingzhi);
		dingzhi.setText(customized ? "已定制" : "定制跟单");
		dingzhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, GendanDingzhiActivity.class);
				intent.putExtra(GendanDingzhiActivity.INTENT_TYPE, customized
						? GendanDingzhiActivity.SHOW_GENDAN : GendanDingzhiActivity.CREATE_GENDAN);
				intent.putExtra(GendanDingzhiActivity.INTENT_OWNER, user.getNickId());
				intent.putExtra(GendanDingzhiActivity.INTENT_GID, user.getgId());
				mContext.startActivity(intent);
			}
		});
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, FaqirenNowHemaiActivity.class);
				intent.putExtra("intent_user", user.getNickId());
				intent.putExtra("intent_gid", user.getgId());
				mContext.startActivity(intent);
			}
		});
		return v;
	}

	private static String text(String value) {
		return TextUtils.isEmpty(value) ? "0" : value;
	}
}
