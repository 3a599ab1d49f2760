/*
 * Shows the lottery entries of one collection as list rows. The constructor loads the entries once
 * from LotteryDescControl for the given collection type. A per-gid stats map, given through
 * setHomeInfoData, decides what each row shows: a plain description, or a LotteryTextSwitcher
 * filled by formatSwitcherText. Switchers with two or three entries are registered with the shared
 * TextSwitcherManager, which is started if it is not already running. Tapping a row hands its
 * entry to LotteryDescControl.openLottery.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.BuycenterInfo;
import com.lormevio.data.LotteryDescItem;
import com.lormevio.database.LotteryDescControl;
import com.lormevio.lottery.R;
import com.lormevio.lottery.TextSwitcherManager;
import com.lormevio.ui.LotteryTextSwitcher;

import java.util.ArrayList;
import java.util.HashMap;

public class BuyCenterItemAdapter extends BaseAdapter {
	private ArrayList<LotteryDescItem> mDatas;
	/**
	 * Stats keyed by gid. It starts as an empty map so the containsKey checks in getView work
	 * before setHomeInfoData is ever called.
	 */
	HashMap<String, BuycenterInfo> mHomeInfo = new HashMap<String, BuycenterInfo>();
	Context mContext;
	private String mCollectionType = null;

	public BuyCenterItemAdapter(Context context, String collectionType) {
		mContext = context;
		mCollectionType = collectionType;
		mDatas = LotteryDescControl.getInstance(mContext)
				.getGroupDescs(mCollectionType);
	}

	/**
	 * A null argument leaves the current map in place. Otherwise the caller's map object itself is
	 * kept, so later changes the caller makes to it show up on the next bind.
	 */
	public void setHomeInfoData(HashMap<String, BuycenterInfo> data) {
		if (data != null) {
			mHomeInfo = data;
		}

	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View v;
		// Reuses the recycled row when there is one; every widget below is reset on each call, so
		// nothing from the previous position survives.
		if (convertView == null) {
			v = LayoutInflater.from(mContext).inflate(
					R.layout.item_buycenter_item, parent, false);
		} else {
			v = convertView;
		}

		final LotteryDescItem item = mDatas.get(position);

		View itemLayout = ViewFinder.find(v, R.id.item);
		ImageView icon = (ImageView) ViewFinder.find(v, R.id.icon);
		TextView title = (TextView) ViewFinder.find(v, R.id.title);
		TextView desc = (TextView) ViewFinder.find(v, R.id.desc);
		TextView kaijiang = (TextView) ViewFinder.find(v, R.id.kaijiang);
		ImageView flag = (ImageView) ViewFinder.find(v, R.id.flag);
		LotteryTextSwitcher switcher = (LotteryTextSwitcher) ViewFinder.find(v, R.id.switcher);

		final String gid = item.getGid();
		title.setText(item.getTitle());
		final String descStr = item.getDesc();
		icon.setImageResource(item.getIconResId());
		// Entries that come from the database always show their plain description, whatever stats
		// exist for their gid.
		if (item.isFromDatabase()) {
			switcher.setVisibility(View.GONE);
			desc.setVisibility(View.VISIBLE);
			desc.setText(descStr);
		} else {
			if (mHomeInfo.containsKey(gid)) {
				BuycenterInfo info = mHomeInfo.get(gid);
				String pool = info.getPool();
				String wager = info.getWagerCount();
				String win = info.getWinCount();
				// The switcher is used only if at least one of the three stats passes
				// isMeaningfulText; otherwise the row falls back to the description.
				if (isMeaningfulText(pool) || isMeaningfulText(wager)
						|| isMeaningfulText(win)) {
					switcher.setVisibility(View.VISIBLE);
					final CharSequence[] contents = formatSwitcherText(info);
					// One entry is set without animation and not registered. Two or three entries
					// are tagged with the gid and handed to the manager to rotate. Example: pool
					// "500", wager "0" and win "" give one entry.
					if (contents.length == 1) {
						switcher.setTextWithountAnim(contents[0]);
					} else if (contents.length > 1) {
						switcher.setContents(contents);
						switcher.setTag(gid);
						TextSwitcherManager.getInstance().addSwitcher(switcher);
						if (!TextSwitcherManager.getInstance().isRunning()) {
							TextSwitcherManager.getInstance().start2();
						}
					}
					desc.setVisibility(View.GONE);
				} else {
					desc.setVisibility(View.VISIBLE);
					switcher.setVisibility(View.GONE);
					desc.setText(descStr);
				}
			} else {
				switcher.setVisibility(View.GONE);
				desc.setVisibility(View.VISIBLE);
				desc.setText(descStr);
			}
		}

		// The extra-award flag is set first; the off-sale check further down may replace its
		// image, and it hides the flag only when neither case applies.
		int isjiajiang = item.getExtraAward();
		if (isjiajiang == 1) {
			flag.setVisibility(View.VISIBLE);
			flag.setImageResource(R.drawable.buycenter_flag_jiajiang);
		} else {
			flag.setVisibility(View.GONE);
		}

		if (mHomeInfo.containsKey(gid)) {
			String isOpen = mHomeInfo.get(gid).getKaijiang();
			// The label is shown only when the stats value is exactly "1"; null or any other text
			// hides it.
			if ("1".equals(isOpen)) {
				kaijiang.setVisibility(View.VISIBLE);
			} else {
				kaijiang.setVisibility(View.GONE);
			}
		} else {
			kaijiang.setVisibility(View.GONE);
		}

		// Off-sale overrides extra award. For example, extra award 1 with off-sale true ends with
		// the off-sale image visible.
		boolean off = item.isOffsale();
		if (off) {
			flag.setVisibility(View.VISIBLE);
			flag.setImageResource(R.drawable.buycenter_flag_offsale);
		} else if (isjiajiang != 1) {
			flag.setVisibility(View.GONE);
		}

		// The listener is rebound on every call, so a recycled row opens the entry at its current
		// position.
		itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dealClick(position);
			}
		});
		return v;
	}

	private void dealClick(int position) {
		final LotteryDescItem item = mDatas.get(position);
		LotteryDescControl.openLottery(mContext, item);
	}

	/**
	 * Null, empty and the literal "0" count as absent. Other zero forms such as "00" still count
	 * as meaningful.
	 */
	private boolean isMeaningfulText(String text) {
		return !TextUtils.isEmpty(text) && !"0".equals(text);
	}

	/**
	 * Makes two passes with the same test: it first counts the meaningful stats to size the array
	 * exactly, then fills it in the fixed order pool, wager, win. Example: pool "1000" and win "3"
	 * give two entries. The first is the pool prefix with "1000" coloured. The second is "3"
	 * coloured, followed by the win suffix.
	 */
	private CharSequence[] formatSwitcherText(BuycenterInfo info) {
		final String pool = info.getPool();
		final String wager = info.getWagerCount();
		final String win = info.getWinCount();

		int contentsLength = 0;
		if (isMeaningfulText(pool)) {
			++contentsLength;
		}
		if (isMeaningfulText(wager)) {
			++contentsLength;
		}
		if (isMeaningfulText(win)) {
			++contentsLength;
		}

		final SpannableString[] contents = new SpannableString[contentsLength];

		int i = 0;
		final ForegroundColorSpan fgColorSpan = new ForegroundColorSpan(
				mContext.getResources().getColor(
						R.color.lottery_pool_span_color));
		if (isMeaningfulText(pool)) {
			String text = "奖池 : " + pool;
			SpannableString spString = new SpannableString(text);
			// The colour covers only the value after the prefix.
			spString.setSpan(fgColorSpan, "奖池 : ".length(), text.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			contents[i++] = spString;
		}

		if (isMeaningfulText(wager)) {
			String text = wager + "人已购";
			SpannableString spString = new SpannableString(text);
			// The colour covers the count before the suffix.
			spString.setSpan(fgColorSpan, 0, text.indexOf("人已购"),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			contents[i++] = spString;
		}

		if (isMeaningfulText(win)) {
			String text = win + "人中奖";
			SpannableString spString = new SpannableString(text);
			spString.setSpan(fgColorSpan, 0, text.indexOf("人中奖"),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			contents[i++] = spString;
		}
		return contents;
	}
}
