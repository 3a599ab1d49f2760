/*
 * Shows the group-buy center: up to nine lottery tiles, each with a name, an icon, a count of open
 * group buys and a 今日开奖 marker, where a tap on a tile opens that lottery's own activity. onCreate
 * takes the list from the Intent. When the HEMAI_DEF_DATA flag is true (its default) or that extra
 * is unusable, it draws a default list at once and fetches a fresh one on a RequestThread, whose
 * replies arrive through mHandler. Each refresh filters the list against the stored lottery
 * descriptions and rebuilds infoMap from gid to marker view. It then applies the day info string
 * to those markers, so showData must run before setDayInfo.
 */
package com.lormevio.lottery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.ViewFinder;
import com.lormevio.data.HemaiCenterData;
import com.lormevio.data.LotteryDescItem;
import com.lormevio.database.LotteryDescControl;
import com.lormevio.net.RequestThread;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class HemaiActivity extends BaseActivity implements View.OnClickListener{
    
    private static final String TAG = "HemaiActivity";
    private static final boolean DEBUG = false;

    /**
     * Extra set to true on every Intent a tile starts.
     */
    public static final String FOCUS_HEMAI = "focus_hemai";
    /**
     * Extra holding the comma-separated gid#flag string that setDayInfo parses.
     */
    public static final String HEMAI_DAY_INFO = "hemai_day_info";
    /**
     * Extra that may carry a serialized ArrayList of HemaiCenterData, letting the screen render
     * without a fetch.
     */
    public static final String HEMAI_COUNT_INFO = "hemai_count_info";
    public static final String HEMAI_DEF_DATA = "HEMAI_DEF_DATA";   // 通过Intent传递过来的合买数据是数据过来的默认map

    private String mDayinfo;
    private ProgressDialog mLoading;
    /**
     * Maps each shown gid to its tile's 今日开奖 view; showData rebuilds it and setDayInfo reads it.
     */
    private HashMap<String, TextView> infoMap = new HashMap<String, TextView>();
    private RequestThread mThread;
    /**
     * Only read in onCreate, and forced to true when the Intent list is missing or not an
     * ArrayList.
     */
    private boolean mIsDefHemaiData = true; // 默认的mapper数据

    /**
     * Every reply first hides the progress dialog, whatever its code, so the dialog never stays up
     * after a fetch answers.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (mLoading != null && mLoading.isShowing()) {
                mLoading.dismiss();
            }
            switch (msg.what) {
                // Code 81 carries the fetched center list; a null list only shows a load-failure
                // toast and leaves the default tiles in place.
                case 81: {
                    if (msg.obj != null) {
                        ArrayList<HemaiCenterData> list = (ArrayList<HemaiCenterData>) msg.obj;
                        refreshCenterInfo(list);
                    } else {
                        Toast.makeText(HemaiActivity.this,
                                getString(R.string.error_loaddatafailed),
                                Toast.LENGTH_SHORT).show();
                    }
                } break;

                // Codes 1 and 2 show the reply's text, or a generic error when that text is empty
                // or the literal string "null"; a null obj shows nothing.
                case 1: 
                case 2: {
                    if (msg.obj != null) {
                        if (TextUtils.isEmpty(msg.obj.toString()) || "null".equals(msg.obj.toString()))
                            Toast.makeText(HemaiActivity.this,
                                    getString(R.string.exception_request_data),
                                    Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(HemaiActivity.this, msg.obj.toString(),
                                    Toast.LENGTH_SHORT).show();
                    }
                } break;

                case 4: {
                    Toast.makeText(HemaiActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT)
                        .show();
                } break;
            }   // end of switch
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hemai);
        mDayinfo = getIntent().getStringExtra(HEMAI_DAY_INFO);
        // Runs before any refresh so that mHmViews holds the tile views showData fills.
        initViews();

        mIsDefHemaiData = getIntent().getBooleanExtra(HEMAI_DEF_DATA, true);
        Serializable serial = getIntent().getSerializableExtra(HEMAI_COUNT_INFO);
        // The default list is drawn immediately and is replaced when code 81 arrives; with a
        // usable Intent list no request is made.
        if (mIsDefHemaiData || serial == null || !(serial instanceof ArrayList<?>)) {
            // 没有在Intent中获取到合买信息或需要从服务器获取，从服务器获取，然后更新界面
            serial = FragmentHemai.getDefHemaiCenterData();
            mIsDefHemaiData = true;
            loadData();
        }
        refreshCenterInfo((ArrayList<HemaiCenterData>) serial);
    };
    
    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog is not left attached to a destroyed window.
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
        super.onDestroy();
    }
    
    /**
     * Without a network only a toast appears and the default tiles remain; the dialog is created
     * once, cancelable, and reused on later calls.
     */
    private void loadData() {
        if (Utility.isNetworkAvailable(this)) {
            if (mLoading == null) {
                mLoading = Utility.createProgressDialog(this);
                mLoading.setCancelable(true);
            }
            mLoading.show();
            getHemaiData();
        } else {
            Toast.makeText(this, getString(R.string.network_not_connected), 
                    Toast.LENGTH_SHORT).show();
        }
    }
    
    private void initViews() {
        TextView label = (TextView) findViewById(R.id.label_center);
        label.setText(getString(R.string.hm_all));
        label.setOnClickListener(this);
        
        for (int i = 0; i < mItemIds.length; i++) {
            mHmViews[i] = findViewById(mItemIds[i]);
            ViewFinder.find(mHmViews[i], R.id.tv_hm_name);
            ViewFinder.find(mHmViews[i], R.id.iv_hm_logo);
            ViewFinder.find(mHmViews[i], R.id.tv_hm_count);
            ViewFinder.find(mHmViews[i], R.id.tv_hm_kaijiang);
            
            View contentView = ViewFinder.find(mHmViews[i], R.id.ll_hm_content);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            // Converts 15 dp to pixels, e.g. a density of 2.0 gives a 30 px left margin.
            lp.leftMargin = (int)(15*getResources().getDisplayMetrics().density);
            contentView.setLayoutParams(lp);
            
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.label_center:
                finish();
                break;
        }
    }
    
    /**
     * One layout id per tile; its length of 9 caps how many lotteries can be shown.
     */
    final int[] mItemIds = new int[]{
            R.id.v_hm_item_1, R.id.v_hm_item_2, 
            R.id.v_hm_item_3, R.id.v_hm_item_4, 
            R.id.v_hm_item_5, R.id.v_hm_item_6, 
            R.id.v_hm_item_7, R.id.v_hm_item_8,
            R.id.v_hm_item_9  };
    /**
     * Must stay declared after mItemIds, because field initializers run in textual order and this
     * size reads mItemIds.length.
     */
    private View[] mHmViews = new View[mItemIds.length];
    
    private void refreshCenterInfo(ArrayList<HemaiCenterData> mList){
        // get all desc items
        final ArrayList<LotteryDescItem> allDescs = LotteryDescControl.getInstance(HemaiActivity.this)
                .getAllDescs();
        
        // Only entries whose gid has a stored description are kept, so showTile always receives a
        // non-null desc.
        final ArrayList<HemaiCenterData> showList = new ArrayList<HemaiCenterData>(mList.size());
        final HashMap<String, LotteryDescItem> descs = new HashMap<String, LotteryDescItem>(mList.size());
        // get show list
        for (HemaiCenterData centerData : mList) {
            final LotteryDescItem item_t = findLotteryDataByGid(allDescs, centerData.getGid());
            if (item_t != null) {
                showList.add(centerData);
                descs.put(centerData.getGid(), item_t);
            }
        }
        
        // 删除前三项
        for(int i = 0;showList.size() > 0 && i < 3;i++){
        	// The first three filtered entries are dropped; e.g. 12 matches become 9, exactly
        	// filling the tiles, while 3 or fewer leave no tile filled.
        	showList.remove(0);
        }
        
        // show information
        showData(showList, descs);
        // Called after showData because setDayInfo only touches gids present in infoMap.
        setDayInfo(mDayinfo);
    }
    
    private void showData(ArrayList<HemaiCenterData> info, HashMap<String, LotteryDescItem> descs) {
        infoMap.clear();
        // Tiles are filled in list order until either the list or the nine tiles run out; unused
        // tiles keep their earlier contents.
        for (int i = 0; (i < info.size()) && i < mHmViews.length; i++) {
            HemaiCenterData res = info.get(i);
            infoMap.put(res.getGid(), showTile(this, mHmViews[i], res, descs.get(res.getGid())));
        }
    }

    /**
     * Fills one lottery tile and opens that lottery's group buys on a tap; returns its 今日开奖
     * view.
     */
    static TextView showTile(final Activity activity, View tile, HemaiCenterData res,
            final LotteryDescItem desc) {
        TextView name = (TextView) ViewFinder.find(tile, R.id.tv_hm_name);
        ImageView icon = (ImageView) ViewFinder.find(tile, R.id.iv_hm_logo);
        TextView count = (TextView) ViewFinder.find(tile, R.id.tv_hm_count);
        
        name.setText(desc.getName());
        icon.setImageResource(desc.getIconResId());
        count.setText(res.getCount() + "个合买");
        
        TextView tvKaijiang = (TextView) ViewFinder.find(tile, R.id.tv_hm_kaijiang);
        
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 Intent intent = new Intent();
                 // The target class name is the app package plus the description's activity name,
                 // so that activity must live in this package.
                 String mName = activity.getPackageName() + "." + desc.getActivityName();
                 intent.setClassName(activity, mName);
                 intent.putExtra(FOCUS_HEMAI, true);
                 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 intent.putExtra("key_type", desc.getGid());
                 // Gids 81 and 80 set the static LotteryZCActivity.pot to 1 and 0 before launch;
                 // any other gid leaves it unchanged.
                 if (desc.getGid().equals("81"))
                 {
                	 LotteryZCActivity.pot = 1;
                 }
                 else if (desc.getGid().equals("80"))
                 {
                	 LotteryZCActivity.pot = 0;
                 }
                 activity.startActivity(intent);  
            }
        });
        return tvKaijiang;
    }
   
    private void getHemaiData() {
        // A request starts only when none is running, so calls made while a fetch is in flight are
        // ignored; a finished thread is discarded and replaced.
        if (mThread == null || (mThread != null && !mThread.isRunning())) {
            if (mThread != null) {
                mThread.interrupt();
                mThread = null;
            }
            mThread = new RequestThread(HemaiActivity.this, mHandler,
                    AppConfig.getInstance(HemaiActivity.this).getTohmcenterUrl());
            mThread.start();
        }
    }
    
    /**
     * Parses entries like "11#1,81#0": gid 11 gets a visible 今日开奖 label, gid 81's label is hidden,
     * and empty entries or gids without a tile are skipped.
     */
    private void setDayInfo(String mDayinfo) {
        if (!TextUtils.isEmpty(mDayinfo)) {
            String[] temp = mDayinfo.split(",");
            for (int i = 0; i < temp.length; i++) {
                if (!TextUtils.isEmpty(temp[i])) {
                    String[] um = temp[i].split("#");
                    if (infoMap.containsKey(um[0])) {
                        TextView value = infoMap.get(um[0]);
                        if ("1".equals(um[1])) {
                            value.setVisibility(View.VISIBLE);
                            value.setText("今日开奖");
                        } else {
                            value.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Linear search returning the first description whose gid equals the given one, or null when
     * none matches.
     */
    static LotteryDescItem findLotteryDataByGid(ArrayList<LotteryDescItem> allItems,
            String gid){
        for(LotteryDescItem temp : allItems){
            if(temp.getGid().equals(gid)){
                return temp;
            }
        }
        return null;
    }

}
