/*
 * Shows the jingcai football matches as an expandable list grouped by date, and keeps the user's
 * picks as one selection string per match item id in mSelectedMatches. resetData keeps only the
 * matches on sale for at least one of mPlays and rebuilds the date groups. getChildView draws the
 * first mRowPlays plays as tappable cells, and the right cell opens a dialog holding every play on
 * sale. Picks are parsed from and written back to the selection string through
 * AbstractTouzhuAdapter with mStyle. Every redraw reports the selected count to the
 * NotifyCallback, and at most 15 matches can be selected at once.
 */
package com.lormevio.adapters;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.AbstractTouzhuAdapter.OnPickListener;
import com.lormevio.adapters.AbstractTouzhuAdapter.Play;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.interfaces.IFootballAdapter;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * 竞彩足球胜平负 / 让球胜平负购彩列表：按日期分组，每场比赛一行，点选项选号。
 * <p>
 * Also the base of the other jingcai buy-centre lists, which differ in their plays: the plays
 * shown in the row are picked by tapping, the others in a dialog opened from the row's right
 * cell. The selections (item id -> selection string, see AbstractTouzhuAdapter) go to the bet
 * screens through getSelectedMatchs().
 */
public class FootBallAdapter extends BaseExpandableListAdapter implements IFootballAdapter {

	/**
	 * 选中场次数变化时回调。
	 */
	public interface NotifyCallback {
		void onSelected(int count);
	}

	/**
	 * Maximum number of distinct matches selected at once; canSelect enforces it.
	 */
	private static final int MAX_JC_SIZE = 15;

	protected final Context mContext;
	protected final LayoutInflater mInflater;
	private final NotifyCallback mCallBack;
	private final ExpandableListView mListView;
	/**
	 * Date -> matches on sale for that date. Only the dates kept in mDates have entries, so
	 * getChild can index it directly.
	 */
	private final HashMap<String, ArrayList<LotteryFootBall>> mMapDateFbs = new HashMap<String, ArrayList<LotteryFootBall>>();
	private String[] mDates;
	/**
	 * Item id -> selection string. getSelectedMatchs hands out this live map, so edits made
	 * through it reach the callback only at the next notifyDataSetChanged.
	 */
	private final HashMap<String, String> mSelectedMatches = new HashMap<String, String>();
	/**
	 * Holds the distinct getMname values of the listed matches. mMatchCount counts the matches
	 * themselves, so two matches with the same getMname count twice there but once here.
	 */
	private final HashSet<String> mMatches = new HashSet<String>();
	private int mMatchCount;
	private final int mStyle;
	private Play[] mPlays;
	/**
	 * The first mRowPlays plays are picked in the row; with more plays the right cell opens them
	 * all in a dialog.
	 */
	private final int mRowPlays;
	private boolean mDanguan;
	private boolean mRangqiu;

	private final SimpleDateFormat mSdfDef = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	private final SimpleDateFormat mSdfShort = new SimpleDateFormat("HH:mm", Locale.CHINA);

	public FootBallAdapter(Context context, ExpandableListView listView, NotifyCallback callBack) {
		// The public form shows only the 胜平负 play, picked in the row, with CODES style selection
		// strings.
		this(context, listView, callBack, AbstractTouzhuAdapter.CODES, 1, AbstractTouzhuAdapter.SPF);
	}

	FootBallAdapter(Context context, ExpandableListView listView, NotifyCallback callBack, int style,
			int rowPlays, Play... plays) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mListView = listView;
		mCallBack = callBack;
		mStyle = style;
		mRowPlays = rowPlays;
		mPlays = plays;
	}

	/**
	 * 切换胜平负 / 让球胜平负。
	 */
	public void setRangqiu(boolean rangqiu) {
		mRangqiu = rangqiu;
		// Replaces the plays outright, so a list built with several plays drops to one. The
		// on-sale filter in resetData uses the new play only from the next resetData.
		mPlays = new Play[] { rangqiu ? AbstractTouzhuAdapter.RQSPF : AbstractTouzhuAdapter.SPF };
		notifyDataSetChanged();
	}

	public boolean isRangqiu() {
		return mRangqiu;
	}

	/**
	 * Single-match mode lists the matches sold for single bets; it applies from the next
	 * resetData.
	 */
	@Override
	public void setDanguan(boolean danguan) {
		mDanguan = danguan;
	}

	public void setDanguan(boolean danguan, boolean rangqiu) {
		setDanguan(danguan);
		setRangqiu(rangqiu);
	}

	/**
	 * Keeps, in the order of dates, the matches on sale for one of the plays; dates left without
	 * matches are dropped. Selections are cleared.
	 */
	@Override
	public void resetData(Map<String, ArrayList<LotteryFootBall>> map, String[] dates) {
		// Null input leaves the previous groups and selections untouched.
		if (map == null || dates == null) {
			return;
		}
		mSelectedMatches.clear();
		mMapDateFbs.clear();
		mMatches.clear();
		mMatchCount = 0;
		ArrayList<String> kept = new ArrayList<String>(dates.length);
		for (String date : dates) {
			ArrayList<LotteryFootBall> all = map.get(date);
			// A date listed twice in dates is kept once, because the second occurrence finds its
			// key already present.
			if (all == null || mMapDateFbs.containsKey(date)) {
				continue;
			}
			ArrayList<LotteryFootBall> onSale = new ArrayList<LotteryFootBall>(all.size());
			for (LotteryFootBall match : all) {
				// A match is kept if any play is on sale for it; break stops it being added once
				// per play.
				for (Play play : mPlays) {
					if (play.onSale(match, mDanguan)) {
						onSale.add(match);
						mMatches.add(match.getMname());
						break;
					}
				}
			}
			if (!onSale.isEmpty()) {
				mMapDateFbs.put(date, onSale);
				kept.add(date);
				mMatchCount += onSale.size();
			}
		}
		// mDates keeps the caller's order minus missing or empty dates: dates {a, b, c} with
		// nothing on sale on b give {a, c}.
		mDates = kept.toArray(new String[kept.size()]);
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mMapDateFbs.get(mDates[groupPosition]).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.football_item, parent, false);
		}
		final LotteryFootBall match = (LotteryFootBall) getChild(groupPosition, childPosition);
		// Only the exact string "yes" marks a hot match, which shows the hot icon and red team
		// names.
		boolean hot = "yes".equals(match.getHot());
		((TextView) convertView.findViewById(R.id.match_num)).setText(match.getName());
		((TextView) convertView.findViewById(R.id.match_name)).setText(match.getMname());
		((TextView) convertView.findViewById(R.id.match_time)).setText(getShortEndTime(match) + "截止");
		convertView.findViewById(R.id.match_hot).setVisibility(hot ? View.VISIBLE : View.GONE);
		TextView teams = (TextView) convertView.findViewById(R.id.match_teams);
		teams.setText(AbstractTouzhuAdapter.teams(match, mPlays));
		teams.setTextColor(hot ? mContext.getResources().getColor(R.color.match_hot_red)
				: mContext.getResources().getColor(R.color.fb_color_text_matchname));

		// picks holds one TreeSet per play in mPlays, parsed afresh from the stored string on each
		// bind. The cell listeners edit this copy and write it back whole.
		final List<TreeSet<Integer>> picks = getPicks(match);
		LinearLayout options = (LinearLayout) convertView.findViewById(R.id.match_options);
		options.removeAllViews();
		for (int i = 0; i < mRowPlays; i++) {
			final TreeSet<Integer> picked = picks.get(i);
			AbstractTouzhuAdapter.addCells(options, mPlays[i], match, picked, true,
					mPlays[i].onSale(match, mDanguan), new OnPickListener() {
						@Override
						public void onPick(Play play, int option) {
							// A tap toggles the option: remove returns false when it was not
							// picked, and it is then added. Adding is refused when the match is
							// not yet selected and 15 already are.
							if (canSelect(match)) {
								if (!picked.remove(option)) {
									picked.add(option);
								}
								// setPicks rewrites the string, or drops the match when nothing is
								// picked, and redraws, which rebinds this row.
								setPicks(match, picks);
							}
						}
					});
		}

		TextView more = (TextView) convertView.findViewById(R.id.match_more);
		more.setVisibility(mRowPlays < mPlays.length ? View.VISIBLE : View.GONE);
		int count = AbstractTouzhuAdapter.countPicks(picks);
		// With no picks the cell shows "点击投注" when no play is in the row, else "全部玩法". Otherwise
		// it counts across all plays: two options in one play and one in another give "已选3项".
		more.setText(count == 0 ? (mRowPlays == 0 ? "点击投注" : "全部玩法") : "已选" + count + "项");
		more.setTextColor(count == 0 ? mContext.getResources().getColor(R.color.fb_color_text_itemtop)
				: mContext.getResources().getColor(R.color.ent_time_color));
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canSelect(match)) {
					onMoreClick(v, match);
				}
			}
		});
		return convertView;
	}

	/**
	 * Opens the plays of the match in a dialog; the picks change on 确定.
	 */
	protected void onMoreClick(View v, final LotteryFootBall match) {
		// The dialog works on its own parsed copy. Cancel or a tap outside discards it, and only
		// 确定 stores it.
		final List<TreeSet<Integer>> picks = getPicks(match);
		View root = mInflater.inflate(R.layout.fb_touzhu_popwindow, null);
		((TextView) root.findViewById(R.id.fb_pop_title)).setText(AbstractTouzhuAdapter.teams(match, mPlays));
		fillDialog((LinearLayout) root.findViewById(R.id.fb_pop_content), match, picks);
		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		root.findViewById(R.id.fb_pop_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		root.findViewById(R.id.fb_pop_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPicks(match, picks);
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(root);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	/**
	 * One titled block of cells per play on sale; a tap changes the dialog's copy of the picks.
	 */
	private void fillDialog(final LinearLayout content, final LotteryFootBall match,
			final List<TreeSet<Integer>> picks) {
		content.removeAllViews();
		for (int i = 0; i < mPlays.length; i++) {
			if (!mPlays[i].onSale(match, mDanguan)) {
				continue;
			}
			TextView title = new TextView(mContext);
			title.setText(mPlays[i].title);
			title.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_itemtop));
			title.setPadding(0, (int) (8 * mContext.getResources().getDisplayMetrics().density), 0, 0);
			content.addView(title);
			final TreeSet<Integer> picked = picks.get(i);
			AbstractTouzhuAdapter.addCells(content, mPlays[i], match, picked, true, true, new OnPickListener() {
				@Override
				public void onPick(Play play, int option) {
					if (!picked.remove(option)) {
						picked.add(option);
					}
					// The whole dialog content is redrawn so the cell states follow the copy; the
					// list row stays unchanged until 确定.
					fillDialog(content, match, picks);
				}
			});
		}
	}

	/**
	 * A match not yet selected can only be added while fewer than 15 are selected.
	 */
	protected boolean canSelect(LotteryFootBall match) {
		// An already-selected match may always be edited, so the limit only blocks adding a 16th
		// match.
		if (mSelectedMatches.containsKey(match.getItemid()) || mSelectedMatches.size() < MAX_JC_SIZE) {
			return true;
		}
		Toast.makeText(mContext, mContext.getString(R.string.touzhu_limit), Toast.LENGTH_SHORT).show();
		return false;
	}

	protected List<TreeSet<Integer>> getPicks(LotteryFootBall match) {
		return AbstractTouzhuAdapter.parsePicks(mStyle, mPlays, mSelectedMatches.get(match.getItemid()), match);
	}

	protected void setPicks(LotteryFootBall match, List<TreeSet<Integer>> picks) {
		// An empty pick list removes the match rather than storing an empty string.
		setSelection(match, AbstractTouzhuAdapter.countPicks(picks) == 0 ? null
				: AbstractTouzhuAdapter.writePicks(mStyle, mPlays, picks, match));
	}

	/**
	 * Stores the selection string of a match (null or empty removes it) and redraws the list.
	 */
	protected void setSelection(LotteryFootBall match, String selection) {
		if (TextUtils.isEmpty(selection)) {
			mSelectedMatches.remove(match.getItemid());
		} else {
			mSelectedMatches.put(match.getItemid(), selection);
		}
		notifyDataSetChanged();
	}

	/**
	 * Whether any selected match has picks in the play.
	 */
	protected boolean hasPicks(Play play) {
		// indexOf gives -1 for a play not in mPlays, and then no selection counts.
		int i = AbstractTouzhuAdapter.indexOf(mPlays, play);
		for (String sel : mSelectedMatches.values()) {
			if (i >= 0 && !AbstractTouzhuAdapter.parsePicks(mStyle, mPlays, sel, null).get(i).isEmpty()) {
				return true;
			}
		}
		return false;
	}

	private String getShortEndTime(LotteryFootBall match) {
		String et = match.getEt();
		if (!TextUtils.isEmpty(et)) {
			try {
				// Turns "yyyy-MM-dd HH:mm:ss" into "HH:mm", so an end time of 19:35:00 shows
				// "19:35截止". Any other format stays as given.
				et = mSdfShort.format(mSdfDef.parse(et));
			} catch (Exception e) {
				// keep the raw end time
			}
		}
		return et;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// An out-of-range group position gives 0 children instead of throwing.
		return isGroupPositionValid(groupPosition) ? mMapDateFbs.get(mDates[groupPosition]).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return isGroupPositionValid(groupPosition) ? mDates[groupPosition] : null;
	}

	@Override
	public int getGroupCount() {
		return mDates == null ? 0 : mDates.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.football_adpater_header, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.touzhu_right_arrow)).setImageResource(
				isExpanded ? R.drawable.football_header_up : R.drawable.football_header_down);
		((TextView) convertView.findViewById(R.id.football_header_time)).setText(mDates[groupPosition]);
		((TextView) convertView.findViewById(R.id.football_header_match)).setText(
				getChildrenCount(groupPosition) + "场比赛");
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return isGroupPositionValid(groupPosition) && childPosition >= 0;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
		if (mListView != null) {
			// Collapsing a date group hides the soft keyboard for the list.
			Utility.hideSoftInput(mContext, mListView);
		}
	}

	private boolean isGroupPositionValid(int groupPosition) {
		return mDates != null && groupPosition >= 0 && groupPosition < mDates.length;
	}

	/**
	 * Every refresh reports the number of selected matches.
	 */
	@Override
	public void notifyDataSetChanged() {
		// Each refresh reports the selected match count to the callback, including those from pick
		// taps, setSelectedMatches and clears, so the caller's counter stays current.
		super.notifyDataSetChanged();
		if (mCallBack != null) {
			mCallBack.onSelected(mSelectedMatches.size());
		}
	}

	@Override
	public void setSelectedMatches(Map<String, String> selecteds) {
		mSelectedMatches.clear();
		// The given map's entries are copied in, so later changes to that map do not reach this
		// adapter.
		mSelectedMatches.putAll(selecteds);
		notifyDataSetChanged();
	}

	/**
	 * The live selections: item id -> selection string.
	 */
	@Override
	public HashMap<String, String> getSelectedMatchs() {
		return mSelectedMatches;
	}

	@Override
	public void clearSlections() {
		mSelectedMatches.clear();
		notifyDataSetChanged();
	}

	@Override
	public HashSet<String> getMatches() {
		return mMatches;
	}

	@Override
	public int getMatchesSize() {
		// The number of matches across all kept dates, set by resetData.
		return mMatchCount;
	}

	@Override
	public String[] getCurrentSelectMatchDates() {
		// Only the dates left with matches, in the given order; null before the first resetData.
		return mDates;
	}
}
