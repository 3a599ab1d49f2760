package com.lormevio.lottery;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lormevio.net.RowMapsThread;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A screen that lists served rows under a title bar (text live, 晒单 lists, the scores of an
 * order): the title goes back, an empty list shows its text, load() reads the rows with a
 * RowMapsThread and hands them to showRows; a failure shows its message.
 */
public abstract class RowListActivity extends BaseActivity {

	private static final int MSG_ROWS = 60;

	private RowMapsThread mThread;

	/** The rows of a two-line list: each shows its "title" and "info". */
	protected final ArrayList<HashMap<String, String>> mRows = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter mTwoLines;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_ROWS) {
				ArrayList<HashMap<String, String>> rows = (ArrayList<HashMap<String, String>>) msg.obj;
				showRows(rows);
				setEmpty(rows.isEmpty());
			} else {
				showToast(msg.obj == null ? getString(R.string.error_loaddatafailed) : msg.obj.toString());
			}
		}
	};

	/** Shows the layout with the title and the list's adapter. */
	protected void setUp(String title, ListAdapter adapter) {
		setContentView(R.layout.activity_row_list);
		TextView label = (TextView) findViewById(R.id.label_center);
		label.setText(title);
		label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getList().setAdapter(adapter);
	}

	/** An adapter that shows each of mRows as its title and info lines. */
	protected ListAdapter twoLineAdapter() {
		mTwoLines = new SimpleAdapter(this, mRows, R.layout.row_list_two_line_item, new String[] { "title", "info" },
				new int[] { android.R.id.text1, android.R.id.text2 });
		return mTwoLines;
	}

	/** Shows the rows, each having had its title and info put, in the two-line list. */
	protected void showTwoLines(ArrayList<HashMap<String, String>> rows) {
		mRows.clear();
		mRows.addAll(rows);
		mTwoLines.notifyDataSetChanged();
	}

	protected ListView getList() {
		return (ListView) findViewById(R.id.row_list);
	}

	protected void setEmpty(boolean empty) {
		findViewById(R.id.live_no_data).setVisibility(empty ? View.VISIBLE : View.GONE);
	}

	/** Reads the rows of url, posting the pairs (name, value, ...), unless a read is running. */
	protected void load(String url, String... pairs) {
		if (mThread == null || !mThread.isRunning()) {
			mThread = new RowMapsThread(this, mHandler, url, MSG_ROWS, pairs);
			mThread.start();
		}
	}

	/** Shows the rows that load() read; the screens that call load() fill it. */
	protected void showRows(ArrayList<HashMap<String, String>> rows) {
	}
}
