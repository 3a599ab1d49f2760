/*
 * Keeps the user's followed matches in the userfocus table and keeps their scores current.
 * addFocus toggles a match: it asks isFocused, then either calls removeFocus or inserts a row
 * built from a ScoreData. updateScores writes incoming score and status data onto rows matched by
 * sid. getFocusedScores reads the rows for one lotterygid back into ScoreData objects in display
 * order, and deleteExceptQihao prunes rows through a task passed to execute. The UserFocus enum
 * supplies both the column names and the table name, so ContentValues keys and query columns come
 * from one place.
 */
package com.lormevio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.lormevio.data.ScoreData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserFocusControl extends DatabaseControl
{
	/**
	 * Set once by the synchronized getInstance; like the other controls here, it uses
	 * "LormeVio.db" at version 22 with its own single-thread executor.
	 */
	private static UserFocusControl userFocusControl;

	/**
	 * Each constant's name() is used directly as a column name, so renaming a constant changes the
	 * column that is read and written.
	 */
	public enum UserFocus
	{
		_id, itemid, rid, sid, color, ln, hn, gn, hid, gid, time,

		htime, hsc, asc, halfsc, type, jn, roundItemId, serverTime, qihao, zhibo, lotterygid, viewcount, hostlogo,
		guestlogo;

		static final String TABLE_NAME = "userfocus";
	}

	protected UserFocusControl(Context context, Executor executor, SQLiteOpenHelper dbHelper)
	{
		super(context, executor, dbHelper);
	}

	public static synchronized UserFocusControl getInstance(Context context)
	{
		if (userFocusControl == null)
		{
			ExecutorService executor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
			Context c = context.getApplicationContext();
			DatabaseHelper dbHelper = DatabaseHelper.getInstance(c, "LormeVio.db", 22, executor);
			userFocusControl = new UserFocusControl(c, executor, dbHelper);
		}
		return userFocusControl;
	}

	/**
	 * 更新比分、半场比分
	 * 
	 * @param scoreDatas
	 */
	public void updateScores(ArrayList<ScoreData> scoreDatas)
	{
		// Any exception, including database errors, is logged and swallowed, so callers get no
		// signal that rows were left unchanged.
		try
		{
			if (null != scoreDatas)
			{
				SQLiteDatabase database = dbHelper.getWritableDatabase();

				// 只有一条数据且sid为-1时，只更新状态为1或3的比赛的serverTime
				if (1 == scoreDatas.size() && scoreDatas.get(0).getSid().equals("-1"))
				{
					// This loop runs once. Its where clause matches every row whose type is "1" or
					// "3", whatever its sid.
					for (int i = 0; i < scoreDatas.size(); i++)
					{
						String condition = UserFocus.type.name() + "=? or " + UserFocus.type.name() + "=?";
						ContentValues values = new ContentValues();
						values.put(UserFocus.serverTime.name(), scoreDatas.get(i).getServerTime());
						database.update(UserFocus.TABLE_NAME, values, condition, new String[] { "1", "3" });
					}
				}
				else
				{
					// Each ScoreData updates only the rows whose sid equals its own sid; a sid
					// with no followed row changes nothing. Scores, status, server time, view
					// count and logos are overwritten, and all other columns are kept.
					for (int i = 0; i < scoreDatas.size(); i++)
					{
						ScoreData scoreData = scoreDatas.get(i);
						String condition = UserFocus.sid.name() + "=?";
						ContentValues values = new ContentValues();
						values.put(UserFocus.hsc.name(), scoreData.getHostScore());
						values.put(UserFocus.asc.name(), scoreData.getGuestScore());
						values.put(UserFocus.serverTime.name(), scoreData.getServerTime());
						values.put(UserFocus.type.name(), scoreData.getStatus());
						values.put(UserFocus.viewcount.name(), scoreData.getViewCount());
						values.put(UserFocus.hostlogo.name(), scoreData.getHostLogo());
						values.put(UserFocus.guestlogo.name(), scoreData.getGuestLogo());

						database.update(UserFocus.TABLE_NAME, values, condition, new String[] { scoreData.getSid() });
					}// end for

					// After the per-match updates, every row in the table (null where clause) gets
					// the first item's serverTime. Example: for [A(sid 7, T1), B(sid 9, T2)], rows
					// 7 and 9 first get T1 and T2, then all rows get T1. An empty list reaches
					// get(0) here, which throws, and the catch logs it.
					String serverTime = scoreDatas.get(0).getServerTime();
					ContentValues values = new ContentValues();
					values.put(UserFocus.serverTime.name(), serverTime);
					database.update(UserFocus.TABLE_NAME, values, null, null);

				}
			}// end if
		} // end try
		catch (Exception e)
		{
			Log.e("UserFocusControl", e.toString());
		}

	}

	public ArrayList<ScoreData> getFocusedScores(String lotterytype)
	{
		ArrayList<ScoreData> userFocusDatas = new ArrayList<ScoreData>();
		SQLiteDatabase database = dbHelper.getReadableDatabase();

		// The index comments give positions in this array only; values are read by getColumnIndex,
		// so the order here does not affect reading.
		String[] columns =
		{ UserFocus._id.name(), // 0
				UserFocus.asc.name(), // 1
				UserFocus.color.name(), // 2
				UserFocus.gid.name(), // 3
				UserFocus.gn.name(), // 4
				UserFocus.halfsc.name(), // 5
				UserFocus.hid.name(), // 6
				UserFocus.hn.name(), // 7
				UserFocus.hsc.name(), // 8
				UserFocus.htime.name(), // 9
				UserFocus.itemid.name(), // 10
				UserFocus.jn.name(), // 11
				UserFocus.ln.name(), // 12
				UserFocus.rid.name(), // 13
				UserFocus.roundItemId.name(), // 14
				UserFocus.sid.name(), // 15
				UserFocus.time.name(), // 16
				UserFocus.type.name(), // 17
				UserFocus.serverTime.name(), // 18
				UserFocus.qihao.name(), // 19
				UserFocus.zhibo.name(), // 20
				UserFocus.lotterygid.name(), // 21
				UserFocus.viewcount.name(), // 22
				UserFocus.hostlogo.name(), // 23
				UserFocus.guestlogo.name() // 24
		};

		Cursor cursor = null;
		try
		{
			// Rows are filtered on lotterygid equal to lotterytype and ordered by time, then jn.
			// String.valueOf turns a null lotterytype into the text "null".
			cursor = database.query(UserFocus.TABLE_NAME, columns, UserFocus.lotterygid + " = ?", new String[]
			{ String.valueOf(lotterytype) }, null, null, UserFocus.time.name() + " , " + UserFocus.jn.name());

			if (cursor != null && cursor.moveToFirst())
			{
				do
				{
					ScoreData scoreData = new ScoreData();
					scoreData.setGuestScore(cursor.getString(cursor.getColumnIndex(UserFocus.asc.name())));
					scoreData.setGid(cursor.getString(cursor.getColumnIndex(UserFocus.gid.name())));
					scoreData.setGuestName(cursor.getString(cursor.getColumnIndex(UserFocus.gn.name())));
					scoreData.setHalfScore(cursor.getString(cursor.getColumnIndex(UserFocus.halfsc.name())));
					scoreData.setHostId(cursor.getString(cursor.getColumnIndex(UserFocus.hid.name())));
					scoreData.setHostName(cursor.getString(cursor.getColumnIndex(UserFocus.hn.name())));
					scoreData.setHostScore(cursor.getString(cursor.getColumnIndex(UserFocus.hsc.name())));
					scoreData.setHalfStartTime(cursor.getString(cursor.getColumnIndex(UserFocus.htime.name())));
					// jn feeds the league name and ln feeds the league ab, matching how addFocus
					// fills jn from the league name or falls back to the league ab.
					scoreData.setLeagueName(cursor.getString(cursor.getColumnIndex(UserFocus.jn.name())));
					scoreData.setLeagueAb(cursor.getString(cursor.getColumnIndex(UserFocus.ln.name())));
					scoreData.setRoundId(cursor.getString(cursor.getColumnIndex(UserFocus.rid.name())));
					scoreData.setRoundItemId(cursor.getString(cursor.getColumnIndex(UserFocus.roundItemId.name())));
					scoreData.setSid(cursor.getString(cursor.getColumnIndex(UserFocus.sid.name())));
					scoreData.setMatchNo(cursor.getString(cursor.getColumnIndex(UserFocus.itemid.name())));
					scoreData.setMatchTime(cursor.getString(cursor.getColumnIndex(UserFocus.time.name())));
					// 查询状态
					scoreData.setStatus(cursor.getString(cursor.getColumnIndex(UserFocus.type.name())));
					scoreData.setServerTime(cursor.getString(cursor.getColumnIndex(UserFocus.serverTime.name())));
					// 查询奖期
					scoreData.setQihao(cursor.getString(cursor.getColumnIndex(UserFocus.qihao.name())));
					scoreData.setZhibo(cursor.getString(cursor.getColumnIndex(UserFocus.zhibo.name())));
					// This second setGid reads lotterygid and replaces the value set from gid
					// above. addFocus stores getGid in both columns, so the two agree for rows it
					// wrote.
					scoreData.setGid(cursor.getString(cursor.getColumnIndex(UserFocus.lotterygid.name())));
					scoreData.setViewCount(cursor.getString(cursor.getColumnIndex(UserFocus.viewcount.name())));
					scoreData.setHostLogo(cursor.getString(cursor.getColumnIndex(UserFocus.hostlogo.name())));
					scoreData.setGuestLogo(cursor.getString(cursor.getColumnIndex(UserFocus.guestlogo.name())));

					userFocusDatas.add(scoreData);

				}
				while (cursor.moveToNext());
			}
		}
		finally
		{
			if (null != cursor)
			{
				cursor.close();
			}
		}
		// Collections.sort is stable, so the comparator only moves status "4" entries to the end
		// and keeps the SQL order inside each group.
		Collections.sort(userFocusDatas, scoreComparator);
		return userFocusDatas;
	}

	/**
	 * Returns 1 when a new row was inserted and 0 when an existing follow was removed. It returns
	 * -1 for a null scoreData, or when the removal deleted nothing.
	 */
	public int addFocus(ScoreData scoreData)
	{
		int result = -1;

		if (null != scoreData)
		{
			String sid = scoreData.getSid();
			// getGid serves as the lotterytype filter here and is also stored in lotterygid below,
			// so the check and the insert use the same (sid, gid) pair.
			if (isFocused(sid, scoreData.getGid()))
			{
				if (removeFocus(sid, scoreData.getGid()))
				/* 取消成功返回0，否则返回-1 */
				{
					result = 0;
				}
			}
			else
			{
				/* 关注成功返回1 */
				ContentValues initialValues = new ContentValues();
				initialValues.put(UserFocus.asc.name(), scoreData.getGuestScore());
				initialValues.put(UserFocus.color.name(), scoreData.getColor());
				initialValues.put(UserFocus.gid.name(), scoreData.getGid());
				initialValues.put(UserFocus.gn.name(), scoreData.getGuestName());
				initialValues.put(UserFocus.halfsc.name(), scoreData.getHalfScore());
				initialValues.put(UserFocus.hid.name(), scoreData.getHostId());
				initialValues.put(UserFocus.hn.name(), scoreData.getHostName());
				initialValues.put(UserFocus.hsc.name(), scoreData.getHostScore());
				initialValues.put(UserFocus.htime.name(), scoreData.getHalfStartTime());
				initialValues.put(UserFocus.itemid.name(), scoreData.getMatchNo());
				// jn falls back to the league ab when the league name is null or empty, so jn is
				// filled whenever either value is present.
				if (TextUtils.isEmpty(scoreData.getLeagueName()))
				{
					initialValues.put(UserFocus.jn.name(), scoreData.getLeagueAb());
				}
				else
				{
					initialValues.put(UserFocus.jn.name(), scoreData.getLeagueName());
				}
				initialValues.put(UserFocus.ln.name(), scoreData.getLeagueAb());
				initialValues.put(UserFocus.rid.name(), scoreData.getRoundId());
				initialValues.put(UserFocus.roundItemId.name(), scoreData.getRoundItemId());
				initialValues.put(UserFocus.sid.name(), sid);
				initialValues.put(UserFocus.time.name(), scoreData.getMatchTime());
				initialValues.put(UserFocus.type.name(), scoreData.getStatus());
				initialValues.put(UserFocus.serverTime.name(), scoreData.getServerTime());

				initialValues.put(UserFocus.qihao.name(), scoreData.getQihao());

				initialValues.put(UserFocus.zhibo.name(), scoreData.getZhibo());

				initialValues.put(UserFocus.lotterygid.name(), scoreData.getGid());

				initialValues.put(UserFocus.viewcount.name(), scoreData.getViewCount());
				initialValues.put(UserFocus.hostlogo.name(), scoreData.getHostLogo());
				initialValues.put(UserFocus.guestlogo.name(), scoreData.getGuestLogo());
				SQLiteDatabase database = dbHelper.getWritableDatabase();
				// insertOrThrow throws on failure instead of returning -1, so reaching result = 1
				// means the insert did not fail.
				database.insertOrThrow(UserFocus.TABLE_NAME, null, initialValues);
				result = 1;
			}

		}

		return result;
	}

	/**
	 * Deletes every row with the trimmed sid, also restricted to lotterygid when lotterytype is
	 * non-empty, and returns true if at least one row was removed. sid must not be null, because
	 * it is trimmed.
	 */
	public boolean removeFocus(String sid, String lotterytype)
	{
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		/**
		 * 给定sid时，删除该sid下的所有条目
		 */
		String whereClause = "";
		String[] whereArgs;
		if (!TextUtils.isEmpty(lotterytype))
		{
			whereClause = UserFocus.sid.name() + " = ? and " + UserFocus.lotterygid + " = ?";
			whereArgs = new String[] { sid.trim(), lotterytype };
		}
		else
		{
			whereClause = UserFocus.sid.name() + " = ?";
			whereArgs = new String[] { sid.trim() };
		}
		int affectedCount = database.delete(UserFocus.TABLE_NAME, whereClause, whereArgs);
		return (affectedCount > 0);
	}

	/**
	 * Deletes this gid's rows whose qihao matches none of first, second and third. Example: with
	 * "101", "102", "103" and gid "1", a gid-1 row with qihao "100" is removed, one with "102"
	 * stays, and rows of other gids are untouched. A row whose qihao is NULL is kept, because
	 * SQL's != against NULL is never true.
	 */
	public void deleteExceptQihao(final String first, final String second, final String third, final String gid)
	{
		execute(new DatabaseTask()
		{
			@Override
			protected boolean doInDatabase(SQLiteDatabase db)
			{
				String whereClause1 = UserFocus.qihao.name() + " !=? and ";
				String whereClause2 = UserFocus.qihao.name() + " !=? and ";
				String whereClause3 = UserFocus.qihao.name() + " !=? and ";
				String whereClause4 = UserFocus.lotterygid.name() + " =?";
				String whereClause = whereClause1 + whereClause2 + whereClause3 + whereClause4;
				int affectedCount = db.delete(UserFocus.TABLE_NAME, whereClause, new String[]
				{ first, second, third, gid });
				return (affectedCount > 0);
			}

		});
	}

	/**
	 * Returns true when any row has this sid, and also this lotterygid when lotterytype is
	 * non-empty; the cursor is closed in every case.
	 */
	public boolean isFocused(String sid, String lotterytype)
	{
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		boolean focused = false;
		try
		{
			if (TextUtils.isEmpty(lotterytype))
			{
				cursor = database.query(UserFocus.TABLE_NAME, null, UserFocus.sid.name() + "=? ", new String[]
				{ sid }, null, null, null);

				if (cursor != null && cursor.getCount() > 0)
				{
					focused = true;
				}
				else
				{
					focused = false;
				}
			}
			else
			{
				cursor = database.query(UserFocus.TABLE_NAME, null, UserFocus.sid.name() + "=? and " + UserFocus.lotterygid + " =?", new String[]
				{ sid, lotterytype }, null, null, null);

				if (cursor != null && cursor.getCount() > 0)
				{
					focused = true;
				}
				else
				{
					focused = false;
				}
			}

		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return focused;
	}

	// 状态为4的比赛排在后面，其余顺序不变
	private Comparator<ScoreData> scoreComparator = new Comparator<ScoreData>()
	{
		@Override
		public int compare(ScoreData object1, ScoreData object2)
		{
			return compareByStatus(object1, object2);
		}

		// Returns 0 unless both statuses are non-empty and differ; in that case the one equal to
		// "4" sorts after the other. Example: "4" vs "2" gives 1, "2" vs "4" gives -1, "1" vs "3"
		// gives 0, and null vs "4" gives 0.
		private int compareByStatus(ScoreData object1, ScoreData object2)
		{
			int result = 0;

			String status1 = object1.getStatus();
			String status2 = object2.getStatus();

			if (!TextUtils.isEmpty(status1) && !TextUtils.isEmpty(status2)
					&& !status1.equals(status2))
			{
				
				if(status1.equals("4") )
				{
					result=1;
				}
				else if(status2.equals("4"))
				{
					result=-1;
				}
			}
			return result;

		}

	};
}
