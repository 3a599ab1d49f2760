/*
 * Shows a window listing how odds changed for a match, loading the data on a background
 * XmlRateLoader that reports back through mHandler. Each constructor stores its inputs, calls init
 * to inflate the layout, choose the header variant by type and create the adapter, and then starts
 * a loader; init must come first because it sets mContext, which the loader receives. The list and
 * close button stay hidden behind a LoadingBall until a complete message arrives, while empty,
 * no-data and error messages show a toast and dismiss the window.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.FbSpChangeAdapter;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.data.OddsItem;
import com.lormevio.lottery.PlayByPlayActivity;
import com.lormevio.lottery.R;
import com.lormevio.net.XmlRateLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class FbSpChangePopupWindow extends PopupWindow {

	public static final String TAG = "FbSpChangePopupWindow";
	
	private static final boolean DEBUG = false;
	private static final int MIN_COUNT = 2;
	/**
	 * Maps display names to the company ids sent with the odds request; several spellings share
	 * one id, and a name not listed makes processCompanyName return null.
	 */
	public static final HashMap<String, String> COMPANY_ID_HM = new HashMap<String, String>() {
		
		private static final long serialVersionUID = 1L;

		{
			put("威廉希尔","1");
			put("立博","2");
			put("澳门","3");
			put("Bet365","4");
			put("bwin","5");
			put("伟德","6");
			put("Interwetten","7");
			put("SNAI","8");
			put("易胜博","9");
			put("皇冠","10");
			put("利记","11");
			put("Oddset","12");
			put("10BET","13");
			put("Coral","14");
			
			put("10Bet","13");
			put("BWin","5");
			put("bet 365", "4");
		}
	};

	/**
	 * Type codes passed to init and the loader: 2 and 3 select the company header, the others the
	 * home and away header, and 5 also hides the draw column title.
	 */
	public static final int PLAY_BY_PLAY_OP_TYPE = 2;// 欧指
	public static final int PLAY_BY_PLAY_YZ_TYPE = 3;// 亚指
	public static final int TOU_ZHU_TYPE = 4;// 投注
	public static final int TOU_ZHU2X1_TYPE = 5;// 胜负【2 选 1】
	
	/**
	 * Values the handler expects in msg.what; any other value is handled like LOAD_EXCEPTION.
	 */
	public static final int MSG_LOAD_COMPLETE = 101;
	public static final int NO_DATA_LOADED = 102;
	public static final int LOAD_EXCEPTION = 103;
	/**
	 * These hold colour resource ids, not resolved colour values.
	 */
	public static final int ODDS_UP = R.color.odds_red;
	public static final int ODDS_DOWN = R.color.odds_green;
	public static final int ODDS_EQUAL = R.color.black;

	private View mTouZhuTitle;
	private View mPBPTitle;

	private TextView mSpNameTv;
	private TextView mZhuNameTv;
	private TextView mKeNameTv;
	private TextView mZhuTitleView;
	private TextView mKeTitleView;
	private TextView mPingTitleView;

	private View mFrame;
	private ImageView mCloseIv;
	private ListView mSpChangeLv;
	private LoadingBall mPb;

	private Context mContext;
	private LotteryFootBall mTouZhuChangeData;
	private OddsItem mSpChangeData;
	private String mCompanyId;
	private String mQiHaoId;

	private String mItemId;// 竞彩足球赛事ID

	private int mAdapterType;

	private FbSpChangeAdapter mFbSpAdapter;

	/**
	 * Backing list shared with the adapter; the handler replaces its contents on each completed
	 * load.
	 */
	private ArrayList<OddsItem> mSPData = new ArrayList<OddsItem>();

	private int mCount = 0;

	private int mType;
	

	public FbSpChangePopupWindow(Context con, LotteryFootBall tBean,
			String itemId, int type, int adapterType) {
		super(con);
		mTouZhuChangeData = tBean;
		mItemId = itemId;
		mAdapterType = adapterType;
		mType = type;
		init(con, type);
		new XmlRateLoader(mContext, mHandler, mItemId, mType, mAdapterType, PlayByPlayActivity.mGid).start();
	}

	/**
	 * The company name is turned into an id before the loader starts; init reads mSpChangeData,
	 * which is set just before it is called.
	 */
	public FbSpChangePopupWindow(Context con, OddsItem tBean, String itemId, String qihaoid,String com,
			int type) {
		super(con);
		mSpChangeData = tBean;
		mItemId = itemId;
		mQiHaoId = qihaoid;
		mType = type;
		init(con, type);
		mCompanyId = processCompanyName(com);
		new XmlRateLoader(mContext, mHandler, mItemId, mQiHaoId, mCompanyId, mType, PlayByPlayActivity.mGid).start();
	}

	/**
	 * 手动修改自View
	 * 
	 * @param itemId
	 * @param type
	 * @param adapterType
	 */
	public void setPopupWindowStyle(String itemId, int type, int adapterType) {
		// Only the request parameters change here; the new loader reports to the same handler and
		// adapter.
		mItemId = itemId;
		mAdapterType = adapterType;
		mType = type;
		startOddsThread();
	}

	/**
	 * Puts the window back into its loading state, list hidden and indicator shown, ready for
	 * another load.
	 */
	public void setTouZhuTitle(LotteryFootBall tBean) {
		mZhuNameTv.setText(tBean.getHn() + "(主)");
		mKeNameTv.setText(tBean.getGn() + "(客)");

		mFrame.setVisibility(View.INVISIBLE);
		mPb.setVisibility(View.VISIBLE);
	}

	/**
	 * Passes the new type straight to the adapter; no reload is started.
	 */
	public void setRangqiuType(int adapterType) {
		mAdapterType = adapterType;
		mFbSpAdapter.setRangqiuType(adapterType);
	}

	private void startOddsThread() {
		new XmlRateLoader(mContext, mHandler, mItemId, mType, mAdapterType, PlayByPlayActivity.mGid).start();
	}

	/**
	 * 根据公司名称获取公司ID号
	 * @param name
	 * @return
	 */
	private String processCompanyName(String name) {
		return COMPANY_ID_HM.get(name);
	}
	
	private void init(Context context, int type) {
		mContext = context;

		View juHuaView = LayoutInflater.from(mContext).inflate(
				R.layout.fb_sp_change_popwindow_layout, null);
		setWindowLayoutMode(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		mTouZhuTitle = juHuaView.findViewById(R.id.touzhu_layout);
		mPBPTitle = juHuaView.findViewById(R.id.pbp_layout);

		mSpChangeLv = (ListView) juHuaView.findViewById(R.id.fb_sp_list);

		mSpNameTv = (TextView) juHuaView.findViewById(R.id.fb_sp_name);
		mZhuNameTv = (TextView) juHuaView.findViewById(R.id.fb_zhu_name);
		mKeNameTv = (TextView) juHuaView.findViewById(R.id.fb_ke_name);

		mCloseIv = (ImageView) juHuaView.findViewById(R.id.fb_sp_close);

		mCloseIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});

		mCloseIv.setVisibility(View.GONE);
		// Types 2 and 3 show the company name taken from mSpChangeData; the other types show home
		// and away names from mTouZhuChangeData.
		if (type == 2 || type == 3) {
			mTouZhuTitle.setVisibility(View.GONE);
			mPBPTitle.setVisibility(View.VISIBLE);

			mSpNameTv.setText(mSpChangeData.getCompany());
			mSpNameTv.setGravity(Gravity.CENTER);

			mFbSpAdapter = new FbSpChangeAdapter(mContext, mSpChangeData,
					mSPData, mType, mAdapterType);
		} else {
			mTouZhuTitle.setVisibility(View.VISIBLE);
			mPBPTitle.setVisibility(View.GONE);

			mZhuNameTv.setText(mTouZhuChangeData.getHn() + "(主)");
			mKeNameTv.setText(mTouZhuChangeData.getGn() + "(客)");

			mFbSpAdapter = new FbSpChangeAdapter(mContext, mSpChangeData,
					mSPData, mType, mAdapterType);
		}

		mSpChangeLv.setAdapter(mFbSpAdapter);
		

		mFrame = juHuaView.findViewById(R.id.sp_change_frame);

		// A tap on the content frame dismisses the window, like the close icon.
		mFrame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		mZhuTitleView = (TextView) juHuaView.findViewById(R.id.sp_chart_title_zhu);
		mPingTitleView = (TextView) juHuaView.findViewById(R.id.sp_chart_title_ping);
		mKeTitleView = (TextView) juHuaView.findViewById(R.id.sp_chart_title_ke);
		
		if(TOU_ZHU2X1_TYPE == type) {
			mPingTitleView.setVisibility(View.GONE);
		} else {
			mPingTitleView.setVisibility(View.VISIBLE);
		}
		
		mFrame.setVisibility(View.INVISIBLE);

		mPb = (LoadingBall) juHuaView.findViewById(R.id.progressbar);
		mPb.setVisibility(View.VISIBLE);

		setOutsideTouchable(true);
		setFocusable(true);
		setBackgroundDrawable( new BitmapDrawable());
		setAnimationStyle(R.style.FbWindowStyle);
		setContentView(juHuaView);
	}

	/**
	 * Created in a field initializer, which runs before either constructor body, so it already
	 * exists when the loader receives it; the no-argument Handler binds to the looper of the
	 * constructing thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_LOAD_COMPLETE:
				ArrayList<OddsItem> list = (ArrayList<OddsItem>) msg.obj;

				// The adapter type comes from the message's arg1 and shadows the field of the same
				// name.
				int mAdapterType = msg.arg1;

				if (list != null && list.size() > 0) {
					// For type 5 the first item's P2 picks the column titles: a negative number
					// such as -1 gives the first pair, zero or more the second, and a non-numeric
					// value leaves the titles unchanged.
					if(TOU_ZHU2X1_TYPE == mType) {
						// is a roller ball
						String rollerStr = list.get(0).getP2();
						try {
							int roller = Integer.valueOf(rollerStr).intValue();
							if(roller < 0) {
								mZhuTitleView.setText("主胜");
								mKeTitleView.setText("客不败");
							} else {
								mZhuTitleView.setText("主不败");
								mKeTitleView.setText("客胜");
							}
						}catch(Exception e) {}
						
					}
					// The data is copied into the shared list before updateData, then the list and
					// close button are shown and the loading indicator hidden.
					mSPData.clear();
					mSPData.addAll(list);
					mFbSpAdapter.updateData(mSPData, mAdapterType);
					mPb.setVisibility(View.GONE);
					mFrame.setVisibility(View.VISIBLE);

					mCloseIv.setVisibility(View.VISIBLE);
				} else {
					// A completed load whose list is null or empty is treated the same as
					// NO_DATA_LOADED.
					Toast.makeText(mContext, "抱歉，赔率暂无变化", Toast.LENGTH_SHORT)
							.show();
					dismiss();
					mPb.setVisibility(View.GONE);
				}
				break;
			case NO_DATA_LOADED:
				Toast.makeText(mContext, "抱歉，赔率暂无变化", Toast.LENGTH_SHORT)
						.show();
				dismiss();
				mPb.setVisibility(View.GONE);
				break;
			case LOAD_EXCEPTION:
			default:
				Toast.makeText(mContext, "抱歉，暂未获取赔率变化数据.....请稍后",
						Toast.LENGTH_SHORT).show();
				dismiss();
				mPb.setVisibility(View.GONE);
				break;
			}
		}
	};
}
