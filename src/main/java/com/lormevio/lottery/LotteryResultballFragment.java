/*
 * Shows match results for one of four game ids in a pull-to-refresh list, choosing one of three
 * adapters by id. A refresh from the list starts a background thread that builds the query URL
 * from the id and the chosen date, downloads and parses the response, and posts the outcome to a
 * main-thread handler as a message code. The handler fills the active adapter, toggles the
 * empty-data label and stores the update time in activity preferences, which stopRefresh then
 * shows as the list's refresh time. Date changes go through parseDate, which sets the URL date,
 * the header label and the date menu, then trigger a refresh.
 */
package com.lormevio.lottery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.LotteryResultBallAdapter;
import com.lormevio.adapters.LotteryResultBallBDAdapter;
import com.lormevio.adapters.LotteryResultBallBDAdapter.SORT_WAY_BD;
import com.lormevio.adapters.LotteryResultBasketBallAdapter;
import com.lormevio.adapters.LotteryResultBasketBallAdapter.SORT_WAY;
import com.lormevio.data.LotteryResultItem;
import com.lormevio.data.parser.ResultParser;
import com.lormevio.net.HttpSession;
import com.lormevio.ui.LormevioDatePickerMenu;
import com.lormevio.ui.XListView;
import com.lormevio.ui.XListView.IXListViewListener;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class LotteryResultballFragment extends BaseFragment implements
		IXListViewListener{

	/**
	 * Preference key for the last successful load time, written with sdf by the handler;
	 * stopRefresh reads it back and passes an empty string if nothing was stored yet.
	 */
	private static final String LAST_UPDATE_TIME_KEY = "ball_lastupdatetime";
	public static final String TAG = "LotteryResultballFragment";

	/**
	 * Set in onCreate and limited there to "71", "70", "85" or "84"; every later if/else chain
	 * relies on that.
	 */
	private String mGid;

	/**
	 * Only the adapter matching mGid is created in onCreateView; the other two stay null, so each
	 * use must sit behind the same mGid test.
	 */
	private LotteryResultBallAdapter mAdapter;
	private LotteryResultBasketBallAdapter mBBAdapter;
	private LotteryResultBallBDAdapter mBDAdapter;

	/**
	 * Formats the stored update time; sdfDef below parses incoming dates of the form yyyy-MM-dd.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.getDefault());
	private SimpleDateFormat sdfDef = new SimpleDateFormat("yyyy-MM-dd",
			Locale.getDefault());

	private XListView lvResult;
	/**
	 * Worker for the current or last fetch; its loading flag stops loadData from starting a second
	 * one.
	 */
	private ResultFetchThread mThread;
	private TextView tvNoData;

	private SharedPreferences mSp;
	// 日期选择菜单
	private LormevioDatePickerMenu mMenu;
	/**
	 * Selected date reformatted as yyMMdd for the "did" query parameter; null when the date could
	 * not be parsed, so getUrl leaves the parameter out.
	 */
	private String mDateUrl;

	private TextView tvDate;
	public static final boolean DEBUG = false;

	View rootView;

	private int menuPos = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMenuPos(0); // 重置
		mGid = getArguments().getString("gid");
		if (TextUtils.isEmpty(mGid)) {
			throw new NullPointerException("Gid 未传入！");
		}
		// Any other id is rejected here, which keeps the adapter branches below from ever reaching
		// a null adapter.
		if (!(mGid.equals("71")
				|| mGid.equals("70")
				|| mGid.equals("85") || mGid
					.equals("84"))) {
			throw new IllegalArgumentException("Gid 只能为竞彩足球，篮球或北单！");
		}

		mSp = getActivity().getPreferences(Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// The inflated view is kept across view recreation; when reused it is first detached from
		// its old parent, because adding a view that still has a parent throws
		// IllegalStateException.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_lottery_result_ball,
					null);
			lvResult = (XListView) rootView
					.findViewById(R.id.lv_lottery_result_ball);
			// 北单不显示日期栏
			if (!(mGid.equals("85") || mGid
					.equals("84"))) {
				// Header date label; for "85" and "84" tvDate stays null, and parseDate then skips
				// setting its text.
				tvDate = new TextView(getActivity());
				tvDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				tvDate.setTextColor(getResources().getColor(
						R.color.result_text_color));
				tvDate.setPadding(dip2Px(10), dip2Px(8), 0, dip2Px(8));
				tvDate.setBackgroundColor(Color.TRANSPARENT);
				lvResult.addHeaderView(tvDate, null, false);
				View viewBottom = new View(getActivity());
				// A one-pixel-high header row drawn with the list divider, separating the date
				// label from the results.
				viewBottom.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1));
				viewBottom.setBackgroundResource(R.drawable.listview_divider);
				lvResult.addHeaderView(viewBottom, null, false);

			}
			lvResult.setXListViewListener(this);
			tvNoData = (TextView) rootView
					.findViewById(R.id.tv_lottery_result_ball_nodata);
			if (mGid.equals("71")) {
				mBBAdapter = new LotteryResultBasketBallAdapter(inflater, null);
				lvResult.setAdapter(mBBAdapter);
			} else if (mGid.equals("70")) {
				mAdapter = new LotteryResultBallAdapter(inflater, null);
				lvResult.setAdapter(mAdapter);
			} else {
				// 北京单场或胜负过关
				if (mGid.equals("84")) {
					mBDAdapter = new LotteryResultBallBDAdapter(inflater, null);
					 // For "84" the sort way is fixed here, since onMenuSelected changes nothing
					 // for that id except menuPos.
					 mBDAdapter
					 .setSortWay(SORT_WAY_BD.shengfuguoguan);
					lvResult.setAdapter(mBDAdapter);
				} else {
					mBDAdapter = new LotteryResultBallBDAdapter(inflater, null);
					lvResult.setAdapter(mBDAdapter);
				}
			}
			lvResult.HandleRefresh();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	public void setDatePickerMenu(LormevioDatePickerMenu menu) {
		mMenu = menu;
	}

	/**
	 * Maps a menu position to an adapter sort way. Positions outside the cases keep the default:
	 * for "70" position 5 stays shengpingfu, for "85" position 4 stays shangxiadanshuang, which
	 * differs from what position 0 gives.
	 */
	public void onMenuSelected(int position) {
		setMenuPos(position);
		// 刷新排序
		if (mGid.equals("71")) {
			SORT_WAY sort = SORT_WAY.shengfu;
			switch (position) {
			case 0:
				sort = SORT_WAY.shengfu;
				break;
			case 1:
				sort = SORT_WAY.rangfenshengfu;
				break;
			case 2:
				sort = SORT_WAY.daxiaofen;
				break;
			case 3:
				sort = SORT_WAY.shengfencha;
				break;
			default:
				break;
			}
			mBBAdapter.setSortWay(sort);
		} else if (mGid.equals("70")) {
			LotteryResultBallAdapter.SORT_WAY sort = LotteryResultBallAdapter.SORT_WAY.shengpingfu;
			switch (position) {
			case 0:
				sort = LotteryResultBallAdapter.SORT_WAY.shengpingfu;
				break;
			case 1:
				sort = LotteryResultBallAdapter.SORT_WAY.rangqiushengpingfu;
				break;
			case 2:
				sort = LotteryResultBallAdapter.SORT_WAY.bifen;
				break;
			case 3:
				sort = LotteryResultBallAdapter.SORT_WAY.zongjinqiu;
				break;
			case 4:
				sort = LotteryResultBallAdapter.SORT_WAY.banquanchang;
				break;
			default:
				break;
			}
			mAdapter.setSortWay(sort);
		} else if (!mGid.equals("84")) {
			SORT_WAY_BD sort = SORT_WAY_BD.shangxiadanshuang;
			switch (position) {
			case 0:
				sort = SORT_WAY_BD.shengpingfu;
				break;
			case 1:
				sort = SORT_WAY_BD.bifen;
				break;
			case 2:
				sort = SORT_WAY_BD.zongjinqiu;
				break;
			case 3:
				sort = SORT_WAY_BD.banquanchang;
				break;
			default:
				break;
			}

			mBDAdapter.setSortWay(sort);
		}
	}

	/**
	 * Expects a date in yyyy-MM-dd form.
	 */
	public void onDateChange(String date) {
		parseDate(date);
		if (lvResult != null) {
			lvResult.HandleRefresh();
		}
	}

	private void parseDate(String date) {
		// Local format shadows the field sdf; it turns yyyy-MM-dd into yyMMdd by dropping the
		// century and the dashes.
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd", Locale.getDefault());
		try {
			mDateUrl = sdf.format(sdfDef.parse(date));
		} catch (ParseException e) {
			mDateUrl = null;
		}
		
		Date parse;
		try {
			parse = sdfDef.parse(date);
		} catch (ParseException e) {
			// An unparsable date falls back to today for the label and the menu, while mDateUrl is
			// already null, so the request carries no date.
			parse = new Date();
		}
		Calendar instance = Calendar.getInstance();
		instance.setTime(parse);
		String[] weekArray = new String[] { "周日", "周一", "周二", "周三", "周四",
				"周五", "周六" };
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one indexes weekArray starting
		// at 周日.
		String week = weekArray[instance.get(Calendar.DAY_OF_WEEK) - 1];
		if (tvDate != null) {

			tvDate.setText(date + "   " + week);
		}
		if (mMenu != null) {
			// Calendar.MONTH counts from 0, hence the +1 before handing it to the menu.
			mMenu.setDate(instance.get(Calendar.YEAR),
					instance.get(Calendar.MONTH) + 1,
					instance.get(Calendar.DAY_OF_MONTH));
		}
	}

	/**
	 * Ends both the refresh and load-more indicators, whichever one is active, and shows the last
	 * stored update time.
	 */
	private void stopRefresh() {
		if (lvResult != null) {
			lvResult.stopRefresh();
			lvResult.stopLoadMore();
			lvResult.HideHeader();
			lvResult.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));
		}
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	private void loadData() {

		// A new thread starts only when no fetch is in progress; a thread that is still alive but
		// no longer loading is only in its cleanup and is interrupted before being replaced.
		if (mThread == null || mThread.loading == false) {
			if (mThread != null && mThread.isAlive()) {
				mThread.interrupt();
			}
			mThread = new ResultFetchThread(getActivity());
			mThread.start();
		}
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Converts dp to pixels and rounds by adding 0.5 before truncating: 7 at density 1.5 gives
	 * 10.5 + 0.5 = 11.
	 */
	int dip2Px(int px) {
		final float scale = this.getActivity().getResources()
				.getDisplayMetrics().density;
		int dip = (int) (px * scale + 0.5);
		return dip;
	}

	@SuppressLint({ "HandlerLeak", "DefaultLocale" })
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages arriving after the fragment lost its activity are dropped, because Toast
			// and getString below need it.
			if (LotteryResultballFragment.this.getActivity() == null) {
				return;
			}
			// Codes: 0 carries the parsed list, 1 means no client or a non-200 status, 2 means
			// another failure, 4 an IOException with no network, and 61 carries a date string;
			// ResultParser is given this handler, and nothing else shown sends 61.
			switch (msg.what) {
			case 0:
				ArrayList<LotteryResultItem> list = null;
				stopRefresh();
				// A null or non-list payload leaves the adapter, the empty label and the stored
				// time untouched.
				if (msg.obj != null && msg.obj instanceof ArrayList) {
					list = (ArrayList<LotteryResultItem>) msg.obj;
					if (list == null || list.size() == 0) {
						tvNoData.setVisibility(View.VISIBLE);
					} else {
						tvNoData.setVisibility(View.GONE);
					}
					// commit writes synchronously, so the next stopRefresh already reads this
					// time.
					mSp.edit()
							.putString(LAST_UPDATE_TIME_KEY, sdf.format(new Date()))
							.commit();
					if (mGid.equals("71")) {
						mBBAdapter.updateData(list, false);
					} else if (mGid.equals("70")) {
						mAdapter.updateData(list, false);
					} else {
						mBDAdapter.updateData(list, false);
					}
				}
				break;
			case 1:
			case 2:
				stopRefresh();
				Toast.makeText(LotteryResultballFragment.this.getActivity(),
						getString(R.string.error_loaddatafailed),
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				stopRefresh();
				Toast.makeText(LotteryResultballFragment.this.getActivity(),
						R.string.network_not_connected, Toast.LENGTH_SHORT)
						.show();
				break;
			case 61:
				String date = (String) msg.obj;
				parseDate(date);
				break;
			}

		}

	};

	private String getUrl(){

		// Query URL is the configured base with the id appended, plus "&did=" and the yyMMdd date
		// when one is set.
		StringBuilder sb = new StringBuilder(AppConfig.getInstance(getActivity()).getQuerysUrl()+mGid);
		if(!TextUtils.isEmpty(mDateUrl)){
			sb.append("&did=").append(mDateUrl);
		}
		String url = sb.toString();
		return url;
		
	}
	public int getMenuPos() {
		return menuPos;
	}

	public void setMenuPos(int menuPos) {
		this.menuPos = menuPos;
	}

	private class ResultFetchThread extends Thread {

		private Context context;
		/**
		 * Written by the worker thread and read by loadData on the main thread.
		 */
		public boolean loading = false;

		ResultFetchThread(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			InputStream is = null;
			HttpSession httpclient = null;
			loading = true;
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			try {
				String url = getUrl();
				httpclient = Utility.createHttpClient(context);
				if (httpclient == null) {
					mHandler.sendEmptyMessage(1);
					return;
				}
				HttpGet req = new HttpGet(url);
				HttpResponse resp = httpclient.execute(req);
				if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					mHandler.sendEmptyMessage(1);
					return;
				}
				is = resp.getEntity().getContent();
				// The parser receives the handler so it can post messages of its own while
				// reading.
				ArrayList<LotteryResultItem> data = ResultParser.parse(is,
						mHandler);
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = data;
				mHandler.sendMessage(msg);
			} catch (IOException e) {
				if (Utility.isNetworkAvailable(context)) {
					mHandler.sendEmptyMessage(2);
				} else {
					mHandler.sendEmptyMessage(4);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(2);
			} finally {
				// Cleared in finally so that every exit, including the early returns above, lets
				// loadData start the next fetch.
				loading = false;
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (httpclient != null) {
					httpclient.close();
				}
			}
			super.run();
		}

	}
}
