/*
 * Lays out buy-center entries two per row: row n binds the entries at indexes 2n and 2n+1 of the
 * list loaded from LotteryDescControl. updateInfoData supplies per-gid stats, remapping some gids.
 * These stats choose between a description and a rotating LotteryTextSwitcher, using the same
 * rules as BuyCenterItemAdapter. The entries with gid "10002" and "10001" act as expandable
 * groups. Tapping one toggles the row's inner list, which initList fills with a
 * BuyCenterItemAdapter for that group. Any other entry is opened directly. The open state of each
 * group is kept in adapter fields, and getView applies it again on every bind. reloadData and
 * updateInfoData clear TextSwitcherManager before notifyDataSetChanged, so only switchers bound
 * afterwards are registered.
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
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.data.BuycenterInfo;
import com.lormevio.data.LotteryDescItem;
import com.lormevio.database.LotteryDescControl;
import com.lormevio.lottery.R;
import com.lormevio.lottery.TextSwitcherManager;
import com.lormevio.ui.InnerListView;
import com.lormevio.ui.LotteryTextSwitcher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class BuycenterAdapter extends BaseAdapter {
	private static final boolean DEBUG = false;
	private ArrayList<LotteryDescItem> mDatas;
	/**
	 * Keyed by the remapped gid. initList passes this same map object to every inner adapter.
	 */
	HashMap<String, BuycenterInfo> mHomeInfo = new HashMap<String, BuycenterInfo>(
			0);
	/**
	 * Open state of the "10002" and "10001" groups. It lives on the adapter rather than on a row
	 * view, so it survives recycling; the click handlers and the end of each bind read and write
	 * it.
	 */
	boolean isShow115List = false;
	boolean isShowKuai3List = false;
	LayoutInflater mInflater;// 用于实例化每个列表项视图

	public BuycenterAdapter(LayoutInflater inflater) {
		mInflater = inflater;
		final Context context = mInflater.getContext();
		mDatas = LotteryDescControl.getInstance(context).loadDescriptions(
				context);

	}

	/**
	 * Reloads the entries and clears the registered switchers. The next binds register switchers
	 * only for the rows they draw.
	 */
	public void reloadData() {
		final Context context = mInflater.getContext();
		mDatas = LotteryDescControl.getInstance(context).loadDescriptions(
				context);
		TextSwitcherManager.getInstance().clear();
		notifyDataSetChanged();
	}

	/**
	 * A null list is ignored, leaving the old stats. Otherwise the map is rebuilt from scratch.
	 * Three incoming gids are remapped first so they match the entry gids; for example, stats with
	 * gid "940" are stored under "71". A later info with the same key overwrites an earlier one.
	 */
	public void updateInfoData(ArrayList<BuycenterInfo> infos) {
		if (infos != null) {
			mHomeInfo.clear();
			for (BuycenterInfo info : infos) {
				String gid = info.getGid();
				if ("900".equals(gid)) {
					gid = "70";
				} else if ("940".equals(gid)) {
					gid = "71";
				} else if ("850".equals(gid)) {
					gid = "85";
				}
				mHomeInfo.put(gid, info);
			}
			TextSwitcherManager.getInstance().clear();
			notifyDataSetChanged();
		}
	}

	public boolean isDataNull() {
		return mDatas == null || mDatas.size() == 0;
	}

	@Override
	public int getCount() {
		// Rounds up to whole rows. Five entries give three rows, and the last row has only a first
		// column.
		int size = mDatas.size();
		return size % 2 == 0 ? size / 2 : size / 2 + 1;
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public boolean isNightTime() {
		// The locale changes calendar rules, not the time zone, so the hour is read in the
		// device's default zone. The night window runs from 22:00 to 01:59: 01:30 gives true,
		// 02:00 gives false.
		Calendar c = Calendar.getInstance(Locale.CHINA);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		boolean isNight = hour < 2 || hour >= 22;
		return isNight;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View v;
		if (convertView == null) {
			v = mInflater.inflate(R.layout.item_buycenter, parent, false);
		} else {
			v = convertView;
		}

		int size = mDatas.size();
		// Row 2, for example, binds entries 4 and 5; size is used later to tell whether the second
		// entry exists.
		final LotteryDescItem firstitem = mDatas.get(position * 2);
		final InnerListView childlist = (InnerListView) ViewFinder.find(v, R.id.childlist);
		final View first = ViewFinder.find(v, R.id.first);
		final ImageView firstIcon = (ImageView) ViewFinder.find(v, R.id.icon_first);
		final TextView firstTitle = (TextView) ViewFinder.find(v, R.id.title_first);
		final TextView firstDesc = (TextView) ViewFinder.find(v, R.id.desc_first);
		final TextView firstKaijiang = (TextView) ViewFinder.find(v, R.id.kaijiang_first);
		final ImageView firstFlag = (ImageView) ViewFinder.find(v, R.id.flag_first);
		final LotteryTextSwitcher firstSwitcher = (LotteryTextSwitcher) ViewFinder
				.find(v, R.id.switcher_first);
		final ImageView lineFirstUp = (ImageView) ViewFinder.find(v, R.id.first_horizontal_line);
		final ImageView lineVer = (ImageView) ViewFinder.find(v, R.id.vertical_line);
		final View lineVertical = ViewFinder.find(v, R.id.vertical_divider);

		final View second = ViewFinder.find(v, R.id.second);
		final ImageView secondIcon = (ImageView) ViewFinder.find(v, R.id.icon_second);
		final TextView secondTitle = (TextView) ViewFinder.find(v, R.id.title_second);
		final TextView secondDesc = (TextView) ViewFinder.find(v, R.id.desc_second);
		final TextView secondKaijiang = (TextView) ViewFinder
				.find(v, R.id.kaijiang_second);
		final ImageView secondFlag = (ImageView) ViewFinder.find(v, R.id.flag_second);
		final LotteryTextSwitcher secondSwitcher = (LotteryTextSwitcher) ViewFinder.find(v,
				R.id.switcher_second);
		final ImageView lineSecond = (ImageView) ViewFinder.find(v, R.id.second_horizontal_line);
		
		final String gid = firstitem.getGid();
		firstTitle.setText(firstitem.getTitle());
		final String firstDescStr = firstitem.getDesc();
		firstIcon.setImageResource(firstitem.getIconResId());
		// Same description-or-switcher choice as in the single-column adapter. Switchers with
		// several entries are tagged with the gid and registered with the manager, which is
		// started if idle.
		if (firstitem.isFromDatabase()) {
			firstSwitcher.setVisibility(View.GONE);
			firstDesc.setVisibility(View.VISIBLE);
			firstDesc.setText(firstDescStr);
		} else {
			if (mHomeInfo.containsKey(gid)) {
				BuycenterInfo info = mHomeInfo.get(gid);
				String pool = info.getPool();
				String wager = info.getWagerCount();
				String win = info.getWinCount();
				if (isMeaningfulText(pool) || isMeaningfulText(wager)
						|| isMeaningfulText(win)) {
					firstSwitcher.setVisibility(View.VISIBLE);
					final CharSequence[] contents = formatSwitcherText(info);
					if (contents.length == 1) {
						firstSwitcher.setTextWithountAnim(contents[0]);
					} else if (contents.length > 1) {
						firstSwitcher.setContents(contents);
						firstSwitcher.setTag(gid);
						TextSwitcherManager.getInstance().addSwitcher(
								firstSwitcher);
						if (!TextSwitcherManager.getInstance().isRunning()) {
							TextSwitcherManager.getInstance().start2();
						}
					}
					firstDesc.setVisibility(View.GONE);
				} else {
					firstDesc.setVisibility(View.VISIBLE);
					firstSwitcher.setVisibility(View.GONE);
					firstDesc.setText(firstDescStr);
				}

			} else {
				firstSwitcher.setVisibility(View.GONE);
				firstDesc.setVisibility(View.VISIBLE);
				firstDesc.setText(firstDescStr);
			}
		}

		int isjiajiang = firstitem.getExtraAward();
		if (isjiajiang == 1) {
			firstFlag.setVisibility(View.VISIBLE);
			firstFlag.setImageResource(R.drawable.buycenter_flag_jiajiang);
		} else {
			firstFlag.setVisibility(View.GONE);
		}

		// The open-draw label is shown only when the stats value for this gid is exactly "1".
		if (mHomeInfo.containsKey(gid)) {
			String isOpen = mHomeInfo.get(gid).getKaijiang();
			if ("1".equals(isOpen)) {
				firstKaijiang.setVisibility(View.VISIBLE);
			} else {
				firstKaijiang.setVisibility(View.GONE);
			}
		} else {
			firstKaijiang.setVisibility(View.GONE);
		}

		// Off-sale overrides the extra-award image; the flag is hidden only when neither applies.
		boolean off = firstitem.isOffsale();
		if (off) {
			firstFlag.setVisibility(View.VISIBLE);
			firstFlag.setImageResource(R.drawable.buycenter_flag_offsale);
		} else if (isjiajiang != 1) {
			firstFlag.setVisibility(View.GONE);
		}
		// For the two group gids a tap toggles the inner list instead of opening the entry.
		// Closing hides the list, removes that group's switchers from the manager and brings back
		// the plain vertical divider. Opening first checks the other column of this row. If it
		// holds the other group, that group is marked closed and its line hidden, because both
		// columns share one inner list. The list is then refilled for the tapped group.
		first.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("10002".equals(gid)) {// 11选5
					if (isShow115List) {
						isShow115List = false;
						childlist.setVisibility(View.GONE);
						TextSwitcherManager.getInstance()
								.removeSwitchersByGroup("10002");
						lineFirstUp.setVisibility(View.GONE);
						lineVer.setVisibility(View.GONE);
						lineVertical.setVisibility(View.VISIBLE);
					} else {
						isShow115List = true;
						String secondGid = getSecondGid(position);
						if ("10001".equals(secondGid)) {
							isShowKuai3List = false;
							lineSecond.setVisibility(View.GONE);
						}
						childlist.setVisibility(View.VISIBLE);
						initList(childlist, "10002");
						lineFirstUp.setVisibility(View.VISIBLE);
						lineVer.setVisibility(View.VISIBLE);
						lineVertical.setVisibility(View.GONE);
					}
				} else if ("10001".equals(gid)) {// 快三
					if (isShowKuai3List) {
						isShowKuai3List = false;
						childlist.setVisibility(View.GONE);
						TextSwitcherManager.getInstance()
								.removeSwitchersByGroup("10001");
						lineFirstUp.setVisibility(View.GONE);
						lineVer.setVisibility(View.GONE);
						lineVertical.setVisibility(View.VISIBLE);
					} else {
						isShowKuai3List = true;
						String secondGid = getSecondGid(position);
						if ("10002".equals(secondGid)) {
							isShow115List = false;
							lineSecond.setVisibility(View.GONE);
						}
						childlist.setVisibility(View.VISIBLE);
						initList(childlist, "10001");
						lineFirstUp.setVisibility(View.VISIBLE);
						lineVer.setVisibility(View.VISIBLE);
						lineVertical.setVisibility(View.GONE);
					}
				} else {
					// Any other gid opens the entry, reading it from mDatas when the tap happens.
					LotteryDescControl.openLottery(mInflater.getContext(),
							mDatas.get(position * 2));
				}
			}
		});
		// Applies the saved open state on every bind, because a recycled row may still show
		// another group's inner list. The else branch hides the list and its lines. Every bind of
		// an open group builds a new inner adapter.
		if ("10002".equals(gid) && isShow115List) {
			childlist.setVisibility(View.VISIBLE);
			initList(childlist, "10002");
			lineFirstUp.setVisibility(View.VISIBLE);
			lineVer.setVisibility(View.VISIBLE);
			lineVertical.setVisibility(View.GONE);
		} else if ("10001".equals(gid) && isShowKuai3List) {
			childlist.setVisibility(View.VISIBLE);
			initList(childlist, "10001");
			lineFirstUp.setVisibility(View.VISIBLE);
			lineVer.setVisibility(View.VISIBLE);
			lineVertical.setVisibility(View.GONE);
		} else {
			childlist.setVisibility(View.GONE);
			lineFirstUp.setVisibility(View.GONE);
			lineVer.setVisibility(View.GONE);
			lineVertical.setVisibility(View.VISIBLE);
		}

		// 第二列
		// 根据显示位置，计算出其在数据源中的index
		if (position * 2 + 1 < size) {
			// Fills the second column by the same rules as the first, reading stats under its own
			// gid.
			second.setVisibility(View.VISIBLE);
			final LotteryDescItem item = mDatas.get(position * 2 + 1);

			final String secondgid = item.getGid();
			secondTitle.setText(item.getTitle());
			final String secondDescStr = item.getDesc();
			secondIcon.setImageResource(item.getIconResId());
			if (item.isFromDatabase()) {
				secondSwitcher.setVisibility(View.GONE);
				secondDesc.setVisibility(View.VISIBLE);
				secondDesc.setText(secondDescStr);
			} else {
				if (mHomeInfo.containsKey(secondgid)) {
					BuycenterInfo info = mHomeInfo.get(secondgid);
					String pool = info.getPool();
					String wager = info.getWagerCount();
					String win = info.getWinCount();
					if (isMeaningfulText(pool) || isMeaningfulText(wager)
							|| isMeaningfulText(win)) {
						secondSwitcher.setVisibility(View.VISIBLE);
						final CharSequence[] contents = formatSwitcherText(info);
						if (contents.length == 1) {
							secondSwitcher.setTextWithountAnim(contents[0]);
						} else if (contents.length > 1) {
							secondSwitcher.setContents(contents);
							secondSwitcher.setTag(secondgid);
							TextSwitcherManager.getInstance().addSwitcher(
									secondSwitcher);
							if (!TextSwitcherManager.getInstance().isRunning()) {
								TextSwitcherManager.getInstance().start2();
							}
						}

						secondDesc.setVisibility(View.GONE);
					} else {
						secondSwitcher.setVisibility(View.GONE);
						secondDesc.setVisibility(View.VISIBLE);
						secondDesc.setText(secondDescStr);
					}
				} else {
					secondSwitcher.setVisibility(View.GONE);
					secondDesc.setVisibility(View.VISIBLE);
					secondDesc.setText(secondDescStr);
				}
			}

			int isjiajiang2 = item.getExtraAward();
			if (isjiajiang2 == 1) {
				secondFlag.setVisibility(View.VISIBLE);
				secondFlag.setImageResource(R.drawable.buycenter_flag_jiajiang);
			} else {
				secondFlag.setVisibility(View.GONE);
			}

			if (mHomeInfo.containsKey(secondgid)) {
				String isOpen = mHomeInfo.get(secondgid).getKaijiang();
				if ("1".equals(isOpen)) {
					secondKaijiang.setVisibility(View.VISIBLE);
				} else {
					secondKaijiang.setVisibility(View.GONE);
				}
			} else {
				secondKaijiang.setVisibility(View.GONE);
			}

			boolean off2 = item.isOffsale();
			if (off2) {
				secondFlag.setVisibility(View.VISIBLE);
				secondFlag.setImageResource(R.drawable.buycenter_flag_offsale);
			} else if (isjiajiang2 != 1) {
				secondFlag.setVisibility(View.GONE);
			}
			// Mirror of the first column's handler. It toggles this group, closes the first
			// column's group if it is the other one, and uses lineSecond to mark which column the
			// list belongs to.
			second.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("10002".equals(secondgid)) {// 11选5
						if (isShow115List) {
							isShow115List = false;
							childlist.setVisibility(View.GONE);
							TextSwitcherManager.getInstance()
									.removeSwitchersByGroup("10002");
							lineSecond.setVisibility(View.GONE);
							lineVer.setVisibility(View.GONE);
							lineVertical.setVisibility(View.VISIBLE);
						} else {
							isShow115List = true;
							if ("10001".equals(gid)) {
								isShowKuai3List = false;
								lineFirstUp.setVisibility(View.GONE);
							}
							childlist.setVisibility(View.VISIBLE);
							initList(childlist, "10002");
							lineSecond.setVisibility(View.VISIBLE);
							lineVer.setVisibility(View.VISIBLE);
							lineVertical.setVisibility(View.GONE);
						}
					} else if ("10001".equals(secondgid)) {// 快三
						if (isShowKuai3List) {
							isShowKuai3List = false;
							childlist.setVisibility(View.GONE);
							TextSwitcherManager.getInstance()
									.removeSwitchersByGroup("10001");
							lineSecond.setVisibility(View.GONE);
							lineVer.setVisibility(View.GONE);
							lineVertical.setVisibility(View.VISIBLE);
						} else {
							isShowKuai3List = true;
							if ("10002".equals(gid)) {
								isShow115List = false;
								lineFirstUp.setVisibility(View.GONE);
							}
							childlist.setVisibility(View.VISIBLE);
							initList(childlist, "10001");
							lineSecond.setVisibility(View.VISIBLE);
							lineVer.setVisibility(View.VISIBLE);
							lineVertical.setVisibility(View.GONE);
						}
					} else {
						LotteryDescControl.openLottery(mInflater.getContext(),
								mDatas.get(position * 2 + 1));
					}
				}
			});
			// Reapplies the second column's saved state. The else branch touches only lineSecond,
			// so the inner list keeps whatever the first column's block set.
			if ("10002".equals(secondgid) && isShow115List) {
				childlist.setVisibility(View.VISIBLE);
				initList(childlist, "10002");
				lineSecond.setVisibility(View.VISIBLE);
				lineVer.setVisibility(View.VISIBLE);
				lineVertical.setVisibility(View.GONE);
			} else if ("10001".equals(secondgid) && isShowKuai3List) {
				childlist.setVisibility(View.VISIBLE);
				initList(childlist, "10001");
				lineSecond.setVisibility(View.VISIBLE);
				lineVer.setVisibility(View.VISIBLE);
				lineVertical.setVisibility(View.GONE);
			} else {
				lineSecond.setVisibility(View.GONE);
			}

		} else {
			// INVISIBLE still takes layout space, so the first column keeps its place in a row
			// with one entry.
			second.setVisibility(View.INVISIBLE);
			second.setClickable(false);
		}

		return v;
	}
	
	/**
	 * Builds a fresh child adapter on each call, which loads the group's entries through
	 * LotteryDescControl. The child shares this adapter's stats map object, so its rows see the
	 * same remapped gids.
	 */
	private void initList(ListView listView, String collectionType) {
		BuyCenterItemAdapter adapter = new BuyCenterItemAdapter(
				mInflater.getContext(), collectionType);
		if ((mHomeInfo != null)) {
			adapter.setHomeInfoData(mHomeInfo);
		}
		listView.setAdapter(adapter);

	}

	/**
	 * Returns null when the row has no second entry. Callers compare a constant with equals, so
	 * null simply matches neither group.
	 */
	private String getSecondGid(int position) {
		String secondGid = null;
		if ((position * 2 + 1) < mDatas.size()) {
			LotteryDescItem secondItem = mDatas.get(position * 2 + 1);
			secondGid = secondItem.getGid();
		}
		return secondGid;

	}

	/**
	 * Null, empty and "0" count as absent; anything else, including "00", counts as a value to
	 * show.
	 */
	private boolean isMeaningfulText(String text) {
		return !TextUtils.isEmpty(text) && !"0".equals(text);
	}

	/**
	 * Counts the meaningful stats to size the array, then fills it in the order pool, wager, win
	 * with the same test, so every slot is filled. Example: wager "12" and win "2" give two
	 * entries, each with its number coloured before the fixed suffix.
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
				mInflater.getContext().getResources()
						.getColor(R.color.lottery_pool_span_color));
		if (isMeaningfulText(pool)) {
			// The colour span starts after the prefix and runs to the end, covering only the pool
			// value.
			String text = "奖池 : " + pool;
			SpannableString spString = new SpannableString(text);
			spString.setSpan(fgColorSpan, "奖池 : ".length(), text.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			contents[i++] = spString;
		}

		if (isMeaningfulText(wager)) {
			String text = wager + "人已购";
			SpannableString spString = new SpannableString(text);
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
