package com.lormevio.data;

/**
 * A lottery of the buy centre: gid, name, icon and the screen that sells it, the texts the server
 * sent for it (title, desc), its place in the list (top, sort), whether it carries an extra award
 * (extraAward 1), how often the user picked it lately (preference) and whether it is off sale.
 * fromDatabase is set when the server sent this lottery's own description, which is then shown
 * alone in place of the live figures.
 */
public class LotteryDescItem implements Comparable<LotteryDescItem> {

	private String gid;
	private String name;
	private String title;
	private String desc;
	private int iconResId;
	private String activityName;
	private int sort;
	private int top;
	private int extraAward;
	private int preference;
	private boolean offsale;
	private boolean fromDatabase;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The title the server sent for this lottery, else its name.
	 */
	public String getTitle() {
		return title != null && title.length() > 0 ? title : name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getIconResId() {
		return iconResId;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	/**
	 * Simple name of the activity class in com.lormevio.lottery that sells this lottery.
	 */
	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getExtraAward() {
		return extraAward;
	}

	public void setExtraAward(int extraAward) {
		this.extraAward = extraAward;
	}

	public void setPreference(int preference) {
		this.preference = preference;
	}

	public boolean isOffsale() {
		return offsale;
	}

	public void setOffsale(boolean offsale) {
		this.offsale = offsale;
	}

	public boolean isFromDatabase() {
		return fromDatabase;
	}

	public void setFromDatabase(boolean fromDatabase) {
		this.fromDatabase = fromDatabase;
	}

	/**
	 * Lotteries on sale come before those off sale; then pinned ones (higher top) first, then the
	 * ones the user picks more (higher preference), then by ascending sort.
	 */
	@Override
	public int compareTo(LotteryDescItem another) {
		if (offsale != another.offsale) {
			return offsale ? 1 : -1;
		}
		if (top != another.top) {
			return top > another.top ? -1 : 1;
		}
		if (preference != another.preference) {
			return preference > another.preference ? -1 : 1;
		}
		return sort < another.sort ? -1 : (sort == another.sort ? 0 : 1);
	}
}
