/*
 * Shows a paged, expandable list of past draw results for one game id. loadData starts a
 * LoadResultThread, which GETs the trade-list URL with the gid, page size and page number. The
 * thread parses the XML rows into LotteryResultDetail objects and posts them to mHandler. mHandler
 * feeds the adapter, stores the update time and shows or removes the load-more footer. The thread
 * writes the PageInfo in mRecorCount from the response attributes, and the UI thread reads it to
 * pick the next page and to decide whether the footer is shown. A refresh replaces the adapter
 * data, while load-more appends to it.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.LotteryResultDetailAdapter;
import com.lormevio.data.LotteryResultDetail;
import com.lormevio.data.PageInfo;
import com.lormevio.net.HttpSession;
import com.lormevio.ui.ExpandXListView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LotteryResultFragment extends BaseFragment implements
		View.OnClickListener, XListView.IXListViewListener {
	public final static String TAG = "LotteryResultFragment";
	public final static boolean DEBUG = false;

	/**
	 * Message code for an appended page. A refresh reply uses code 0, and failures use 1, 2 and 4.
	 */
	public final static int MSG_LOAD_MORE_SUCCESS = 100;

	public static final String PARA_GID = "gid";
	public static final String PARA_CAN_EXPAND = "canExpand";

	private ExpandXListView lvContent;
	private LotteryResultDetailAdapter mAdapter;

	/**
	 * Paging state shared by both threads: the worker thread writes it, and the UI thread reads
	 * it.
	 */
	private PageInfo mRecorCount = new PageInfo();;

	private String mGid;
	private boolean canExpand = true;
	private View mFooterView;
	private View pbFooter;
	private TextView tvFooter;

	public final static String LAST_UPDATE_TIME_KEY = "LotteryResult_lastupdatetime";

	private LoadResultThread mThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The arguments must include PARA_GID, or a NullPointerException is thrown before
		// super.onCreate. canExpand falls back to false here, overriding the field's true
		// initializer.
		Bundle bundle = getArguments();
		mGid = bundle.getString(PARA_GID);
		canExpand = bundle.getBoolean(PARA_CAN_EXPAND, false);
		if (mGid == null) {
			throw new NullPointerException("gid 为空！");
		}
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The list view is kept across onCreateView calls. It is detached from its old parent and
		// returned as is, so data already loaded is kept.
		if (lvContent != null) {
			ViewGroup parent = (ViewGroup) lvContent.getParent();
			if (parent != null) {
				parent.removeView(lvContent);
			}
			return lvContent;
		}

		lvContent = new ExpandXListView(getActivity());
		lvContent.setBackgroundColor(Color.WHITE);
		lvContent.setCacheColorHint(Color.WHITE);
		lvContent.setGroupIndicator(null);
		lvContent.setHorizontalFadingEdgeEnabled(false);
		lvContent.setVerticalFadingEdgeEnabled(false);
		lvContent.setDividerHeight(1);
		lvContent.setChildDivider(new ColorDrawable(0));
		lvContent.setPinnedGroupEnable(false);
		lvContent.setXListViewListener(this);
		mAdapter = new LotteryResultDetailAdapter(getActivity(), mGid, canExpand);

		if (mAdapter != null) {
			lvContent.setAdapter(mAdapter);
		}

		if (canExpand) {
			lvContent.setSelector(getResources().getDrawable(R.drawable.list_selector));
		} else {
			lvContent.setSelector(getResources().getDrawable(R.drawable.list_normal_white));
		}
		// Fetches only when the adapter has no groups yet.
		if (mAdapter.getGroupCount() == 0) {
			loadData(false);
		}

		// For gid "58" the background, selector and divider replace the ones set above.
		if ("58".equals(mGid)) {
			lvContent.setBackgroundResource(R.drawable.pk3_repeat_bg);
			lvContent.setSelector(R.color.transparent);
			lvContent.setDivider(getResources().getDrawable(R.drawable.pk3_result_devider_shape));
			lvContent.setDividerHeight(1);
		}

		return lvContent;
	}

	@Override
	public void onRefresh() {
		loadData(false);
	}

	@Override
	public void onLoadMore() {
		// Not implement now.
	}

	/**
	 * With append set to false the adapter data is replaced; with true it is extended. The time is
	 * committed synchronously to the host activity's preferences.
	 */
	private void updateData(ArrayList<LotteryResultDetail> resultList, boolean append) {
		mAdapter.updateData(resultList, append);
		SharedPreferences sp = getActivity().getPreferences(Context.MODE_PRIVATE);
		SimpleDateFormat format = new SimpleDateFormat(this.getString(R.string.time_fortmat),
				Locale.getDefault());
		sp.edit().putString(LAST_UPDATE_TIME_KEY, format.format(new Date())).commit();

		// 刷新的时候展开第一个
		if (canExpand && (!append && mAdapter.getGroupCount() > 0)) {
			lvContent.expandGroup(0);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies after the fragment is detached are ignored, since getActivity() would be
			// needed below.
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case MSG_LOAD_MORE_SUCCESS:
				if (msg.obj != null) {
					// An appended page that arrives with a null list changes nothing, but the
					// footer is still re-evaluated.
					updateData((ArrayList<LotteryResultDetail>) msg.obj, true);
				}
				showFooterView();
				break;
			// load success
			case 0:
				if (msg.obj != null) {
					updateData((ArrayList<LotteryResultDetail>) msg.obj, false);
				}
				break;
			// load failed
			case 2:
				Toast.makeText(
						getActivity(),
						getActivity().getString(
								R.string.error_loaddatafailed), Toast.LENGTH_SHORT).show();

				lvContent.stopRefresh();
				break;
			// network error
			case 1:
				Toast.makeText(
						getActivity(),
						getActivity().getString(
								R.string.error_loaddatafailed), Toast.LENGTH_SHORT).show();
				lvContent.stopRefresh();
				break;
			// network not connected
			case 4:
				Toast.makeText(
						getActivity(),
						R.string.network_not_connected, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// Every reply ends the refresh and re-checks the footer, and code 4 relies on this.
			lvContent.stopRefresh();
			showFooterView();
			super.handleMessage(msg);
		}
	};

	@Override
	public void onDestroy() {
		// Interrupts a worker thread that is still alive when the fragment is destroyed.
		if (mThread != null && mThread.isAlive()) {
			mThread.interrupt();
		}
		super.onDestroy();
	}

	private void loadData(boolean loadMore) {
		// Starts a new load only when no thread exists or its running flag is false. A request
		// made while a fetch is running is ignored.
		if (mThread == null || !mThread.isRunning()) {
			if (mThread != null && mThread.isAlive()) {
				mThread.interrupt();
			}
			mThread = null;
			mThread = new LoadResultThread(loadMore);
			if (loadMore) {
				// Load-more asks for the page after mRecorCount.getCurrentPage(); for example, 2
				// gives pn=3.
				mThread.setPageNumber(mRecorCount.getCurrentPage() + 1);
			}
			mThread.start();
		}
	}

	private void addFooterLoadMore() {
		// The footer is inflated with lvContent as parent for its layout params but is not
		// attached until addFooterView.
		mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.lottery_result_load_more_footer, lvContent, false);
		pbFooter = mFooterView.findViewById(R.id.footer_progressbar);
		tvFooter = (TextView) mFooterView.findViewById(R.id.load_more_txt);
		if ("58".equals(mGid)) {
			tvFooter.setTextColor(getResources().getColor(R.color.white));
		}
		mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
		lvContent.addFooterView(mFooterView);

	}

	/**
	 * The footer is added lazily. It stays visible while tp > pn: for example, tp=5 and pn=2 shows
	 * it, while pn=5 removes it. After removal the footer count is 0 again, so the next call
	 * re-adds it.
	 */
	private void showFooterView() {
		if (lvContent.getFooterViewsCount() == 0) {
			addFooterLoadMore();
		}
		if (mRecorCount.getTotalPages() > mRecorCount.getCurrentPage()) {
			mFooterView.setVisibility(View.VISIBLE);
			pbFooter.setVisibility(View.GONE);
			tvFooter.setVisibility(View.VISIBLE);
		} else {
			hideFooterView();
		}
	}

	private void hideFooterView() {
		lvContent.removeFooterView(mFooterView);
	}

	/**
	 * Runs one page fetch off the UI thread and reports the result only through mHandler messages.
	 */
	class LoadResultThread extends Thread {
		/**
		 * Set at the start of run and cleared in finally. loadData reads it to decide whether a
		 * new fetch may start.
		 */
		private boolean running = false;
		private boolean loadMore = false;
		/**
		 * Defaults to page 1 for a refresh; load-more overrides it before start.
		 */
		private int pageNumber = 1;

		public LoadResultThread(boolean loadMore) {
			this.loadMore = loadMore;
		}

		public void setPageNumber(int pageNumber) {
			this.pageNumber = pageNumber;
		}

		@Override
		public void run() {
			this.setName("LotteryResultFragmentGetLotteryThread");
			running = true;
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			HttpSession httpClient = null;
			InputStream content = null;
			try {
				// Page size comes from the shared PageInfo, and the page number is this thread's
				// own value.
				String url = AppConfig.getInstance(getActivity()).getTradeListUrl() + mGid + "&ps="
						+ mRecorCount.getPageSize() + "&pn=" + pageNumber;
				httpClient = Utility.createHttpClient(getActivity());

				// A null HTTP client is reported with code 1, the same code as a non-200 status.
				if (httpClient == null) {
					mHandler.sendEmptyMessage(1);
					return;
				}

				HttpGet get = new HttpGet(url);
				HttpResponse response = httpClient.execute(get);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					content = entity.getContent();
					XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
					xmlParser.setInput(content, "utf-8");

					int event = xmlParser.getEventType();
					String tagName;
					LotteryResultDetail result = null;
					ArrayList<LotteryResultDetail> resultList = null;
					while ((event != XmlPullParser.END_DOCUMENT)) {
						tagName = xmlParser.getName();
						switch (event) {
						case XmlPullParser.START_TAG:
							// The rows element sets all paging fields from its pn, tp, tr and ps
							// attributes. A missing attribute makes Integer.valueOf throw, which
							// ends in code 2.
							if ("rows".equals(tagName)) {
								mRecorCount.setCurrentPage(Integer.valueOf(xmlParser.getAttributeValue(
										null, "pn")));
								mRecorCount.setTotalPages(Integer.valueOf(xmlParser
										.getAttributeValue(null, "tp")).intValue());
								mRecorCount.setTotalRecords(Integer.valueOf(xmlParser
										.getAttributeValue(null, "tr")).intValue());
								mRecorCount.setPageSize(Integer.valueOf(xmlParser.getAttributeValue(null, "ps")).intValue());
								// The list exists only once rows is seen. If rows never appears, a
								// null list is posted and the handler skips the update.
								resultList = new ArrayList<LotteryResultDetail>();
							}
							if ("row".equals(tagName)) {
								result = new LotteryResultDetail();
								result.setPid(xmlParser.getAttributeValue(null, "pid"));
								result.setAwardTime(xmlParser.getAttributeValue(null, "atime"));
								result.setAwardCode(xmlParser.getAttributeValue(null, "acode"));
								result.setTryCode(xmlParser.getAttributeValue(null, "trycode"));
								resultList.add(result);
							}
						default:
							break;
						}
						event = xmlParser.next();
					}

					// The message code depends on the mode fixed at construction:
					// MSG_LOAD_MORE_SUCCESS for append, 0 for replace.
					Message msg = Message.obtain();
					if (loadMore) {
						msg.what = MSG_LOAD_MORE_SUCCESS;
						msg.obj = resultList;
						mHandler.sendMessage(msg);
					} else {
						msg.what = 0;
						msg.obj = resultList;
						mHandler.sendMessage(msg);
					}

				} else {
					mHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				// Any exception during the request or parse is reported as code 2.
				mHandler.sendEmptyMessage(2);
			} finally {
				// Cleared on every path, so loadData can start the next fetch. The stream and the
				// client are closed after.
				running = false;
				if (content != null) {
					try {
						content.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (httpClient != null) {
					httpClient.close();
				}
			}
			// The thread was built without a Runnable, so Thread.run does nothing here.
			super.run();
		}

		public boolean isRunning() {
			return running;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.load_more:
			// The footer's load-more tap fetches the page after the current one.
			loadData(true);
			break;

		default:
			break;
		}
	}

}
