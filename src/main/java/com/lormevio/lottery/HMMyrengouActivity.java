/*
 * Shows the user's subscription records, which arrive as one string in the intent extra
 * MYRENGOU_INFO. An empty string shows the empty view instead of the list. Otherwise the string is
 * split on ";" into records and each record on "," into time, user name, money and password,
 * filling RengouInfo objects for HemaiMyRengouAdapter. The list view is then given a fixed height
 * equal to all of its rows.
 */
package com.lormevio.lottery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.HemaiMyRengouAdapter;
import com.lormevio.data.RengouInfo;

import java.util.ArrayList;

/**
 * 我的认购
 *
 */
public class HMMyrengouActivity extends BaseActivity implements OnClickListener{
	
	private static final boolean DEBUG = false;
	private static final String TAG = "HMMyrengouActivity";
	public static final String MYRENGOU_INFO = "key_myrengou_info";
	private ArrayList<RengouInfo> mMyRengouInfo;
	private TextView mTitleView;
	private View mEmptyView;
	private View mContentView;
	private ListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hmmyrengou);
		setPendingTransition(R.anim.slide_in_from_right, R.anim.hold, R.anim.hold, R.anim.slide_out_to_right);
		mTitleView = (TextView) findViewById(R.id.label_center);
		mTitleView.setText("我的认购");
		mTitleView.setOnClickListener(this);
		mEmptyView = findViewById(R.id.hemai_myrengou_empty);
		mContentView = findViewById(R.id.hemai_myrengou_maincontent);
		mListView = (ListView) findViewById(R.id.hemai_detail_rengou_msg);
		Bundle bundle = getIntent().getExtras();
		String myRengouInfo = bundle.getString(MYRENGOU_INFO);
		showMyRengouInfo(myRengouInfo);
	}
	
	
	
	
	/**
	 * Blank chunks are skipped: "a,b,1,p;;c,d,2,q" gives two entries. Each non-blank chunk needs
	 * at least four comma-separated fields.
	 */
	private void showMyRengouInfo(String myRengouInfo) {
		if(TextUtils.isEmpty(myRengouInfo)){
			mEmptyView.setVisibility(View.VISIBLE);
			mContentView.setVisibility(View.GONE);
		}else{
			mEmptyView.setVisibility(View.GONE);
			mContentView.setVisibility(View.VISIBLE);
			mMyRengouInfo = new ArrayList<RengouInfo>();
			String[] tmp1 = myRengouInfo.split(";");
			for(int i=0;i<tmp1.length;i++){
				if(!TextUtils.isEmpty(tmp1[i])){
					String[] tmp2 = tmp1[i].split(",");
					RengouInfo mRengouInfo = new RengouInfo();
					mRengouInfo.setTime(tmp2[0]);
					mRengouInfo.setUserName(tmp2[1]);
					mRengouInfo.setMoney(tmp2[2]);
					mRengouInfo.setPassword(tmp2[3]);
					mMyRengouInfo.add(mRengouInfo);
				}
			}
			HemaiMyRengouAdapter mMyRengouAdapter = new HemaiMyRengouAdapter(this, mMyRengouInfo);
			mListView.setAdapter(mMyRengouAdapter);
			setListViewHeightMyRengou(mMyRengouAdapter);
		}
		
	}




	/**
	 * 动态设置高度（认购列表）
	 */
	private void setListViewHeightMyRengou(HemaiMyRengouAdapter adapter) {
		// Builds and measures every row with unspecified size, sums their heights and adds one
		// divider per item. For example, 3 rows of 40px with a 1px divider give 123px, so the list
		// shows every row without scrolling itself.
		if(adapter==null){
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, mListView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		params.height = totalHeight + (mListView.getDividerHeight() * (mListView.getCount()));
		mListView.setLayoutParams(params);
	}
	
	
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The title view also works as the back control and closes the screen.
		case R.id.label_center:
			finish();
			break;
		}
		
	}

}
