/*
 * Lists activity entries, first from a copy saved in the app files directory and then from the
 * network. onCreate shows a loading dialog and starts a background thread that reads the saved
 * list, posts it to mHandler as code 0 and then calls loadData. loadData starts a HuodongThread on
 * the activity-list URL when the network is available and no load is in progress. mHandler applies
 * any code-0 list to the adapter and writes it back to the file on another thread, and it toasts
 * the text of codes 1 and 2. Every message dismisses the dialog, so the cached result alone closes
 * it.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.HuodongAdapter;
import com.lormevio.data.HuodongData;
import com.lormevio.net.HuodongThread;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class HuodongActivity extends BaseActivity {
	static private final String TAG = "HuodongActivity";
	static private final boolean DEBUG = false;

	private HuodongThread mThread;
	private HuodongAdapter mAdapter;
	private ProgressDialog mLoadingDialog;
	/**
	 * File name under getFilesDir, shared by saveList and readList, which must agree on it for the
	 * cached copy to be found.
	 */
	static final String HUODONG_DATA_FILE = "huodongData";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodong);

		TextView tvCenter = (TextView) findViewById(R.id.label_center);
		tvCenter.setText("活动中心");
		tvCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ListView list = (ListView) findViewById(R.id.list);
		mAdapter = new HuodongAdapter(getLayoutInflater());
		list.setAdapter(mAdapter);
		// The empty view appears while the adapter holds no rows, for example when there is no
		// cached file and no network.
		list.setEmptyView(findViewById(R.id.empty));

		mLoadingDialog = Utility.createProgressDialog(this);
		mLoadingDialog.setCanceledOnTouchOutside(true);
		mLoadingDialog.show();

		new Thread() {
			public void run() {
				Message msg = Message.obtain();
				msg.what = 0;
				// readList yields null when the file is missing or unreadable, and the message is
				// still sent so the dialog gets dismissed.
				msg.obj = readList();
				if (mHandler != null) {
					mHandler.sendMessage(msg);
				}
				// loadData runs on this background thread, after the cached message has been
				// queued.
				loadData();
			};
		}.start();
	}

	/**
	 * Returning true from the callback marks the message as consumed.
	 */
	private Handler mHandler =new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			mLoadingDialog.dismiss();
			switch (msg.what) {
			case 0:
				// The instanceof test also rejects null, so with no cached list the adapter is
				// left unchanged.
				if (msg.obj != null && msg.obj instanceof ArrayList) {
					final ArrayList<HuodongData> list=(ArrayList<HuodongData>) msg.obj;
					mAdapter.updateData(list,false);
					// The write runs off the UI thread, and any list arriving as code 0, the
					// cached one included, replaces the file contents.
					new Thread(){
						public void run() {
							saveList(list);
						};
					}.start();
				}
				break;
			case 1:
			case 2:
				// A null obj shows nothing, while empty text or the text "null" falls back to the
				// generic request-failed message.
				if (msg.obj != null) {
					if (TextUtils.isEmpty(msg.obj.toString())
							|| "null".equals(msg.obj.toString())) {
						showToast(getString(R.string.exception_request_data));
					} else {
						showToast(msg.obj.toString());
					}
				}
				break;
			}
			return true;
		}
	});

	private void saveList(ArrayList<HuodongData> list) {
		// A null list leaves any earlier saved copy untouched.
		if (list == null) 
			return;
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// FileOutputStream truncates an existing file, and any exception while writing is
			// ignored.
			fos = new FileOutputStream(getFilesDir() + "/" + HUODONG_DATA_FILE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(list);
		} catch (Exception e) {

		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private ArrayList<HuodongData> readList() {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			File file = new File(getFilesDir() + "/" + HUODONG_DATA_FILE);
			// A missing path, or one that is not a regular file, yields null without opening
			// anything.
			if (!file.exists() || !file.isFile())
				return null;

			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			// If the stored object is not an ArrayList or cannot be deserialized, the exception is
			// caught and the method ends by returning null below.
			return (ArrayList<HuodongData>) ois.readObject();
		} catch (Exception e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	private void loadData() {
		// When offline, no request is made, so only cached data is shown and no error toast
		// appears.
		if (!Utility.isNetworkAvailable(this))
			return;

		// A new thread is created only when none exists or the current one is not loading, and a
		// thread that is still running is cancelled before it is replaced.
		if (mThread == null || !mThread.isLoading()) {
			if (mThread != null && mThread.isRunning()) {
				mThread.cancel();
			}

			AppConfig config = AppConfig.getInstance(this);
			String url = config.getActivityListUrl();
			mThread = new HuodongThread(this, mHandler, url);
			mThread.execute();
		}
	}
}
