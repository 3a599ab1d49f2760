/*
 * Builds the list of lottery entries shown to the user by merging a built-in table of gids and
 * default descriptions with rows stored in lottery_desc, per-gid usage counts from user_preference
 * and off-sale flags from LotteryOffsaleControl, then opens the screen for a chosen entry. The
 * gids 54, 57, 56 and 06, 09, 08 are folded into the group entries 10002 and 10001 on the main
 * list and come back through getGroupDescs. Writes (saveDescriptions, recordPreference) are queued
 * as DatabaseTasks on a single-thread executor, while reads run on the calling thread.
 * applyDisplayInfo fills in the activity name that openLottery resolves into a class.
 */
package com.lormevio.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lormevio.data.LotteryDescItem;
import com.lormevio.lottery.ConstantlyActivity;
import com.lormevio.lottery.ElevenFiveActivity;
import com.lormevio.lottery.KuaiThreeActivity;
import com.lormevio.lottery.LotteryZCActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.TouzhuActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class LotteryDescControl extends DatabaseControl {

	/**
	 * Column names of lottery_desc; each constant's name() is the column name used in queries and
	 * ContentValues, so renaming a constant changes the column the code reads and writes.
	 */
	public static enum LotteryDescTable {
		_id, gid, desc, title, tag, sort, top, extraaward;

		static final String TABLE_NAME = "lottery_desc";
	}

	/**
	 * Columns of user_preference; only gid is written in this class, and ctime is read by the
	 * preference query in loadDescriptions for its seven-day window and for breaking ties.
	 */
	public static enum UserPreferenceTable {
		_id, gid, ctime;

		static final String TABLE_NAME = "user_preference";
	}

	/**
	 * Created lazily by getInstance and then shared by every caller.
	 */
	private static LotteryDescControl instance;

	/**
	 * Built-in gids with default descriptions. Insertion order is the order getAllDescs returns
	 * and the order loadDescriptions walks before sorting, and a gid missing here never reaches
	 * either list even if the database has a row for it.
	 */
	private static LinkedHashMap<String, String> descriptions = new LinkedHashMap<String, String>();
	static {
		descriptions.put("70", "2串1收益好");
		descriptions.put("01", "2元赢1000万");
		descriptions.put("50", "3元赢1000万");
		descriptions.put("85", "2元可中500万");
		descriptions.put("71", "猜胜负，玩大小");
		// An empty default leaves the item with no description unless a stored row with non-empty
		// desc replaces it.
		descriptions.put("54", "");
		// 10002 and 10001 are group entries: loadDescriptions lists them in place of their member
		// gids, getAllDescs skips them, and getGroupDescs expands them.
		descriptions.put("10002", "10分钟就开奖");
		descriptions.put("81", "14场选9赢大奖");
		descriptions.put("80", "猜胜平负赢500万");
		descriptions.put("84", "体育项目混着买");
		descriptions.put("56", "");
		descriptions.put("57", "");
		descriptions.put("20", "10分钟赢11.6万");
		descriptions.put("04", "买到凌晨2点");
		descriptions.put("10001", "骰子游戏好玩易赚");
		descriptions.put("06", "");
		descriptions.put("09", "");
		descriptions.put("08", "");
        descriptions.put("58", "玩扑克变款爷");
        descriptions.put("03", "简单3位赢千元");
        descriptions.put("53", "简单3位赢千元");
        descriptions.put("52", "2元赢10万");
        descriptions.put("07", "30选7赢百万");
		descriptions.put("51", "2元赢500万");
	}

    /**
     * Members of group 10002, in the order queryDescs returns them before sorting; the same three
     * gids are hard-coded in isElevenFiveGid, getElevenFiveGroupDescs and the group off-sale check
     * in loadDescriptions, so all of these must change together.
     */
    private static LinkedHashMap<String, String> elevenFiveDescs = new LinkedHashMap<String, String>();
    static{
        elevenFiveDescs.put("54", "");
        elevenFiveDescs.put("56", "");
        elevenFiveDescs.put("57", "");
    }

    /**
     * Members of group 10001, kept in step with isKuai3Gid, getKuai3GroupDescs and the group
     * off-sale check in loadDescriptions.
     */
    private static LinkedHashMap<String, String>  kuai3Descs = new LinkedHashMap<String, String>();
    static{
        kuai3Descs.put("06", "");
        kuai3Descs.put("09", "");
        kuai3Descs.put("08", "");
    }

	/**
	 * Sets name, icon resource and the simple class name that openLottery loads from
	 * com.lormevio.lottery. A gid with no branch leaves these fields untouched, and the group gids
	 * 10002 and 10001 get a name and icon but no activity name.
	 */
	private void applyDisplayInfo(LotteryDescItem desc) {
		String gid = desc.getGid();

		if ("10000".equals(gid)) {
			desc.setName("一场制胜");
			desc.setIconResId(R.drawable.lottery_yichangzhisheng);
			desc.setActivityName("LotteryYCZSActivity");
		}else if("84".equals(gid)){
            desc.setName("胜负过关");
            desc.setIconResId(R.drawable.lottery_shengfuguoguan);
            desc.setActivityName("LotteryShengfuGuoguanActivity");
        } else if ("70".equals(gid)) {
			desc.setName("竞彩足球");
			desc.setIconResId(R.drawable.lottery_football);
			desc.setActivityName("LotteryFootballActivity");
		} else if ("85".equals(gid)) {
			desc.setName("北京单场");
			desc.setIconResId(R.drawable.lottery_beidan);
			desc.setActivityName("LotteryBeiDanActivity");
		}else if("71".equals(gid)){
            desc.setName("竞彩篮球");
            desc.setIconResId(R.drawable.lottery_basketball);
            desc.setActivityName("BasketBallActivity");
        }else if ("80".equals(gid)) {
            desc.setName("胜负彩");
            desc.setIconResId(R.drawable.lottery_sf);
            // 80 and 81 share one activity; putIntentExtras tells them apart through
            // LotteryZCActivity.pot.
            desc.setActivityName("LotteryZCActivity");
        }else if ("81".equals(gid)) {
            desc.setName("任选九场");
            desc.setIconResId(R.drawable.lottery_rj);
            desc.setActivityName("LotteryZCActivity");
        } else if ("01".equals(gid)) {
            desc.setName("双色球");
			desc.setIconResId(R.drawable.lottery_shuangseqiu);
			desc.setActivityName("DoubleChromosphereActivity");
		} else if ("50".equals(gid)) {
            desc.setName("大乐透");
			desc.setIconResId(R.drawable.lottery_daletou);
			desc.setActivityName("BigLotteryActivity");
		} else if ("03".equals(gid)) {
            desc.setName("福彩3D");
			desc.setIconResId(R.drawable.lottery_fucai3d);
			desc.setActivityName("ThreeDActivity");
		}else if("53".equals(gid)){
            desc.setName("排列三");
            desc.setIconResId(R.drawable.lottery_pailie3);
            desc.setActivityName("ThreeDActivity");
        }else if("52".equals(gid)){
            desc.setName("排列五");
            desc.setIconResId(R.drawable.lottery_pailie5);
            desc.setActivityName("Arrange5Activity");
        }else if ("07".equals(gid)) {
            desc.setName("七乐彩");
            desc.setIconResId(R.drawable.lottery_qile);
            desc.setActivityName("QiLeCaiLotteryActivity");
        } else if ("51".equals(gid)) {
            desc.setName("七星彩");
            desc.setIconResId(R.drawable.lottery_qixing);
            desc.setActivityName("SevenStarActivity");
		}else if("58".equals(gid)){
            desc.setName("快乐扑克3");
            desc.setIconResId(R.drawable.lottery_pk3);
            desc.setActivityName("HappyPoker3Activity");
        } else if ("54".equals(gid)) {
			desc.setName("11选5");
            desc.setIconResId(R.drawable.lottery_115);
            desc.setActivityName("ElevenFiveActivity");
        }else if ("57".equals(gid)) {//沪11选5
			desc.setName("沪11选5");
            desc.setIconResId(R.drawable.lottery_hu115);
            desc.setActivityName("ElevenFiveActivity");
        }else if ("56".equals(gid)) {//11运夺金
            desc.setName("11运夺金");
            desc.setIconResId(R.drawable.lottery_11yun);
            desc.setActivityName("ElevenFiveActivity");
        }else if("08".equals(gid)){
            desc.setName("福彩快3");
			desc.setIconResId(R.drawable.lottery_kuai3);
			desc.setActivityName("KuaiThreeActivity");
        }else if("06".equals(gid)){
            desc.setName("快3");
			desc.setIconResId(R.drawable.lottery_kuai3);
			desc.setActivityName("KuaiThreeActivity");
        }else if("09".equals(gid)){
            desc.setName("江苏快3");
			desc.setIconResId(R.drawable.lottery_kuai3);
			desc.setActivityName("KuaiThreeActivity");
		}else if("20".equals(gid)){
            desc.setName("新时时彩");
            desc.setIconResId(R.drawable.lottery_shishicai);
            desc.setActivityName("ConstantlyActivity");
        }else if("04".equals(gid)){
            desc.setName("时时彩");
			desc.setIconResId(R.drawable.lottery_shishicai);
			desc.setActivityName("ConstantlyActivity");
		}else if("10002".equals(gid)){
            desc.setName("11选5系列");
            desc.setIconResId(R.drawable.lottery_115);
        }else if("10001".equals(gid)){
            desc.setName("快3系列");
            desc.setIconResId(R.drawable.lottery_kuai3);
        }
	}

	/**
	 * Puts key_type plus a starting play type and/or from_home_page on the intent. Gids without a
	 * branch, such as 70, 71, 84 and 85, leave key_type unset, which makes openLottery skip the
	 * record check.
	 */
	private static void putIntentExtras(Context context, LotteryDescItem desc,
			Intent intent) {
		String gid = desc.getGid();
		if ("54".equals(gid)) {
			intent.putExtra("key_type", "54");
			intent.putExtra("key_play_type", ElevenFiveActivity.PlayType.renxuan8.name());
		}else if("57".equals(gid)){
            intent.putExtra("key_type", "57");
            intent.putExtra("key_play_type", ElevenFiveActivity.PlayType.renxuan8.name());
        }else if("56".equals(gid)){
            intent.putExtra("key_type", "56");
            intent.putExtra("key_play_type", ElevenFiveActivity.PlayType.renxuan8.name());
        }else if("08".equals(gid)){
            intent.putExtra("key_type", "08");
            intent.putExtra("key_play_type", KuaiThreeActivity.KtPlayType.hezhi.name());
        }else if("06".equals(gid)){
            intent.putExtra("key_type", "06");
            intent.putExtra("from_home_page", true);
        }else if("20".equals(gid)){
            intent.putExtra("key_type", "20");
            intent.putExtra("key_play_type", ConstantlyActivity.CSPlayType.star1zhixuan.name());
        }else if("04".equals(gid)){
            intent.putExtra("key_type", "04");
            intent.putExtra("key_play_type", ConstantlyActivity.CSPlayType.star1zhixuan.name());
        }else if("03".equals(gid)){
            intent.putExtra("key_type", "03");
            intent.putExtra("key_play_type", "zhixuan");
        }else if("53".equals(gid)){
            intent.putExtra("key_type", "53");
            intent.putExtra("key_play_type", "zhixuan");
        }else if("01".equals(gid)){
            intent.putExtra("key_type", "01");
            intent.putExtra("from_home_page", true);
        }else if("50".equals(gid)){
            intent.putExtra("key_type", "50");
            intent.putExtra("from_home_page", true);
        }else if("52".equals(gid)){
            intent.putExtra("key_type", "52");
            intent.putExtra("from_home_page", true);
        }else if("51".equals(gid)){
            intent.putExtra("key_type", "51");
            intent.putExtra("from_home_page", true);
        }else if("07".equals(gid)){
            intent.putExtra("key_type", "07");
            intent.putExtra("from_home_page", true);
        }else if("09".equals(gid)){
            intent.putExtra("key_type", "09");
            intent.putExtra("from_home_page", true);
        }else if("58".equals(gid)){
            intent.putExtra("key_type", "58");
            intent.putExtra("key_play_type","renxuan1");
            intent.putExtra("from_home_page", true);
        }else if("80".equals(gid)){
            // 80 and 81 pass their choice through a static field instead of an extra, so key_type
            // stays empty and openLottery goes to the activity named by applyDisplayInfo.
            LotteryZCActivity.pot = 0;
        }else if("81".equals(gid)){
            LotteryZCActivity.pot = 1;
        }
	}

	/**
	 * Does nothing for a null item or an empty gid. The target is picked before the preference is
	 * recorded, and the preference insert is queued even when the activity class cannot be loaded.
	 */
	public static void openLottery(Context context, LotteryDescItem desc) {
		if (desc != null && !TextUtils.isEmpty(desc.getGid())) {
			try {
				Intent intent = new Intent();
				putIntentExtras(context, desc, intent);
				LotteryRecordControl control = LotteryRecordControl
						.getInstance(context);
				// When LotteryRecordControl has a record for this key_type, TouzhuActivity opens
				// instead of the lottery's own screen and receives the same extras.
				if (!TextUtils.isEmpty(intent.getStringExtra("key_type"))
						&& control.hasRecord(intent.getStringExtra("key_type"))) {
					intent.setClass(context, TouzhuActivity.class);
				} else {
					// An item with no activity name produces the class name
					// com.lormevio.lottery.null, so Class.forName throws, the catch below prints
					// it, and no activity starts.
					intent.setClass(context,
							Class.forName("com.lormevio.lottery." + desc.getActivityName()));
				}

				// Needed because the context may be a non-Activity context, and startActivity from
				// such a context requires a new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

			// Each call that reaches here adds one user_preference row, which feeds the usage
			// ranking in loadDescriptions.
			getInstance(context).recordPreference(desc.getGid(), context);
		}
	}

	/**
	 * Builds the singleton once with its own single-thread executor and the application context,
	 * so a passed Activity is not kept; later calls ignore the argument.
	 */
	public static LotteryDescControl getInstance(Context context) {
		if (instance == null) {
			Executor exe = Executors.newSingleThreadExecutor(Executors
					.defaultThreadFactory());
			context = context.getApplicationContext();
			SQLiteOpenHelper helper = DatabaseHelper.getInstance(context,
                    "LormeVio.db", 22, null);

			instance = new LotteryDescControl(context, exe, helper);
		}

		return instance;
	}

	private LotteryDescControl(Context context, Executor executor,
			SQLiteOpenHelper helper) {
		super(context, executor, helper);
	}

	/**
	 * Returns every built-in entry except the two group gids, using only the static defaults; the
	 * database is not read, and preference and off-sale are not set.
	 */
	public ArrayList<LotteryDescItem> getAllDescs() {
		ArrayList<LotteryDescItem> list = new ArrayList<LotteryDescItem>(
				descriptions.size());
        Set<Entry<String, String>> set2 = descriptions.entrySet();
		for (Iterator<Entry<String, String>> it = set2.iterator(); it.hasNext();) {
            LotteryDescItem desc = new LotteryDescItem();
            Entry<String, String> en = it.next();
            String gid = en.getKey();

            if("10002".equals(gid) || "10001".equals(gid))continue;

			desc.setGid(en.getKey());
			desc.setDesc(en.getValue());
			applyDisplayInfo(desc);
			list.add(desc);
		}

		return list;
	}

	/**
	 * Runs on the calling thread: stored rows override the defaults, preference ranks come from
	 * recent use, member gids of the two groups are left out in favour of their group entry, and
	 * the result is sorted.
	 */
	public ArrayList<LotteryDescItem> loadDescriptions(final Context context) {
		System.currentTimeMillis();

		HashMap<String, LotteryDescItem> map;

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db.rawQuery("select * from "
				+ LotteryDescTable.TABLE_NAME, null);

		map = new HashMap<String, LotteryDescItem>(
				cursor == null ? 0 : cursor.getCount());

		if (cursor != null) {
			while (cursor.moveToNext()) {
				LotteryDescItem desc = new LotteryDescItem();
				String gid = cursor.getString(cursor
						.getColumnIndex(LotteryDescTable.gid.name()));
				desc.setGid(gid);
				String descText = cursor.getString(cursor
						.getColumnIndex(LotteryDescTable.desc.name()));
				// Rows with an empty desc are dropped, so that gid falls back to its built-in
				// description and is marked as not from the database.
				if (!TextUtils.isEmpty(descText)) {
					desc.setDesc(descText);
					desc.setTitle(cursor.getString(cursor
							.getColumnIndex(LotteryDescTable.title.name())));
					desc.setSort(cursor.getInt(cursor
							.getColumnIndex(LotteryDescTable.sort.name())));
					desc.setTop(cursor.getInt(cursor
							.getColumnIndex(LotteryDescTable.top.name())));
                    desc.setExtraAward(cursor.getInt(cursor.getColumnIndex(LotteryDescTable.extraaward.name())));
					map.put(gid, desc);
				}
			}

			cursor.close();
		}

        // Picks gids used on or after seven days before the latest ctime in the table, not before
        // the current time, one row per gid, most used first and, for equal counts, by ctime
        // descending.
        Cursor preferenceCursor = db.rawQuery("select " + LotteryDescTable.gid.name() + " from " + UserPreferenceTable.TABLE_NAME
                + " where " + UserPreferenceTable.ctime.name() + " >= "
                + "(select date(max(" + UserPreferenceTable.ctime.name() + "), '-7 day') from "
                + UserPreferenceTable.TABLE_NAME + ")"
                + "group by " + UserPreferenceTable.gid.name() + " order by "
                + "count(" + UserPreferenceTable.gid.name() + ") desc, "
                + UserPreferenceTable.ctime.name() + " desc", null);

		HashMap<String, Integer> pmap = new HashMap<String, Integer>(
				preferenceCursor == null ? 0 : preferenceCursor.getCount());
		if (preferenceCursor != null) {
			// the most frequently chosen lottery gets the highest value
			int preference = preferenceCursor.getCount();

			// Ranks count down from the row count: with three gids the first gets 3, then 2, then
			// 1; gids absent from the result get 0 below.
			while (preferenceCursor.moveToNext()) {
				pmap.put(preferenceCursor.getString(0), preference);
				preference--;
			}

			preferenceCursor.close();
		}

		ArrayList<LotteryDescItem> list = new ArrayList<LotteryDescItem>(
				descriptions.size());

        // Read once per call; a single entry is off sale when its gid appears in this list.
        ArrayList<String> offsaleList = LotteryOffsaleControl.getInstance(appContext).getOffsaleGids();
        for (Iterator<Entry<String, String>> it = descriptions.entrySet().iterator(); it.hasNext();) {
            Entry<String, String> en = it.next();
            String gid = en.getKey();
            if (!isElevenFiveGid(gid) && !isKuai3Gid(gid)) { //过滤11选5、快3
                LotteryDescItem desc;
                // A stored row replaces the built-in entry entirely, including title, sort, top
                // and extra award.
                if (map.containsKey(gid)) {
                    desc = map.get(gid);
                    desc.setFromDatabase(true);
                } else {
                    desc = new LotteryDescItem();
                    desc.setGid(en.getKey());
                    desc.setDesc(en.getValue());
                    desc.setFromDatabase(false);
                }

                if (pmap.containsKey(gid)) {
                    desc.setPreference(pmap.get(gid));
                } else {
                    desc.setPreference(0);
                }

                applyDisplayInfo(desc);
                // A group is off sale only when all three members are: with 54 and 57 off sale but
                // 56 on sale, 10002 stays on sale.
                if ("10002".equals(gid)){
                    desc.setOffsale(offsaleList.contains("54") && offsaleList.contains("57") && offsaleList.contains("56"));
                }else if("10001".equals(gid)){
                    desc.setOffsale(offsaleList.contains("06") && offsaleList.contains("09") && offsaleList.contains("08"));
                }else{
                    desc.setOffsale(offsaleList.contains(desc.getGid()));
                }

                list.add(desc);
            }
        }

		// The order comes from LotteryDescItem's compareTo; because Collections.sort is stable,
		// the built-in insertion order survives only among items it treats as equal.
		Collections.sort(list);

		return list;
	}

    /**
     * Expands a group gid into its members; any other gid, including a single lottery's own gid,
     * gives an empty list.
     */
    public ArrayList<LotteryDescItem> getGroupDescs(String gid){
        if("10002".equals(gid)){
            return getElevenFiveGroupDescs();
        }else if("10001".equals(gid)){
            return getKuai3GroupDescs();
        }
        return new ArrayList<LotteryDescItem>();
    }

    /**
     * 获取11选5下的所有彩种描述
     */
    public ArrayList<LotteryDescItem> getElevenFiveGroupDescs(){
        return queryDescs(new String[]{"54", "57", "56"}, "10002");
    }

    /**
     * 获取快3下的所有彩种描述
     */
    public ArrayList<LotteryDescItem> getKuai3GroupDescs(){
        return queryDescs(new String[]{"06", "09", "08"}, "10001");
    }

    /**
     * Only the given gids are queried, but which members are returned and their order before
     * sorting come from the static map picked by parentId. A parentId other than 10001 or 10002
     * gives an empty list after the query has already run.
     */
    private ArrayList<LotteryDescItem> queryDescs(String[] gids, String parentId){
        if(gids == null || gids.length == 0){
           return new ArrayList<LotteryDescItem>();
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The gids are bound as arguments through generated placeholders instead of being
        // concatenated into the SQL.
        Cursor cursor = db.rawQuery("select * from "
                + LotteryDescTable.TABLE_NAME
                + " where " + LotteryDescTable.gid.name() + " in (" + makePlaceholders(gids.length) + ")", gids);
        HashMap<String, LotteryDescItem> map = new HashMap<String, LotteryDescItem>(
                cursor == null ? 0 : cursor.getCount());

        if (cursor != null) {
            while (cursor.moveToNext()) {
                LotteryDescItem desc = new LotteryDescItem();
                String gid = cursor.getString(cursor
                        .getColumnIndex(LotteryDescTable.gid.name()));
                desc.setGid(gid);
                String descText = cursor.getString(cursor
                        .getColumnIndex(LotteryDescTable.desc.name()));
                // Same filter as loadDescriptions: a row with an empty desc falls back to the
                // built-in default.
                if (!TextUtils.isEmpty(descText)) {
                    desc.setDesc(descText);
                    desc.setTitle(cursor.getString(cursor
                            .getColumnIndex(LotteryDescTable.title.name())));
                    desc.setSort(cursor.getInt(cursor
                            .getColumnIndex(LotteryDescTable.sort.name())));
                    desc.setTop(cursor.getInt(cursor
                            .getColumnIndex(LotteryDescTable.top.name())));
                    desc.setExtraAward(cursor.getInt(cursor.getColumnIndex(LotteryDescTable.extraaward.name())));
                    map.put(gid, desc);
                }
            }

            cursor.close();
        }

        ArrayList<LotteryDescItem> list = new ArrayList<LotteryDescItem>(gids.length);

        ArrayList<String> offsaleList = LotteryOffsaleControl.getInstance(appContext).getOffsaleGids();
        LinkedHashMap<String, String> map2 = null;
        if("10001".equals(parentId)){
            map2 = kuai3Descs;
        }else if("10002".equals(parentId)){
            map2 = elevenFiveDescs;
        }else{
            return new ArrayList<LotteryDescItem>();
        }

        for (Iterator<Entry<String, String>> it = map2.entrySet().iterator(); it.hasNext();) {
            Entry<String, String> en = it.next();
            String gid = en.getKey();
            String desc1 = en.getValue();
            LotteryDescItem desc;
            if (map.containsKey(gid)) {
                desc = map.get(gid);
                desc.setFromDatabase(true);
            } else {
                desc = new LotteryDescItem();
                desc.setGid(gid);
                desc.setDesc(desc1);
                desc.setFromDatabase(false);
            }

            applyDisplayInfo(desc);
            // Unlike the group entry on the main list, each member's off-sale flag comes from its
            // own gid, and no preference rank is set here.
            desc.setOffsale(offsaleList.contains(gid));

            list.add(desc);
        }

        Collections.sort(list);
        return list;
    }


    /**
     * Joins len question marks with commas: 3 gives ?,?,? in a builder sized len * 2 - 1 = 5
     * characters. Below 1 it returns an empty string.
     */
    private String makePlaceholders(int len){
        if(len < 1){
            return "";
        }else{
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i= 1; i < len; i ++){
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    /**
     * Must list the same gids as elevenFiveDescs.
     */
    private boolean isElevenFiveGid(String gid){
        return !TextUtils.isEmpty(gid) && (gid.equals("54") || gid.equals("57") || gid.equals("56"));
    }

    /**
     * Must list the same gids as kuai3Descs.
     */
    private boolean isKuai3Gid(String gid){
        return !TextUtils.isEmpty(gid) && (gid.equals("06") || gid.equals("09") || gid.equals("08"));
    }

	/**
	 * Replaces the whole lottery_desc table on the executor. A null or empty map queues nothing
	 * and keeps the old rows. Map keys are ignored; each row takes its gid from the item.
	 */
	public void saveDescriptions(final HashMap<String, LotteryDescItem> items) {

		if (items != null && items.size() != 0){
			execute(new DatabaseTask() {

				@Override
				protected boolean doInDatabase(SQLiteDatabase db) {

					System.currentTimeMillis();

					// Clearing first makes the table mirror this batch: rows for gids absent from
					// items are gone afterwards.
					db.execSQL("delete from " + LotteryDescTable.TABLE_NAME);

                    boolean needUpdateupdate11Desc = false;  //是否需要更新11选5描述
                    boolean needUpdateKuai3Desc = false;    //是否需要更新快3描述
					for (Iterator<Entry<String, LotteryDescItem>> it = items
							.entrySet().iterator(); it.hasNext();) {
						Entry<String, LotteryDescItem> en = it.next();

						LotteryDescItem item = en.getValue();

                        String gid = item.getGid();
                        // A member of either group with extra award 1 marks its group, so the
                        // group row gets the flag below.
                        if(isElevenFiveGid(gid)){
                            if(item.getExtraAward() == 1){
                                needUpdateupdate11Desc = true;
                            }
                        }else if(isKuai3Gid(gid)){
                            if(item.getExtraAward() == 1){
                                needUpdateKuai3Desc = true;
                            }
                        }
						ContentValues values = new ContentValues();
						values.put(LotteryDescTable.gid.name(), item.getGid());
						values.put(LotteryDescTable.desc.name(), item.getDesc());
						values.put(LotteryDescTable.title.name(), item.getTitle());
						values.put(LotteryDescTable.sort.name(), item.getSort());
						values.put(LotteryDescTable.top.name(), item.getTop());
                        values.put(LotteryDescTable.extraaward.name(), item.getExtraAward());
						db.insertOrThrow(LotteryDescTable.TABLE_NAME, null,
								values);
					}

                    // Runs after the inserts because it updates the 10001 row written in this
                    // batch; if items held no 10001 row, the update changes nothing.
                    if(needUpdateKuai3Desc){
                        ContentValues values = new ContentValues();
                        values.put(LotteryDescTable.extraaward.name(), 1);
                        db.update(LotteryDescTable.TABLE_NAME, values,
                                LotteryDescTable.gid.name() + " =?",
                                new String[]{"10001"});
                    }

                    if(needUpdateupdate11Desc){
                        ContentValues values = new ContentValues();
                        values.put(LotteryDescTable.extraaward.name(), 1);
                        db.update(LotteryDescTable.TABLE_NAME, values,
                            LotteryDescTable.gid.name() + " =?",
                            new String[]{"10002"});
                    }

                    // Sent after all writes, so listeners for this action are told only once the
                    // new rows are in place.
                    DatabaseControl.appContext.sendBroadcast(new Intent("ACTION_NEED_REFRESH_BUYCENTER_DATA"));

					return true;
				}
			});
		}

	}

	/**
	 * Queues one user_preference row holding gid; an empty gid is ignored. ctime is not written
	 * here.
	 */
	public void recordPreference(final String gid, Context context) {

		if (!TextUtils.isEmpty(gid)) {
			execute(new DatabaseTask() {

				@Override
				protected boolean doInDatabase(SQLiteDatabase db) {

					ContentValues values = new ContentValues();
					// Uses LotteryDescTable.gid for the column name, which matches the
					// user_preference gid column because both constants are named gid.
					values.put(LotteryDescTable.gid.name(), gid);

					db.insert(UserPreferenceTable.TABLE_NAME, null, values);

					return true;
				}
			});
		}
	}
}
