package com.lormevio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.data.OddsItem;
import com.lormevio.lottery.PBPLostFragment;
import com.lormevio.lottery.PBPLostFragment.DATATYPE;
import com.lormevio.lottery.R;
import com.lormevio.ui.FbSpChangePopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * One odds table of the match centre (赔率, 凯利指数 or 概率): a row per company with its opening
 * and latest three values, the latest coloured by their move, and the return rate. When the rows
 * open the change history, a tap on a company shows how its odds moved.
 */
public class OddsAdapter extends PagedListAdapter<OddsItem> {

	private final int mLostType;
	private final boolean mShowsChanges;
	private final DATATYPE mDataType;
	private String mItemId;
	private String mQiHaoId;

	/**
	 * lostType is PBPLostFragment.ERUP_DATA or ASIAN_DATA; showsChanges makes a tap on a row open
	 * the company's change history (once the match's item and period ids are set).
	 */
	public OddsAdapter(Context context, ArrayList<OddsItem> data, int lostType,
			boolean showsChanges, DATATYPE dataType) {
		super(context);
		mLostType = lostType;
		mShowsChanges = showsChanges;
		mDataType = dataType;
		setRows(data);
	}

	public void setItemId(String itemId) {
		mItemId = itemId;
	}

	public void setQiHaoId(String qiHaoId) {
		mQiHaoId = qiHaoId;
	}

	public void updateData(List<OddsItem> data) {
		setRows(data);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.pbp_odds_item, parent, false);
		final OddsItem item = getRow(position);
		((TextView) ViewFinder.find(v, R.id.company)).setText(item.getCompany());
		setValue(v, R.id.old_p1, item.getOldP1(), null);
		setValue(v, R.id.old_p2, item.getOldP2(), null);
		setValue(v, R.id.old_p3, item.getOldP3(), null);
		setValue(v, R.id.new_p1, item.getNewP1(), item.getOldP1());
		// The Asian handicap's middle value is the handicap itself, which has no rise or fall.
		setValue(v, R.id.new_p2, item.getNewP2(),
				mLostType == PBPLostFragment.ASIAN_DATA ? null : item.getOldP2());
		setValue(v, R.id.new_p3, item.getNewP3(), item.getOldP3());
		((TextView) ViewFinder.find(v, R.id.return_rate)).setText(item.getReturnRate());
		if (mShowsChanges) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showChanges(view, item);
				}
			});
		} else {
			v.setOnClickListener(null);
			v.setClickable(false);
		}
		return v;
	}

	private void showChanges(View view, OddsItem item) {
		if (TextUtils.isEmpty(mItemId) || TextUtils.isEmpty(mQiHaoId)) {
			return;
		}
		int type = mLostType == PBPLostFragment.ASIAN_DATA
				? FbSpChangePopupWindow.PLAY_BY_PLAY_YZ_TYPE
				: FbSpChangePopupWindow.PLAY_BY_PLAY_OP_TYPE;
		new FbSpChangePopupWindow(mContext, item, mItemId, mQiHaoId, item.getCompany(), type)
				.showAtLocation(view.getRootView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * Shows a value (a probability with "%"); against its opening value a rise is red, a fall
	 * green.
	 */
	private void setValue(View row, int id, String value, String opening) {
		TextView view = (TextView) ViewFinder.find(row, id);
		view.setText(value == null ? "" : mDataType == DATATYPE.gailv ? value + "%" : value);
		int color = FbSpChangePopupWindow.ODDS_EQUAL;
		try {
			if (opening != null && value != null) {
				float change = Float.parseFloat(value) - Float.parseFloat(opening);
				color = change > 0 ? FbSpChangePopupWindow.ODDS_UP
						: change < 0 ? FbSpChangePopupWindow.ODDS_DOWN : color;
			}
		} catch (NumberFormatException e) {
			// a value that is not a number (a handicap name) keeps the plain colour
		}
		view.setTextColor(mContext.getResources().getColor(color));
	}
}
