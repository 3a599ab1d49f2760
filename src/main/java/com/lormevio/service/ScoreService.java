/*
 * Polls score XML feeds on timers and rebroadcasts the parsed results to receivers inside this
 * app. onStartCommand routes each start intent by its action to one of three Timers: a score timer
 * (either the order-match list fetched by POST, or one match's top score), an event timer, and a
 * technical-statistics timer. The first start of a kind schedules a periodic task. A later start
 * cancels the timer and its task and replaces both through a reset method. The tasks run on Timer
 * threads and read mGid, mPid, mMenuCurrent and the load flags that onStartCommand writes. Each
 * result is broadcast under the same action that requested it. A failed order query instead
 * broadcasts ACTION_EXCEPTION and stops the service, and onDestroy cancels every timer.
 */
package com.lormevio.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.lormevio.data.PBPEvent;
import com.lormevio.data.PBPTechnicalStatistics;
import com.lormevio.data.PBPTopData;
import com.lormevio.data.ScoreData;
import com.lormevio.data.ScoreMiniData;
import com.lormevio.net.HttpSession;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.LotteryTips;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 比分服务，滚球，完场 等等， 还包括关于详细比分的信息
 * 
 */
public class ScoreService extends Service {

	/**
	 * Extra key for the HTTP status. The three single-match parsers put it both on the early
	 * broadcast for a non-200 reply and on the data broadcast, so receivers can tell a failed
	 * fetch from real data.
	 */
	public static final String HTTP_STATUS_CODE = "httpstatuscode";

	/** 从查询界面进入的pos标志 */
	public static final int POS_FROM_RECOD = 1000;

	/**
	 * Extra key with two uses: onStartCommand reads it as the pos that selects mGid, and
	 * sendDataTarget writes mMenuCurrent back under it so receivers know which pos a list belongs
	 * to.
	 */
	public static final String ACTION_MENU_POS = "ACTION_MENU_POS";
	/**
	 * A non-empty value under this key switches an ACTION_TOP_SCORE start into order-match mode,
	 * and its value becomes mPid.
	 */
	public static final String ACTION_PID = "ACTION_PID";
	public static final String ACTION_PID_POS = "ACTION_PID_POS";
	/**
	 * Static, so it belongs to the process rather than the service instance. onDestroy sets it
	 * back to -1, and -1 matches none of 0, 1 or POS_FROM_RECOD, so the first pos after a restart
	 * always counts as a change.
	 */
	private static int mMenuCurrent = -1;// 上一次点击的值
	/**
	 * Set from ACTION_PID_POS in order-match mode.
	 */
	private int mPidPos;

	/** logtag */
	private static final String TAG = "ScoreService";

	/** 调试开关 */
	private static final boolean DEBUG = false;

	/**
	 * One timer serves both the order-list task and the single-match top-score task, so only one
	 * score task runs at a time.
	 */
	private Timer mScoreTimer = new Timer();
	/**
	 * Timer.schedule throws IllegalStateException for a task that was already scheduled or
	 * cancelled, or on a cancelled Timer. This flag therefore decides between a first schedule and
	 * a reset that builds a new Timer and a new task.
	 */
	private boolean isScoreTimerScheduled = false;

	/** 5s更新一次时间 */
	private static final long REFRESH_TIME_SCORE = 5 * 1000;

	/** 单个比赛比分更新频率 */
	private static final long REFRESH_TIME_SINGLE_MATCH_SCORE = 10 * 1000;

	/** 单个比赛事件更新频率 */
	private static final long REFRESH_TIME_SINGLE_MATCH_EVENT = 120 * 1000;
	/** 单个比赛技术统计更新频率 */
	private static final long REFRESH_TIME_TECHNICAL = 15 * 60 * 1000;

	/**
	 * Created lazily by whichever score action arrives first, and replaced by resetBifenAllMatch
	 * or resetBifenSingleMatch.
	 */
	private TimerTask mScoreTask;
	/** 保存比分数据 */
	private ArrayList<ScoreData> mScoreData = new ArrayList<ScoreData>();

	private ArrayList<ScoreMiniData> mScoreMiniData = new ArrayList<ScoreMiniData>();

	/**
	 * Becomes true once an order query returns at least one row and is never cleared. After that,
	 * the list task queries again only while isLoadedOldData is false.
	 */
	private boolean isScroeAllmatchLoaded = false;

	/** 以下是 单个比赛事件 任务 */
	public static final String ACTION_EVENT = "com.lormevio.lottery.action.event";

	private Timer mEventTimer = new Timer();
	/**
	 * Same role as isScoreTimerScheduled, for mEventTimer.
	 */
	private boolean isEventTimerScheduled = false;

	private TimerTask mEventTask;

	public static final String ACTION_CURRENT_PIDS = "com.lormevio.lottery.action.pids";

	/** 以下是 单个比赛 比分任务 */
	public static final String ACTION_SINGLE_MATCH_TOP_SCORE = "com.lormevio.lottery.action.singlematch.topscore";

	/** action_top_score */
	public static final String ACTION_TOP_SCORE = "com.lormevio.lottery.action.topscore";

	/** minitopscore action */
	public static final String ACTION_TOP_SCORE_MINI = "com.lormevio.lottery.action.topminiscore";

	/** 以下是 单个比赛技术统计任务 */
	public static final String ACTION_TECHNICAL = "com.lormevio.lottery.action.technical";

	private Timer mTSTimer = new Timer();
	/**
	 * Same role as isScoreTimerScheduled, for mTSTimer.
	 */
	private boolean isTSTimerScheduled = false;

	private TimerTask mTSTask;

	/**
	 * Broadcast by sendExceptionMsg with the error text under the same key, just before the
	 * service stops itself.
	 */
	public static final String ACTION_EXCEPTION = "com.lormevio.lottery.action.exception";
	/**
	 * Extra keys read by the single-match, event and technical starts; the gid value replaces
	 * mGid.
	 */
	public static final String ACTION_MATCH_ID = "ACTION_MATCH_ID";
	public static final String ACTION_MATCH_GID = "ACTION_MATCH_GID";

	/**
	 * Returns null, so the service can only be driven through start intents, never bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Cancels each task and its timer, then drops the references. Any later reset creates a fresh
	 * Timer, because a cancelled one cannot schedule again.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// release the service resources
		if (null != mScoreTask) {
			mScoreTask.cancel();
		}
		if (null != mScoreTimer) {
			mScoreTimer.cancel();
		}
		isScoreTimerScheduled = false;
		mScoreTask = null;
		mScoreTimer = null;
		// Needed because the field is static and would otherwise carry over to the next instance
		// of the service.
		mMenuCurrent = -1;

		/** 单个比赛 事件 */
		if (null != mEventTask) {
			mEventTask.cancel();
		}
		if (null != mEventTimer) {
			mEventTimer.cancel();
		}
		mEventTask = null;
		mEventTimer = null;

		/** 单个比赛 技术统计 */
		if (null != mTSTask) {
			mTSTask.cancel();
		}
		if (null != mTSTimer) {
			mTSTimer.cancel();
		}
		mTSTask = null;
		mTSTimer = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent reaches here when the system restarts the service after its process was
		// killed. Such starts, and starts with an empty action, do nothing.
		if (null == intent) {
			return super.onStartCommand(intent, flags, startId);
		}
		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			return super.onStartCommand(intent, flags, startId);
		}
		if (action.equals(ACTION_TOP_SCORE)) {// 顶部比分
			final int pos = intent.getIntExtra(ACTION_MENU_POS, 0);
			final String pid = intent.getStringExtra(ACTION_PID);
			final int pidpos = intent.getIntExtra(ACTION_PID_POS, 0);// 不进行查询的话 不用传pidpos
			// Maps pos to the gid used in feed URLs: 0 gives "70", 1 gives "85", and
			// POS_FROM_RECOD gives null. Any other pos, for example 2, throws a RuntimeException
			// on the main thread.
			if (pos == 0) {
				mGid = "70";
			} else if (pos == 1) {
				mGid = "85";
			} else if (pos == POS_FROM_RECOD) {
				mGid = null;// 查询是可能会有很多不同的gid
			} else {
				throw new RuntimeException("请根据pos的值设置相应的gid");
			}
			// Order-match mode rebuilds the score timer on every start, whatever the pos. It also
			// clears isLoadedOldData so the list task queries the new pid at least once more.
			if (!TextUtils.isEmpty(pid)) {// 进入订单 里边的 比分
				mMenuCurrent = pos;
				isScoreTimerScheduled = false;
				mPidPos = pidpos;
				mPid = pid;
				isLoadedOldData = false;// 可以加载进行历史的信息展现了
				resetBifenAllMatch();
			} else {// 进入比分列表界面，pos改变时周期更新
				// List mode acts only when pos differs from mMenuCurrent; a repeated pos leaves
				// the running task alone. The task itself queries only while mMenuCurrent is
				// POS_FROM_RECOD.
				if (null == mScoreTask) {
					mScoreTask = getTopScoreTimerTask();
				}
				if (pos != mMenuCurrent) {
					mMenuCurrent = pos;
					if (!isScoreTimerScheduled)
					{
						mScoreTimer.schedule(mScoreTask, 0, REFRESH_TIME_SCORE);
						isScoreTimerScheduled = true;

					} else// 重置task
					{
						// The flag toggles here. resetBifenAllMatch starts a fresh timer and
						// sets the flag again, so the next pos change resets the task once more.
						isScoreTimerScheduled = false;
						resetBifenAllMatch();
					}
				}

			}
		} else if (ACTION_SINGLE_MATCH_TOP_SCORE.equals(action)) {// 进入单个比赛
			String matchId = intent.getStringExtra(ACTION_MATCH_ID);
			// mGid is overwritten here, possibly with null, and every running task reads mGid when
			// it builds its URL. A start for one action therefore changes the gid used by the
			// other timers too.
			mGid = intent.getStringExtra(ACTION_MATCH_GID);
			// An empty match id ignores the start. Otherwise the first start schedules a poll
			// every 10 s, and each later start resets the task to the new match id.
			if (!TextUtils.isEmpty(matchId)) {// 正常的逻辑

				if (null == mScoreTask) {
					mScoreTask = getSingleMatchTopScoreTimerTask(matchId);
				}

				/** 进入该界面，进行（重新）加载 */
				{
					if (!isScoreTimerScheduled)
					{
						mScoreTimer.schedule(mScoreTask, 0, REFRESH_TIME_SINGLE_MATCH_SCORE);
						isScoreTimerScheduled = true;
					} else {// 重置task
						isScoreTimerScheduled = false;
						resetBifenSingleMatch(matchId);
					}
				}

			}
		} else if (ACTION_EVENT.equals(action))
		{
			String matchId = intent.getStringExtra(ACTION_MATCH_ID);
			mGid = intent.getStringExtra(ACTION_MATCH_GID);
			// The first start polls events every 120 s from now; each later start restarts polling
			// for the given match id.
			if (!TextUtils.isEmpty(matchId)) {

				/** 赛事事件任务（完成后，周期的重置） */
				{
					if (null == mEventTask) {
						mEventTask = getSingleMatchEventTimerTask(matchId);
					}
					if (!isEventTimerScheduled)
					{
						mEventTimer.schedule(mEventTask, 0, REFRESH_TIME_SINGLE_MATCH_EVENT);
						isEventTimerScheduled = true;
					} else// 重置task
					{
						isEventTimerScheduled = false;
						resetEventSingleMatch(matchId);
					}
				}

			}
		} else if (ACTION_TECHNICAL.equals(action)) {
			String matchId = intent.getStringExtra(ACTION_MATCH_ID);
			mGid = intent.getStringExtra(ACTION_MATCH_GID);
			{
				// The first start polls statistics every 15 min (900,000 ms); later starts restart
				// polling for the given match id.
				if (!TextUtils.isEmpty(matchId)) {// 比赛id
					if (null == mTSTask) {
						mTSTask = getTechnicalTimerTask(matchId);
					}
					if (!isTSTimerScheduled) {
						mTSTimer.schedule(mTSTask, 0, REFRESH_TIME_TECHNICAL);
						isTSTimerScheduled = true;

					} else// 重置
					{
						isTSTimerScheduled = false;
						resetTechnical(matchId);
					}
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	// 下次任务的执行 不受这一次影响
	private void resetTechnical(String matchId) {
		mTSTask.cancel();
		mTSTimer.cancel();
		mTSTimer = new Timer();
		mTSTask = getTechnicalTimerTask(matchId);
		mTSTimer.schedule(mTSTask, 0, REFRESH_TIME_TECHNICAL);
		isTSTimerScheduled = true;
	}

	/**
	 * Read at run time by every parser rather than captured when a task is created, so its current
	 * value decides the URL of each fetch.
	 */
	private String mGid = "70";

	/**
	 * Each run lowers the Timer thread to background priority, then fetches and parses the
	 * statistics.
	 */
	private TimerTask getTechnicalTimerTask(final String matchId) {
		TimerTask task = new TimerTask(){
			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

				parseTechnicalData(matchId);
			}
		};
		return task;
	}

	/**
	 * Fetches the feed URL for mGid plus matchId plus ".xml", sending LotteryTips.pendingNote as
	 * the Cookie header. Every row element overwrites psata, so with several rows the last one
	 * wins, and with no rows the broadcast extra is null.
	 */
	protected void parseTechnicalData(String matchId) {
		HttpSession tsClient = null;
		PBPTechnicalStatistics psata = null;
		try {
			// A new client is made for each run and closed in finally, whether the fetch succeeds,
			// returns early or throws.
			tsClient = Utility.createHttpClient(getApplicationContext());
			String url = AppConfig.getInstance(getApplicationContext()).getOneRoundJstjDataUrl(mGid) + matchId + ".xml";
			HttpGet getscore = new HttpGet(url);
			// 设置会话ID
			getscore.setHeader("Cookie", LotteryTips.pendingNote);
			HttpResponse response = tsClient.execute(getscore);
			int statusCode = response.getStatusLine().getStatusCode();
			// Any status other than 200 broadcasts only the status code and returns, with no
			// statistics extra.
			if (statusCode != HttpStatus.SC_OK)// 服务器未开启或返回500错误
			{
				Intent intent = new Intent(ACTION_TECHNICAL);
				intent.putExtra(HTTP_STATUS_CODE, statusCode);
				intent.setPackage(getPackageName());
				sendBroadcast(intent);

				return;
			}
			InputStream inputstream = response.getEntity().getContent();
			// 解析xml文件
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(inputstream, "UTF-8");
			int eventType = parser.getEventType();
			String tag;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				tag = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("row".equals(tag)) {
						psata = new PBPTechnicalStatistics();
						psata.setShootNumA(parser.getAttributeValue(null, "shootNum__A"));
						psata.setShootNumB(parser.getAttributeValue(null, "shootNum__B"));
						psata.setShotsOnGoalA(parser.getAttributeValue(null, "shotsonGoal__A"));
						psata.setShotsOnGoalB(parser.getAttributeValue(null, "shotsonGoal__B"));
						psata.setFoulNumA(parser.getAttributeValue(null, "foulNum__A"));
						psata.setFoulNumB(parser.getAttributeValue(null, "foulNum__B"));
						psata.setCornerKickNumA(parser.getAttributeValue(null, "cornerkickNum__A"));
						psata.setCornerKickNumB(parser.getAttributeValue(null, "cornerkickNum__B"));
						psata.setOffsideNumA(parser.getAttributeValue(null, "offsideNum__A"));
						psata.setOffsideNumB(parser.getAttributeValue(null, "offsideNum__B"));

						psata.setYellowCardNumA(parser.getAttributeValue(null, "yellowCardNum__A"));
						psata.setYellowCardNumB(parser.getAttributeValue(null, "yellowCardNum__B"));
						psata.setRedCardNumA(parser.getAttributeValue(null, "redCardNum__A"));
						psata.setRedCardNumB(parser.getAttributeValue(null, "redCardNum__B"));
						psata.setSavesA(parser.getAttributeValue(null, "saves__A"));
						psata.setSavesB(parser.getAttributeValue(null, "saves__B"));
						psata.setPossessionTimeA(parser.getAttributeValue(null, "possessionTime__A"));
						psata.setPossessionTimeB(parser.getAttributeValue(null, "possessionTime__B"));
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();
			}

			// 发送广播
			Intent dataIntent = new Intent(ACTION_TECHNICAL);
			dataIntent.putExtra(ACTION_TECHNICAL, psata);// 技术统计
			dataIntent.putExtra(HTTP_STATUS_CODE, statusCode);
			dataIntent.setPackage(getPackageName());
			sendBroadcast(dataIntent);// 发送广播
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != tsClient) {
				tsClient.close();
			}
		}
	}

	/**
	 * Same steps as resetTechnical, with the 120 s event period.
	 */
	private void resetEventSingleMatch(String matchId) {
		mEventTask.cancel();
		mEventTimer.cancel();
		mEventTimer = new Timer();

		mEventTask = getSingleMatchEventTimerTask(matchId);
		mEventTimer.schedule(mEventTask, 0, REFRESH_TIME_SINGLE_MATCH_EVENT);
		isEventTimerScheduled = true;
	}

	private TimerTask getSingleMatchEventTimerTask(final String matchId) {
		TimerTask task = new TimerTask(){
			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

				parseSingleMatchEventData(matchId);
			}
		};
		return task;
	}

	/** 单个比赛里的事件 */
	private void parseSingleMatchEventData(String matchId) {
		HttpSession httpClient = null;
		// 获取HttpClient
		try {
			httpClient = Utility.createHttpClient(getApplicationContext());
			String url = AppConfig.getInstance(getApplicationContext()).getOneRoundEventDataUrl(mGid) + matchId + ".xml";
			HttpGet getscore = new HttpGet(url);
			// 设置会话ID
			getscore.setHeader("Cookie", LotteryTips.pendingNote);
			HttpResponse response = httpClient.execute(getscore);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK)// 服务器未开启或返回500错误
			{
				Intent intent = new Intent(ACTION_EVENT);
				intent.putExtra(HTTP_STATUS_CODE, statusCode);
				intent.setPackage(getPackageName());
				sendBroadcast(intent);

				return;
			}
			InputStream inputstream = response.getEntity().getContent();
			// 解析xml文件
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(inputstream, "UTF-8");
			int eventType = parser.getEventType();
			String tag;

			ArrayList<PBPEvent> eventData = new ArrayList<PBPEvent>();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				tag = parser.getName();

				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("row".equals(tag)) {
						PBPEvent event = new PBPEvent();
						event.setPn(parser.getAttributeValue(null, "pn"));
						event.setTime(parser.getAttributeValue(null, "time"));
						event.setEventType(parser.getAttributeValue(null, "eventType"));
						event.setTeamType(parser.getAttributeValue(null, "teamType"));

						eventData.add(event);
					}
					break;
				case XmlPullParser.END_TAG:

					break;
				case XmlPullParser.TEXT:
					break;
				}

				eventType = parser.next();
			}
			// 发送广播
			Intent dataIntent = new Intent(ACTION_EVENT);
			dataIntent.putParcelableArrayListExtra(ACTION_EVENT, eventData);
			dataIntent.putExtra(HTTP_STATUS_CODE, statusCode);
			dataIntent.setPackage(getPackageName());
			sendBroadcast(dataIntent);// 发送广播
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (null != httpClient) {
				httpClient.close();
			}
		}
	}

	/**
	 * Same steps as resetTechnical, with the 10 s score period and the top-score task.
	 */
	private void resetBifenSingleMatch(String matchId) {
		mScoreTask.cancel();
		mScoreTimer.cancel();
		mScoreTimer = new Timer();

		mScoreTask = getSingleMatchTopScoreTimerTask(matchId);
		mScoreTimer.schedule(mScoreTask, 0, REFRESH_TIME_SINGLE_MATCH_SCORE);
		isScoreTimerScheduled = true;
	}

	private TimerTask getSingleMatchTopScoreTimerTask(final String matchId) {

		TimerTask scoreTask = new TimerTask(){
			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				parseSingleMatchScoreData(matchId);
			}
		};

		return scoreTask;
	}

	/**
	 * Keeps only the last row, as in parseTechnicalData, and stamps it with the server time taken
	 * from the reply.
	 */
	protected void parseSingleMatchScoreData(String matchId) {
		HttpSession singleScoreClient = null;
		PBPTopData spdata = null;
		try {
			singleScoreClient = Utility.createHttpClient(getApplicationContext());
			// The random rn query value makes every request URL distinct, so no cache keyed by URL
			// can answer with an earlier score.
			String url = AppConfig.getInstance(getApplicationContext()).getOneRoundDataUrl(mGid) + matchId + ".xml?rn="
					+ Math.random();
			HttpGet getscore = new HttpGet(url);
			// 设置会话ID
			getscore.setHeader("Cookie", LotteryTips.pendingNote);
			HttpResponse response = singleScoreClient.execute(getscore);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK)// 服务器未开启或返回500错误
			{
				Intent intent = new Intent(ACTION_SINGLE_MATCH_TOP_SCORE);
				intent.putExtra(HTTP_STATUS_CODE, statusCode);
				intent.setPackage(getPackageName());
				sendBroadcast(intent);

				return;
			}
			// 从服务器头部获取服务器时间
			String serverTime = parseServerTime(response.getFirstHeader("Date").getValue());
			// 解析单个比赛数据
			InputStream inputstream = response.getEntity().getContent();
			// 解析xml文件
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(inputstream, "UTF-8");
			int eventType = parser.getEventType();
			String tag;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				tag = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("row".equals(tag)) {
						spdata = new PBPTopData();
						spdata.setItemId(parser.getAttributeValue(null, "itemId"));
						spdata.setSid(parser.getAttributeValue(null, "sid"));
						spdata.setHn(parser.getAttributeValue(null, "hn"));
						spdata.setGn(parser.getAttributeValue(null, "gn"));
						spdata.setHid(parser.getAttributeValue(null, "hid"));
						spdata.setTime(parser.getAttributeValue(null, "time"));
						spdata.setHtime(parser.getAttributeValue(null, "htime"));
						spdata.setHsc(parser.getAttributeValue(null, "hsc"));
						spdata.setAsc(parser.getAttributeValue(null, "asc"));
						spdata.setType(parser.getAttributeValue(null, "type"));
						spdata.setScore(parser.getAttributeValue(null, "score"));// 设置场上的状况

						spdata.setServerTime(serverTime);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.TEXT:
					break;
				}
				eventType = parser.next();
			}

			// 发送广播
			Intent dataIntent = new Intent(ACTION_SINGLE_MATCH_TOP_SCORE);
			dataIntent.putExtra(ACTION_SINGLE_MATCH_TOP_SCORE, spdata);// 加入比赛比分
			dataIntent.putExtra(HTTP_STATUS_CODE, statusCode);
			sendBroadcast(dataIntent);// 发送广播
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != singleScoreClient) {
				singleScoreClient.close();
			}
		}

	}

	/**
	 * Broadcasts the list under the action key together with the current pos, so receivers can
	 * ignore a list for a pos they no longer show.
	 */
	private void sendDataTarget(String action, ArrayList<ScoreData> list) {
		Intent dataIntent = new Intent(action);
		dataIntent.putExtra(ACTION_MENU_POS, mMenuCurrent);// 标志位
		dataIntent.putParcelableArrayListExtra(action, list);
		dataIntent.setPackage(getPackageName());
		sendBroadcast(dataIntent);
	}

	/**
	 * The null checks cover order-match mode, which can call this before any score task or timer
	 * exists. A fresh Timer is created either way.
	 */
	private void resetBifenAllMatch() {
		if (null != mScoreTask) {
			mScoreTask.cancel();
		}
		if (null != mScoreTimer) {
			mScoreTimer.cancel();
		}
		mScoreTimer = new Timer();

		mScoreTask = getTopScoreTimerTask();
		mScoreTimer.schedule(mScoreTask, 0, REFRESH_TIME_SCORE);
		isScoreTimerScheduled = true;
	}

	/** 需要发起http请求 并且解析返回的xml数据 */
	private void parseDingdanMatchScore() {
		String url = AppConfig.getInstance(getApplicationContext()).getDomain() + "/trade/roundInfo.go";
		InputStream inputstream = null;
		HttpSession client = null;
		HttpPost doLoad = null;
		try {
			client = Utility.createHttpClient(getApplicationContext());
			if (null == client) {
				return;
			}
			doLoad = new HttpPost(url);
			doLoad.setHeader("Content-Language", "en-CA");
			doLoad.setHeader("Content-Type", "application/x-www-form-urlencoded");
			doLoad.setHeader("Accept-Encoding", "gzip");

			List<NameValuePair> values = new ArrayList<NameValuePair>();

			// Example: mPid "A,B&flag=1" is sent as ids "A,B" with flag "1". mPid itself is
			// rewritten to "A,B", so later runs send ids without the flag field.
			if (mPid.contains("&flag=1")) {
				int think = mPid.indexOf("&flag=1");
				mPid = mPid.substring(0, think);
				values.add(new BasicNameValuePair("flag", "1"));
			}
			values.add(new BasicNameValuePair("ids", mPid));
			values.add(new BasicNameValuePair("mtype", "1"));
			values.add(new BasicNameValuePair("appversion",
					Utility.getVersionCode(getApplicationContext()) + ""));

			// accesstoken is always added. appid is added only when non-empty, and logintype "1"
			// only when both are non-empty.
			String accesstoken = AppConfig.getInstance(getApplicationContext()).getAtlToken();
			values.add(new BasicNameValuePair("accesstoken", accesstoken));
			String appid = AppConfig.getInstance(getApplicationContext()).getAtlAppId();
			if (!TextUtils.isEmpty(appid)) {
				values.add(new BasicNameValuePair("appid", appid));
			}

			// 当appid与accesstoken不为空时，加入logintype参数
			if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(accesstoken)) {
				values.add(new BasicNameValuePair("logintype", "1"));
			}

			doLoad.setEntity(new UrlEncodedFormEntity(values, "utf-8"));

			HttpResponse response = client.execute(doLoad);
			int statusCode = response.getStatusLine().getStatusCode();

			// A status other than 200 is dropped without any broadcast, so the next tick simply
			// tries again.
			if (statusCode == HttpStatus.SC_OK) {
				// 从服务器头部获取服务器时间
				String serverTime = parseServerTime(response.getFirstHeader("Date").getValue());
				HttpEntity entity = response.getEntity();
				// 获取服务器返回的输入流
				inputstream = Utility.getResponseStream(entity);

				// 解析xml文件
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(inputstream, "utf-8");
				int eventType = parser.getEventType();
				String tag;
				String rid;
				String sid;// 赛事id
				String ln;
				String hn;
				String gn;
				String hid;// 主队id
				String gid;// 客队id
				String time;// 时间
				String htime;
				String hsc;// 主队比分
				String asc;// 客队比分
				String halfsc;// 半场比分
				String type;// 赛事类型
				String color;
				String zb;
				String jn;
				String sort;

				String roundItemId;
				String tvlive;
				String viewer;
				// Cleared before parsing, so a reply that fails part-way leaves only the rows read
				// before the failure.
				mScoreData.clear();
				// 1 is XmlPullParser.END_DOCUMENT, so the loop runs until the document ends or an
				// early return.
				while (1 != eventType)// XML文档未结束
				{
					tag = parser.getName();
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("row".equals(tag)) {
							rid = parser.getAttributeValue(null, "rid");

							sid = parser.getAttributeValue(null, "sid");
							color = parser.getAttributeValue(null, "color");
							ln = parser.getAttributeValue(null, "ln");
							hn = parser.getAttributeValue(null, "hn");
							gn = parser.getAttributeValue(null, "gn");
							hid = parser.getAttributeValue(null, "hid");
							gid = parser.getAttributeValue(null, "gid");
							time = parser.getAttributeValue(null, "time");
							htime = parser.getAttributeValue(null, "htime");
							hsc = parser.getAttributeValue(null, "hsc");
							asc = parser.getAttributeValue(null, "asc");
							halfsc = parser.getAttributeValue(null, "halfsc");
							type = parser.getAttributeValue(null, "type");
							jn = parser.getAttributeValue(null, "jn");
							sort = parser.getAttributeValue(null, "sort");
							roundItemId = parser.getAttributeValue(null,
									"roundItemId");
							tvlive = parser.getAttributeValue(null, "tvlive");
							zb = parser.getAttributeValue(null, "zb");
							viewer = parser.getAttributeValue(null, "viewer");
							// 将值存入ScoreData
							ScoreData scoredata = new ScoreData();
							scoredata.setRoundId(rid);
							scoredata.setSid(sid);
							scoredata.setColor(color);
							scoredata.setLeagueAb(ln);
							scoredata.setHostName(hn);
							scoredata.setGuestName(gn);
							scoredata.setHostId(hid);
							scoredata.setGuestId(gid);
							scoredata.setMatchTime(time);
							scoredata.setHalfStartTime(htime);
							scoredata.setHostScore(hsc);
							scoredata.setGuestScore(asc);
							scoredata.setHalfScore(halfsc);
							scoredata.setStatus(type);
							scoredata.setLeagueName(jn);
							scoredata.setMatchNo(sort);
							scoredata.setZhibo(zb);
							// An empty viewer leaves the ScoreData view count at its default
							// instead of storing an empty string.
							if (!TextUtils.isEmpty(viewer)) {
								scoredata.setViewCount(viewer);
							}

							scoredata.setServerTime(serverTime);

							scoredata.setRoundItemId(roundItemId);
							// 设置pid
							if (!TextUtils.isEmpty(mPid)
									&& mPid.contains("&flag=1")) {
								scoredata.setQihao(mPid.substring(0, mPid
										.indexOf(",")));
							} else {
								scoredata.setQihao(mPid);
							}
							scoredata.setLiveList(tvlive);

							// 添加进数组
							mScoreData.add(scoredata);

						} else if ("Resp".equals(tag)) {
							String code = parser.getAttributeValue(null, "code");
							if (!"0".equals(code))
							{
								String desc = parser.getAttributeValue(null,
										"desc");
								sendExceptionMsg(desc);
								return;
							}
						}

						break;
					case XmlPullParser.TEXT:
						break;
					}
					eventType = parser.next();
				}
				// 发送广播
				if (mScoreData != null && mScoreData.size() > 0) {
					isScroeAllmatchLoaded = true;
					sendDataTarget(ACTION_TOP_SCORE, mScoreData);
				}
			}
		} catch (IOException e) {
			sendExceptionMsg(e.toString());
		} catch (Exception e) {
			sendExceptionMsg(e.toString());
		} finally {
			if (null != inputstream) {
				try {
					inputstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != client) {
				client.close();
			}
		}
	}

	/** 获取服务器时间 */
	private String parseServerTime(String value) {
		SimpleDateFormat sdf = new SimpleDateFormat(
				"EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		String serverTime;
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.ENGLISH);
		sdf2.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		try {
			serverTime = sdf2.format(sdf.parse(value));
		} catch (Exception e) {
			Date cdate = new Date();
			serverTime = sdf2.format(cdate);
		}
		return serverTime;
	}

	/**
	 * In order mode, after a start, tick 1 queries because the list is not yet loaded, and a
	 * success marks it loaded. Tick 2 sees isLoadedOldData false, queries once more and sets it
	 * true. Later ticks do nothing until the next order start clears it. Once the list has been
	 * loaded, a new start gets exactly one query per run of this check. isLoadedOldData is set
	 * true even when mMenuCurrent is not POS_FROM_RECOD.
	 */
	private TimerTask getTopScoreTimerTask() {
		TimerTask task = new TimerTask(){

			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				if (isScroeAllmatchLoaded) {
					if (!isLoadedOldData) {
						switch (mMenuCurrent) {
						case POS_FROM_RECOD:// 从查询界面进入
							parseDingdanMatchScore();
							break;
						default:
							break;
						}
						isLoadedOldData = true;
					}
				} else {
					switch (mMenuCurrent) {
					case POS_FROM_RECOD:// 从查询界面进入
						parseDingdanMatchScore();
						break;
					default:
						break;
					}
				}
			}
		};

		return task;

	}

	/**
	 * Cleared by each order-match start and set by the list task after its extra query.
	 */
	private boolean isLoadedOldData = false;
	/**
	 * Order ids sent as the ids field. It starts empty so contains and isEmpty checks work before
	 * any order start.
	 */
	private String mPid = "";

	/**
	 * stopSelf leads to onDestroy, which cancels every timer. A single failed order query
	 * therefore also ends event and statistics polling.
	 */
	private void sendExceptionMsg(String errorMsg) {
		Intent intent = new Intent(ACTION_EXCEPTION);
		intent.putExtra(ACTION_EXCEPTION, errorMsg);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		stopSelf();
	}

}
