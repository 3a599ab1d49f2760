/*
 * Shows a list of users loaded in the background under a fixed header title. onCreate builds the
 * views and the progress dialog, then bindThread starts a UserListThread that reports to mHandler.
 * Message 77 carries an ArrayList that is bound to a new KuaipinChartAdapter on the ListView, and
 * message 2 only closes the dialog. The dialog must exist before the thread starts, because both
 * handler cases dismiss it.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.KuaipinChartAdapter;
import com.lormevio.net.UserListThread;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

public class MingrenChartActivity extends BaseActivity implements View.OnClickListener{
	private static final boolean DEBUG=false;
	private static final String TAG="MingrenChartActivity";
	
	private ImageView mBackView;
	private TextView mTitleView;
	private ListView mListView;
	
	private UserListThread mChartThread;
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.mingren_chart_activity);
		initView();
		
		mProgressDialog=Utility.createProgressDialog(this);
		mProgressDialog.setCancelable(true);
		bindThread();
	}
	
	private void initView(){
		mBackView=(ImageView)findViewById(R.id.header_back);
		mBackView.setVisibility(View.VISIBLE);
		mBackView.setOnClickListener(this);
		mTitleView=(TextView)findViewById(R.id.label_center);
		mTitleView.setText("合买名人榜");
		
		mListView=(ListView)findViewById(R.id.mingren_chart_list);
	}
	
	private void bindThread(){
		// A new thread starts unless one is still running; a thread that is not running is
		// interrupted and replaced.
		if(mChartThread==null || !mChartThread.isRunning() ){
			if(mChartThread!=null){
				mChartThread.interrupt();
				mChartThread=null;
			}
			mChartThread=new UserListThread(this,mHandler);
			mChartThread.start();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the dialog if it is still showing when the activity goes away.
		if(mProgressDialog!=null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}

	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch( msg.what ){
			//加载成功
			case 77:{
				// Each result gets a freshly built adapter rather than updating an existing one.
				mProgressDialog.dismiss();
				KuaipinChartAdapter adapter=new KuaipinChartAdapter(getLayoutInflater());
				adapter.setChartList((ArrayList)msg.obj);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
			break;
			case 2:{
				mProgressDialog.dismiss();
			}
			break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the header back view is handled here, and it closes the screen.
		case R.id.header_back:
			finish();
			break;
		}
	}
}
