/*
 * Feeds an ExpandableListView of matches grouped by date, and lets the user pick handicap (RFSF)
 * and total-points (DXF) options per match, storing those picks as encoded strings. resetData
 * copies the caller's per-date lists, derives two sale flags per match from its isale bits, sorts
 * the lists in single-match mode, and publishes them through filterTingshou. getGroupView and
 * getChildView then render from mDates and mMapDateFbs. Taps on a row's four cards go through
 * changeStatus, while the side column opens a shared popup; both rewrite mSelectedMatches, capped
 * at MAX_JC_SIZE matches. Both report its size through the NotifyCallback, which every
 * notifyDataSetChanged call also fires.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.interfaces.IFootballAdapter;
import com.lormevio.lottery.R;
import com.lormevio.ui.BasketBallHtView;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class BasketBallHTAdapter extends BaseExpandableListAdapter implements IFootballAdapter {

	private static final String TAG = "BasketBallHTAdapter";
	private static final boolean DEBUG = false;

	private LayoutInflater mLayoutInflater;
	private FootBallAdapter.NotifyCallback mCallBack;
	/**
	 * Per date key, the entries on display; filterTingshou builds it from copies, so sorting never
	 * reorders the caller's lists.
	 */
	private HashMap<String, ArrayList<LotteryFootBall>> mMapDateFbs = new HashMap<String, ArrayList<LotteryFootBall>>();
	/**
	 * Fixes group order: mDates[gp] is the key into mMapDateFbs for group gp. It stays null until
	 * the first resetData, so getGroupCount returns 0 until then.
	 */
	private String[] mDates;
	/**
	 * Picks per itemid, encoded as '+'-joined play segments whose codes are '/'-joined; e.g.
	 * "RFSF=3/0+DXF=0" picks both handicap cards and the '<' total card. A match with no picks has
	 * no key at all.
	 */
	private HashMap<String, String> mSelectedMatches = new HashMap<String, String>();
	/**
	 * Per itemid, two flags from checkTingshou: [0] gates the handicap cards and [1] the total
	 * cards. It must be filled before sorting, since TingshouComparator reads it.
	 */
	private HashMap<String, Boolean[]> mTingshou = new HashMap<String, Boolean[]>();
	private Context mContext;
	/**
	 * One popup shared by every row; each tap on a row's side column rebinds it to that match
	 * through updateData.
	 */
	private BasketBallHtView mPopTouzhu;
	/**
	 * Number of entries summed over all dates, recounted on each filterTingshou.
	 */
	private int mMatchCount = 0;
	/**
	 * Distinct getMname values of all loaded entries.
	 */
	private HashSet<String> mMatches = new HashSet<String>(2);
	private boolean mIsDanguan;
	/**
	 * Most matches that may hold picks at once; the tap checks in getChildView compare the map
	 * size with == against it.
	 */
	private static final int MAX_JC_SIZE = 15;

	/**
	 * Parses stored end times; sdfShortEt reformats them to hour:minute for the row.
	 */
	SimpleDateFormat sdfDef = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	SimpleDateFormat sdfShortEt = new SimpleDateFormat("HH:mm", Locale.CHINA);

	private ExpandableListView mListView;

	/**
	 * The single-match flag is fixed here: it picks the isale bits in checkTingshou, decides
	 * whether resetData sorts, and is passed on to the popup.
	 */
	public BasketBallHTAdapter(Context context, ExpandableListView listView,
			FootBallAdapter.NotifyCallback callBack, boolean danguan) {
		mContext = context;
		mCallBack = callBack;
		mLayoutInflater = LayoutInflater.from(context);
		mListView = listView;
		mIsDanguan = danguan;
		mPopTouzhu = new BasketBallHtView(context, mIsDanguan);
	}

	@Override
	public void clearSlections() {
		// Reports zero at once; the following notifyDataSetChanged redraws and reports the size a
		// second time.
		mSelectedMatches.clear();
		mCallBack.onSelected(0);
		notifyDataSetChanged();
	}

	private int getSelectedMatches() {
		return mSelectedMatches.size();
	}

	@Override
	public void setSelectedMatches(Map<String, String> selectedMatches) {
		mSelectedMatches.clear();
		mSelectedMatches.putAll(selectedMatches);
		notifyDataSetChanged();
	}

	/**
	 * True while fewer than MAX_JC_SIZE matches are picked; otherwise it shows the limit toast and
	 * returns false.
	 */
	private boolean refreshLimit() {
		boolean canClick = false;
		if (mSelectedMatches.size() < MAX_JC_SIZE) {
			canClick = true;
		} else {
			Toast.makeText(mLayoutInflater.getContext(),
					mLayoutInflater.getContext().getString(R.string.touzhu_limit),
					Toast.LENGTH_SHORT).show();
		}
		return canClick;
	}

	@Override
	public void resetData(Map<String, ArrayList<LotteryFootBall>> mapDateFbs, String[] dates) {
		if (mapDateFbs == null || dates == null) {
			return;
		}

		clearSlections();
		mTingshou.clear();

		HashMap<String, ArrayList<LotteryFootBall>> mapList = new HashMap<String, ArrayList<LotteryFootBall>>();

		ArrayList<LotteryFootBall> flist;
		// Every entry in dates needs a list in mapDateFbs, because addAll of a null list throws
		// NullPointerException. Keys of mapDateFbs that are missing from dates are dropped.
		for (int i = 0; i < dates.length; i++) {
			flist = mapDateFbs.get(dates[i]);
			ArrayList<LotteryFootBall> destList = new ArrayList<LotteryFootBall>();
			destList.addAll(flist);
			mapList.put(dates[i], destList);
		}

		Collection<ArrayList<LotteryFootBall>> values1 = mapList.values();
		Iterator<ArrayList<LotteryFootBall>> iterator1 = values1.iterator();
		while (iterator1.hasNext()) {
			ArrayList<LotteryFootBall> list = iterator1.next();
			for (LotteryFootBall lotteryFootBall : list) {
				String itemid = lotteryFootBall.getItemid();
				Boolean[] checkTingshou = checkTingshou(lotteryFootBall);
				mTingshou.put(itemid, checkTingshou);
			}
		}
		// Sorting has to follow the flag loop above because the comparator looks up each entry in
		// mTingshou; an entry without flags would throw.
		if (mIsDanguan) {
			Collection<ArrayList<LotteryFootBall>> values2 = mapList.values();
			for (ArrayList<LotteryFootBall> arrayList : values2) {
				Collections.sort(arrayList, new TingshouComparator());
			}
		}
		filterTingshou(mapList, dates);

	}

	private void filterTingshou(HashMap<String, ArrayList<LotteryFootBall>> mapList, String[] dates) {
		// Rebuilds the per-date map, the distinct names and the total count from mapList; no entry
		// is dropped here.
		mMatchCount = 0;
		mMapDateFbs.clear();
		mMatches.clear();
		for (Map.Entry<String, ArrayList<LotteryFootBall>> entry : mapList.entrySet()) {
			ArrayList<LotteryFootBall> value = entry.getValue();
			for (LotteryFootBall lotteryFootBall : value) {
				mMatches.add(lotteryFootBall.getMname());
			}
			mMatchCount += value.size();
			mMapDateFbs.put(entry.getKey(), value);
		}
		// The caller's dates array is kept as given and fixes group order, so mapList's iteration
		// order plays no part.
		mDates = dates;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int gp, int cp) {
		// Returns the group's whole list; cp plays no part.
		return mMapDateFbs.get(mDates[gp]);
	}

	@Override
	public long getChildId(int gp, int cp) {
		return cp;
	}

	/**
	 * A value in yyyy-MM-dd HH:mm:ss form becomes HH:mm; an empty or unparsable value comes back
	 * unchanged.
	 */
	private String getShortEndTime(LotteryFootBall lotteryFootBall) {
		String et = lotteryFootBall.getEt();
		if (!TextUtils.isEmpty(et)) {
			try {
				Date parse = sdfDef.parse(et);
				et = sdfShortEt.format(parse);
			} catch (Exception e) {
				// keep the raw end time
			}
		}
		return et;
	}

	/**
	 * Binds one match row, reusing the cached ChildHolder when the view is recycled. Recycled rows
	 * keep old state, so each visual property (hot colors, picks, sale flags, side label) is set
	 * on every bind.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		final ChildHolder childHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.basketball_ht_item, parent, false);
			childHolder = new ChildHolder();
			childHolder.matchLayout = (RelativeLayout) convertView.findViewById(R.id.match_layout);

			childHolder.matchName = (TextView) convertView.findViewById(R.id.match_name);
			childHolder.matchTime = (TextView) convertView.findViewById(R.id.match_time);
			childHolder.matchNum = (TextView) convertView.findViewById(R.id.match_num);
			childHolder.matchHot = (ImageView) convertView.findViewById(R.id.match_hot);
			childHolder.zhuName = (TextView) convertView.findViewById(R.id.match_zhu_name);
			childHolder.keName = (TextView) convertView.findViewById(R.id.match_ke_name);

			childHolder.rfKe = convertView.findViewById(R.id.rf_ke);
			childHolder.rfKeName = (TextView) convertView.findViewById(R.id.rf_ke_name);
			childHolder.rfKeSpf = (TextView) convertView.findViewById(R.id.rf_ke_spf);

			childHolder.rfZhu = convertView.findViewById(R.id.rf_zhu);
			childHolder.rfZhuName = (TextView) convertView.findViewById(R.id.rf_zhu_name);
			childHolder.rfZhuSpf = (TextView) convertView.findViewById(R.id.rf_zhu_spf);

			childHolder.dxfKe = convertView.findViewById(R.id.dxf_ke);
			childHolder.dxfKeName = (TextView) convertView.findViewById(R.id.dxf_ke_name);
			childHolder.dxfKeSpf = (TextView) convertView.findViewById(R.id.dxf_ke_spf);

			childHolder.dxfZhu = convertView.findViewById(R.id.dxf_zhu);
			childHolder.dxfZhuName = (TextView) convertView.findViewById(R.id.dxf_zhu_name);
			childHolder.dxfZhuSpf = (TextView) convertView.findViewById(R.id.dxf_zhu_spf);

			childHolder.matchMore = (TextView) convertView.findViewById(R.id.match_more);

			// Both arrows are hidden once at inflation; recycled rows keep that state.
			convertView.findViewById(R.id.match_arrow1).setVisibility(View.GONE);
			convertView.findViewById(R.id.match_arrow).setVisibility(View.GONE);

			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}

		final LotteryFootBall lotteryFootBall = mMapDateFbs.get(mDates[groupPosition]).get(
				childPosition);
		// Only the exact string "yes" marks a hot match; it shows the hot icon and recolors both
		// team names.
		boolean hot = "yes".equals(lotteryFootBall.getHot());
		childHolder.matchNum.setText(lotteryFootBall.getName());
		childHolder.matchTime.setText(getShortEndTime(lotteryFootBall) + "截止");
		childHolder.matchName.setText(lotteryFootBall.getMname());
		if (hot) {
			childHolder.matchHot.setVisibility(View.VISIBLE);
			childHolder.zhuName.setTextColor(mContext.getResources().getColor(R.color.match_hot_red));
			childHolder.keName.setTextColor(mContext.getResources().getColor(R.color.match_hot_red));
		} else {
			childHolder.matchHot.setVisibility(View.GONE);
			childHolder.zhuName.setTextColor(mContext.getResources().getColor(
					R.color.fb_color_text_matchname));
			childHolder.keName.setTextColor(mContext.getResources().getColor(
					R.color.fb_color_text_matchname));
		}
		childHolder.zhuName.setText("(主)" + lotteryFootBall.getHn());
		childHolder.keName.setText("(客)" + lotteryFootBall.getGn());

		String selectedMatch = mSelectedMatches.get(lotteryFootBall.getItemid());
		String rfTouzhu = "";
		String dxfTouzhu = "";
		// Counts picked codes over all four plays, so the side label includes SF and SFC picks
		// made in the popup; e.g. "RFSF=3/0+SF=3" gives 2+1=3.
		int matchCount = 0;
		if (!TextUtils.isEmpty(selectedMatch)) {
			String[] split = selectedMatch.split("\\+");
			for (String string : split) {
				if (string.startsWith("RFSF=")) {
					rfTouzhu = string.substring("RFSF=".length());
					String[] split2 = rfTouzhu.split("/");
					matchCount += split2.length;
				} else if (string.startsWith("DXF=")) {
					dxfTouzhu = string.substring("DXF=".length());
					String[] split2 = dxfTouzhu.split("/");
					matchCount += split2.length;
				} else if (string.startsWith("SF=")) {
					String substring = string.substring("SF=".length());
					String[] split2 = substring.split("/");
					matchCount += split2.length;
				} else if (string.startsWith("SFC=")) {
					String substring = string.substring("SFC=".length());
					String[] split2 = substring.split("/");
					matchCount += split2.length;
				}
			}
		}

		setTouzhuText(childHolder.matchMore, matchCount);

		// One listener per bind captures this row's holder and match. Each tap refuses a match not
		// yet picked once MAX_JC_SIZE matches hold picks, but already-picked matches can still
		// change.
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.match_more:
						// The popup gets the match's current encoding; its callback stores the new
						// one, or removes the key when count is 0, then reports the size and
						// redraws.
						mPopTouzhu.updateData(lotteryFootBall, mSelectedMatches
								.get(lotteryFootBall.getItemid()),
								new BasketBallHtView.ITouzhuSelected() {
									@Override
									public void onSelected(LotteryFootBall mLotteryFootBall,
											String data,
											int count, String name) {
										if (count == 0) {
											mSelectedMatches
													.remove(mLotteryFootBall.getItemid());
										} else {
											mSelectedMatches.put(
													mLotteryFootBall.getItemid(),
													data);
										}

										mCallBack.onSelected(mSelectedMatches.size());
										setTouzhuText(childHolder.matchMore, count);
										notifyDataSetChanged();
									}
								});

						// At the cap, for a match not yet picked, the toast is shown and the popup
						// still opens, but with setCanClick(false).
						if (mSelectedMatches.size() == MAX_JC_SIZE
								&& !mSelectedMatches.containsKey(lotteryFootBall.getItemid())) {
							refreshLimit();
							mPopTouzhu.setCanClick(false);
						} else {
							mPopTouzhu.setCanClick(true);
						}
						Utility.showPopupWithAnimation(v, mPopTouzhu, mPopTouzhu.getBgView(),
								mPopTouzhu.getContentView());

						break;
					case R.id.rf_ke:
						if (mSelectedMatches.size() == MAX_JC_SIZE
								&& !mSelectedMatches.containsKey(lotteryFootBall.getItemid())) {
							refreshLimit();
						} else {
							// rf_ke toggles RFSF code 0, rf_zhu RFSF code 3, dxf_ke DXF code 3 and
							// dxf_zhu DXF code 0, as decoded in changeStatus.
							changeStatus(childHolder, lotteryFootBall, false, true);
						}
						break;
					case R.id.rf_zhu:
						if (mSelectedMatches.size() == MAX_JC_SIZE
								&& !mSelectedMatches.containsKey(lotteryFootBall.getItemid())) {
							refreshLimit();
						} else {
							changeStatus(childHolder, lotteryFootBall, true, true);
						}
						break;
					case R.id.dxf_ke:
						if (mSelectedMatches.size() == MAX_JC_SIZE
								&& !mSelectedMatches.containsKey(lotteryFootBall.getItemid())) {
							refreshLimit();
						} else {
							changeStatus(childHolder, lotteryFootBall, false, false);
						}
						break;
					case R.id.dxf_zhu:
						if (mSelectedMatches.size() == MAX_JC_SIZE
								&& !mSelectedMatches.containsKey(lotteryFootBall.getItemid())) {
							refreshLimit();
						} else {
							changeStatus(childHolder, lotteryFootBall, true, false);
						}
						break;

					default:
						break;
				}
			}
		};

		childHolder.matchMore.setOnClickListener(onClickListener);
		childHolder.rfKe.setOnClickListener(onClickListener);
		childHolder.rfZhu.setOnClickListener(onClickListener);
		childHolder.dxfKe.setOnClickListener(onClickListener);
		childHolder.dxfZhu.setOnClickListener(onClickListener);

		// 让球胜负
		boolean selectedRf1 = rfTouzhu.contains("3");
		boolean selectedRf0 = rfTouzhu.contains("0");
		// Flag [0] feeds both handicap cards and flag [1] both total cards as tingsell; a true
		// flag paints the card as '--' and makes it unclickable. Code 3 lights the home handicap
		// card, 0 the away one.
		Boolean[] booleans = mTingshou.get(lotteryFootBall.getItemid());
		setRfTouzhuItem(childHolder, lotteryFootBall, true, selectedRf1, booleans[0]);

		setRfTouzhuItem(childHolder, lotteryFootBall, false, selectedRf0, booleans[0]);

		// For totals, code 0 lights the zhu card ('总分<') and code 3 the other ('总分>').
		boolean dxf0 = dxfTouzhu.contains("0");
		boolean dxf3 = dxfTouzhu.contains("3");

		// 大小分

		setDxfTouzhuItem(childHolder, lotteryFootBall, true, dxf0, booleans[1]);

		setDxfTouzhuItem(childHolder, lotteryFootBall, false, dxf3, booleans[1]);

		return convertView;
	}

	/**
	 * Draws the vertical side label, one character per line: the all-plays prompt when the count
	 * is 0, otherwise the number of picked codes.
	 */
	private void setTouzhuText(TextView touzhuText, int touzhu) {
		if (touzhu == 0) {
			touzhuText.setTextColor(mContext.getResources().getColor(
					R.color.fb_color_text_itemtop));
			touzhuText.setText("全\n部\n玩\n法");
		} else {
			touzhuText.setTextColor(mContext.getResources().getColor(R.color.ent_time_color));
			touzhuText.setText("已\n选\n" + touzhu + "\n项");

		}
	}

	/**
	 * True as soon as any stored encoding holds an SFC segment; null values are skipped.
	 */
	public boolean isContansSfc() {
		boolean isContansSfc = false;
		Collection<String> values = mSelectedMatches.values();
		Iterator<String> iterator = values.iterator();
		while (iterator.hasNext()) {
			String value = iterator.next();
			if (value != null && value.contains("SFC=")) {
				isContansSfc = true;
				break;
			}
		}
		return isContansSfc;
	}

	/**
	 * Toggles one card of one play and rewrites the match's encoding. rf selects the RFSF segment,
	 * otherwise DXF; that segment is pulled out and the other segments are kept in rests in their
	 * original order. The card is repainted directly rather than through notifyDataSetChanged.
	 */
	private void changeStatus(ChildHolder cacheHolder, LotteryFootBall lotteryFootBall, boolean zhu,
			boolean rf) {

		String selectedMatch = mSelectedMatches.get(lotteryFootBall.getItemid());
		String touzhu = "";
		ArrayList<String> rests = new ArrayList<String>(4);

		if (!TextUtils.isEmpty(selectedMatch)) {
			String[] split = selectedMatch.split("\\+");
			for (String string : split) {
				if (rf && string.startsWith("RFSF=")) {
					touzhu = string.substring("RFSF=".length());
				} else if (!rf && string.startsWith("DXF=")) {
					touzhu = string.substring("DXF=".length());
				} else {
					rests.add(string);
				}
			}
		}

		String changed = "";

		boolean b0 = touzhu.contains("0");
		boolean b3 = touzhu.contains("3");

		// For DXF, zhu maps to code 0 and the other card to 3; an empty segment simply selects the
		// tapped code.
		if (!rf) {
			if (TextUtils.isEmpty(touzhu)) {
				changed = zhu ? "0" : "3";
				setDxfTouzhuItem(cacheHolder, lotteryFootBall, zhu, true, false);
			} else {
				b0 = touzhu.contains("0");
				b3 = touzhu.contains("3");
				if (zhu) {
					b0 = !b0;
				} else {
					b3 = !b3;
				}
				setDxfTouzhuItem(cacheHolder, lotteryFootBall, zhu, zhu ? b0 : b3, false);
				if (b0) {
					changed += "/0";
				}
				if (b3) {
					changed += "/3";
				}
				if (changed.startsWith("/")) {
					changed = changed.substring(1);
				}

			}
		} else {
			if (TextUtils.isEmpty(touzhu)) {
				changed = zhu ? "3" : "0";
				setRfTouzhuItem(cacheHolder, lotteryFootBall, zhu, true, false);
			} else {
				// Here b0 holds whether code 3 is present and b3 whether code 0 is. Example:
				// segment "3" and a tap on the away card: b0=true, b3 flips to true, and changed
				// goes "/3/0" then "3/0".
				b0 = touzhu.contains("3");
				b3 = touzhu.contains("0");
				if (zhu) {
					b0 = !b0;
				} else {
					b3 = !b3;
				}
				setRfTouzhuItem(cacheHolder, lotteryFootBall, zhu, zhu ? b0 : b3, false);
				if (b0) {
					changed += "/3";
				}
				if (b3) {
					changed += "/0";
				}
				if (changed.startsWith("/")) {
					changed = changed.substring(1);
				}

			}

		}

		// Puts the changed segment first, then the kept ones, joined with '+' and with the leading
		// '+' removed. From "RFSF=3+DXF=0", tapping rf_ke gives "RFSF=3/0+DXF=0". Clearing the
		// last code of the only segment leaves the builder empty, so the key is removed.
		StringBuilder sb = new StringBuilder();

		if (!TextUtils.isEmpty(changed)) {
			sb.append(rf ? ("+RFSF=" + changed) : ("+DXF=" + changed));// 让球
			// 大小分
		}

		for (String string : rests) {
			sb.append("+" + string);
		}
		if (sb.length() > 0 && sb.charAt(0) == '+') {
			sb.deleteCharAt(0);
		}
		if (sb.length() > 0) {
			mSelectedMatches.put(lotteryFootBall.getItemid(), sb.toString());
		} else {
			mSelectedMatches.remove(lotteryFootBall.getItemid());
		}
		mCallBack.onSelected(mSelectedMatches.size());
		// The label count comes from the rebuilt string through getSelectCount, so it covers all
		// segments, not just the toggled one.
		setTouzhuText(cacheHolder.matchMore, BasketBallHtView.getSelectCount(sb.toString()));

	}

	/**
	 * Paints one handicap card. A true tingsell shows '--', hides the odds and makes the card
	 * unclickable. Otherwise it sets the title, the selection colors and the odds from rqspf,
	 * where zhu takes split[1] and the other card split[0].
	 */
	public boolean setRfTouzhuItem(ChildHolder holder, LotteryFootBall lotteryFootBall,
			boolean zhu, boolean selected, boolean tingsell) {
		final View card = zhu ? holder.rfZhu : holder.rfKe;
		final TextView textTitle = zhu ? holder.rfZhuName : holder.rfKeName;
		final TextView textSp = zhu ? holder.rfZhuSpf : holder.rfKeSpf;
		boolean canClick = false;
		if (tingsell) {
			textTitle.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_item));
			card.setBackgroundResource(R.drawable.fb_item_shape);
			textTitle.setText("--");
			textSp.setVisibility(View.GONE);
			card.setClickable(false);
		} else {
			textTitle.setText(zhu ? "主胜" : "客胜");
			textSp.setVisibility(View.VISIBLE);
			card.setClickable(true);
			card.setBackgroundResource(selected ? R.drawable.fb_item_selected
					: R.drawable.fb_item_shape);
			if (selected) {
				textTitle.setTextColor(Color.WHITE);
			} else {
				textTitle.setTextColor(mContext.getResources().getColor(
						R.color.fb_color_text_item));
			}
			String rqspf = lotteryFootBall.getRqspf();

			// A lone "," shows '--' because splitting it gives no parts. A value that splits into
			// anything other than two parts shows the stopped-sale text: "1.7," gives one part,
			// since the trailing empty part is dropped.
			if (!TextUtils.isEmpty(rqspf) && !",".equals(rqspf)) {
				String[] split = rqspf.split(",");
				if (split.length == 2) {
					String str = zhu ? split[1] : split[0];

					if (selected) {
						textSp.setTextColor(Color.WHITE);
					} else {
						textSp.setTextColor(mContext.getResources().getColor(
								R.color.fb_color_text_sp));
					}
					if (zhu) {
						// getClose must parse as a float, or this throws out of the bind. A
						// positive value is shown as "+" plus the float form, e.g. "5" gives
						// "(+5.0) ". Otherwise the raw string is used, e.g. "(-3.5) ".
						float close = Float.parseFloat(lotteryFootBall.getClose());
						String rfPrefixString = "(" + (close > 0 ? "+" + close : //
								lotteryFootBall.getClose()) + ") ";
						if (selected) {
							textSp.setText(rfPrefixString + str);
						} else {

							// Unselected cards color only the handicap prefix, by its sign;
							// selected cards show the whole text in white.
							SpannableString ss = new SpannableString(rfPrefixString + str);
							int color = close > 0 ? mContext.getResources().getColor(
									R.color.football_big_color) : //
									mContext.getResources().getColor(
											R.color.football_small_color);
							ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
									color);
							ss.setSpan(foregroundColorSpan, 0, rfPrefixString.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

							textSp.setText(ss);
						}
					} else {
						textSp.setText(str);
					}
					canClick = true;

				} else {

					textSp.setText("已停售");
					canClick = false;
				}
			} else {
				textSp.setText("--");
				canClick = false;
			}
		}

		return canClick;
	}

	/**
	 * Paints one total-points card in the same way as setRfTouzhuItem. The title is '总分<' or '总分>'
	 * plus getHm(), and the odds come from getHtn, with zhu taking split[1]. Any value that
	 * doesn't split into exactly two parts shows '--'.
	 */
	public boolean setDxfTouzhuItem(ChildHolder holder, LotteryFootBall lotteryFootBall,
			boolean zhu, boolean selected, boolean tingsell) {
		View card = zhu ? holder.dxfZhu : holder.dxfKe;
		TextView textTitle = zhu ? holder.dxfZhuName : holder.dxfKeName;
		TextView textSp = zhu ? holder.dxfZhuSpf : holder.dxfKeSpf;
		boolean canClick = false;
		if (tingsell) {
			textTitle.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_item));
			card.setBackgroundResource(R.drawable.fb_item_shape);
			textTitle.setText("--");
			textSp.setVisibility(View.GONE);
			card.setClickable(false);
		} else {
			textSp.setVisibility(View.VISIBLE);
			card.setClickable(true);
			card.setBackgroundResource(selected ? R.drawable.fb_item_selected
					: R.drawable.fb_item_shape);
			String htn = lotteryFootBall.getHm();
			String prefix = zhu ? "总分<" : "总分>";
			if (selected) {
				textTitle.setTextColor(Color.WHITE);
				textTitle.setText(prefix + htn);
				textSp.setTextColor(Color.WHITE);
			} else {
				textTitle.setTextColor(mContext.getResources().getColor(
						R.color.fb_color_text_item));
				textTitle.setText(prefix + htn);
				textSp.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));
			}

			String htns = lotteryFootBall.getHtn();
			if (!TextUtils.isEmpty(htns) && !",".equals(htns)) {
				String[] split = htns.split(",");
				if (split.length == 2) {
					String str = zhu ? split[1] : split[0];
					textSp.setText(str);
					canClick = true;
				} else {
					textSp.setText("--");
					canClick = false;
				}
			} else {
				textSp.setText("--");
				canClick = false;
			}
		}

		return canClick;
	}

	/**
	 * Puts entries whose two flags are both true after all others and treats every other pair as
	 * equal. Collections.sort is stable, so the rest keep their relative order. Both entries need
	 * mTingshou flags.
	 */
	private class TingshouComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			LotteryFootBall fb1 = (LotteryFootBall) lhs;
			LotteryFootBall fb2 = (LotteryFootBall) rhs;
			return compare(fb1, fb2);
		}

		public int compare(LotteryFootBall fb1, LotteryFootBall fb2) {
			Boolean[] booleans1 = mTingshou.get(fb1.getItemid());
			Boolean[] booleans2 = mTingshou.get(fb2.getItemid());

			if (booleans1[0] && booleans1[1]) {
				return booleans2[0] && booleans2[1] ? 0 : 1;
			} else if (booleans1[0] && booleans1[1]) {
			}
			return booleans2[0] && booleans2[1] ? -1 : 0;
		}
	}

	/**
	 * Returns {handicap flag, total flag}, where a flag is true when its isale bit is zero.
	 * Example: isale "34" has bits 1 and 5 set, so both modes give {false, true}. A value outside
	 * int range fails Integer.valueOf and falls into the catch.
	 */
	private Boolean[] checkTingshou(LotteryFootBall lotteryFootBall) {
		boolean canSellDxf = false;
		boolean canSellRf = false;

		String isale = lotteryFootBall.getIsale();
		if (!TextUtils.isEmpty(isale)) {

			try {
				String trim = isale.trim();
				long value = Integer.valueOf(trim);
				// single-match mode reads bits 5/7, otherwise bits 1/3
				if (mIsDanguan) {
					canSellRf = ((value & (1 << 5)) == 0);
					canSellDxf = ((value & (1 << 7)) == 0);
				} else {
					canSellRf = ((value & (1 << 1)) == 0);
					canSellDxf = ((value & (1 << 3)) == 0);
				}
			} catch (Exception e) {
				// unparsable flags leave both values false
			}
		}
		return new Boolean[] { canSellRf, canSellDxf };
	}

	@Override
	public int getChildrenCount(int gp) {
		// Zero for a group position out of range or a date with no list.
		return isGroupPositionValid(gp)
				&& mMapDateFbs.get(mDates[gp]) != null ? mMapDateFbs
				.get(mDates[gp]).size() : 0;
	}

	@Override
	public Object getGroup(int gp) {
		return isGroupPositionValid(gp) ? mDates[gp] : null;
	}

	@Override
	public int getGroupCount() {
		return mDates == null ? 0 : mDates.length;

	}

	@Override
	public long getGroupId(int gp) {
		return gp;
	}

	/**
	 * The header shows the date key and, when that date has a list, how many matches it holds; the
	 * arrow image follows the expanded state.
	 */
	@Override
	public View getGroupView(int gp, boolean isExpanded, View convertView, ViewGroup arg3) {
		final GroupHolder groupHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.football_adpater_header, arg3, false);
			groupHolder = new GroupHolder();
			groupHolder.headerTime = (TextView) convertView.findViewById(R.id.football_header_time);
			groupHolder.headerMatch = (TextView) convertView.findViewById(R.id.football_header_match);
			groupHolder.arrow = (ImageView) convertView.findViewById(R.id.touzhu_right_arrow);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		if (isExpanded) {
			groupHolder.arrow.setImageResource(R.drawable.football_header_up);
		} else {
			groupHolder.arrow.setImageResource(R.drawable.football_header_down);
		}

		if (mDates != null && mDates.length > gp && mMapDateFbs.get(mDates[gp]) != null) {
			groupHolder.headerMatch.setText(mMapDateFbs.get(mDates[gp]).size() + "场比赛");
		}
		groupHolder.headerTime.setText(mDates[gp]);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int gp, int cp) {
		return isChildPositionValid(gp, cp);
	}

	/**
	 * Collapsing a group hides the soft keyboard for the list.
	 */
	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);

		if (mListView != null) {
			Utility.hideSoftInput(mContext, mListView);
		}

	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);

	}

	static class GroupHolder {
		TextView headerTime;
		TextView headerMatch;
		ImageView arrow;
	}

	/**
	 * Views of one row, found once per inflation and kept in the row's tag. The set*TouzhuItem
	 * methods pick among the four card groups by zhu/ke and rf/dxf.
	 */
	class ChildHolder {
		RelativeLayout matchLayout;
		TextView matchName;
		TextView matchTime;
		TextView matchNum;
		ImageView matchHot;
		TextView zhuName;
		TextView keName;
		View rfZhu;
		TextView rfZhuName;
		TextView rfZhuSpf;
		View rfKe;
		TextView rfKeName;
		TextView rfKeSpf;
		View dxfZhu;
		TextView dxfZhuName;
		TextView dxfZhuSpf;
		View dxfKe;
		TextView dxfKeName;
		TextView dxfKeSpf;
		TextView matchMore;
	}

	/**
	 * Valid only once resetData has set mDates, and only within its bounds.
	 */
	private boolean isGroupPositionValid(int gp) {
		return mDates != null && gp >= 0 && gp < mDates.length;
	}

	/**
	 * Checks the group and that cp is non-negative; cp's upper bound is not checked.
	 */
	private boolean isChildPositionValid(int gp, int cp) {
		return isGroupPositionValid(gp) && cp >= 0;
	}

	/**
	 * The mode is fixed in the constructor; this override changes nothing.
	 */
	@Override
	public void setDanguan(boolean s) {
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		mCallBack.onSelected(getSelectedMatches());
	}

	@Override
	public HashMap<String, String> getSelectedMatchs() {
		return mSelectedMatches;
	}

	@Override
	public HashSet<String> getMatches() {
		return mMatches;
	}

	@Override
	public int getMatchesSize() {
		return mMatchCount;
	}

	@Override
	public String[] getCurrentSelectMatchDates() {
		return mDates;
	}

}
