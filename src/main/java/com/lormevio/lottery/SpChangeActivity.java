/*
 * Shows how the odds for one match changed, company by company, with a company list beside an
 * XListView of odds rows. onCreate reads the intent extras into fields: company names and IDs
 * arrive as two parallel comma-separated strings, together with the item id, issue, starting
 * company and type. onCreate then wires both adapters and calls updateData for the starting
 * company. updateData marks the company as selected, clears the rows and calls loadData. loadData
 * replaces any running XmlRateLoader with a new one that reports to mHandler. mHandler ends the
 * refresh state, records the refresh time and either fills the rows or shows the hint view.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.SpChangeDetailAdapter;
import com.lormevio.adapters.SpCompanyAdapter;
import com.lormevio.data.OddsItem;
import com.lormevio.net.XmlRateLoader;
import com.lormevio.ui.XListView;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SpChangeActivity extends BaseActivity implements View.OnClickListener,
        SpCompanyAdapter.SPCompanyIntf {
    private static final String TAG = SpChangeActivity.class.getSimpleName();

    private ListView mCompanyListView;
    private SpCompanyAdapter mSpCompanyAdapter;

    private TextView mSpTitleView1;
    private TextView mSpTitleView2;
    private TextView mSpTitleView3;

    private TextView mBackView;

    private ArrayList<OddsItem> mSPData = new ArrayList<OddsItem>();
    private XListView mSpListView;

    private SpChangeDetailAdapter mSpDetalAdapter;

    private String mId;
    private String mCurrentName;
    private String mQi;

    private ArrayList<String> mCompanyList;
    private ArrayList<String> mCompanyIDList;

    private XmlRateLoader mOddsThread;
    private ProgressDialog mProgressDialog;

    private View mHintView;

    private int mType;

    private SharedPreferences mSharedPreferences;
    private static final String REFRESH_TIME_KEY = "last_refresh_time";

    public static final String COMPANY_NAME = "COMPANY_NAME";
    public final static String COMPANY_LIST = "COMPANY_LIST";
    public final static String CURRENT_QI = "CURENT_QI";
    public final static String COMPANYID_LIST = "COMPANYID_LIST";
    public final static String SP_TYPE = "SP_TYPE";
    public final static String ITEM_ID = "ITEM_ID";

    private static final boolean DEBUG = false;

    /**
     * Every message first stops the pull-to-refresh header, saves the time and closes the dialog,
     * so a failed load still leaves the list usable. Only code 101 with a non-empty list replaces
     * mSPData and refreshes the adapter. A null or empty 101, a 102 or any other code shows the
     * hint view instead.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            mSpListView.stopRefresh();
            mSpListView.HideHeader();
            String lastRefreshTime = new SimpleDateFormat(
                    SpChangeActivity.this.getString(R.string.time_fortmat)).format(new Date());
            mSpListView.setRefreshTime(lastRefreshTime);
            mSharedPreferences.edit().putString(REFRESH_TIME_KEY, lastRefreshTime).commit();
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            ArrayList<OddsItem> spItems;
            switch (msg.what) {
                case 101:
                    // The cast assumes the loader sends an ArrayList<OddsItem> as obj with code
                    // 101.
                    spItems = (ArrayList<OddsItem>) msg.obj;
                    if (spItems != null && spItems.size() > 0) {
                        mSPData.clear();
                        mSPData.addAll(spItems);
                    } else {
                        mHintView.setVisibility(View.VISIBLE);
                        return;
                    }

                    mSpDetalAdapter.updateData(mSPData);
                    break;
                case 102:
                    mHintView.setVisibility(View.VISIBLE);
                    return;
                default:
                    mHintView.setVisibility(View.VISIBLE);
                    break;

            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_spchange);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            mCurrentName = b.getString(COMPANY_NAME);
            mQi = b.getString(CURRENT_QI);
            // Bundle.getInt returns 0 when SP_TYPE is absent.
            mType = b.getInt(SP_TYPE);
            String CompanyString = b.getString(COMPANY_LIST);
            String[] companyList = CompanyString.split(",");
            // An exception here is swallowed after a partial fill. For example, names "a,b,c" with
            // IDs "1,2" leave three names but two IDs, because the name is added before the
            // missing ID index throws. Position 2 then falls back to "1" in getCIdByName.
            try {
                String CompanyIDString = b.getString(COMPANYID_LIST);

                String[] companyIDList = CompanyIDString.split(",");
                mCompanyList = new ArrayList<String>();
                mCompanyIDList = new ArrayList<String>();
                for (int i = 0; i < companyList.length; i++) {
                    mCompanyList.add(companyList[i]);
                    mCompanyIDList.add(companyIDList[i]);
                }
            } catch (Exception e) {
            }

            mId = b.getString(ITEM_ID);
        }

        View parentView = findViewById(R.id.spchange_header);
        parentView.setBackgroundResource(R.color.fb_color_top_bg);

        mBackView = (TextView) findViewById(R.id.label_center);
        mBackView.setText("赔率变化");
        mBackView.setOnClickListener(this);

        mSpTitleView1 = (TextView) findViewById(R.id.sp_sheng);
        mSpTitleView2 = (TextView) findViewById(R.id.sp_ping);
        mSpTitleView3 = (TextView) findViewById(R.id.sp_fu);

        mHintView = findViewById(R.id.sp_change_hint);
        // Type 3 hides the first and third column titles and relabels the middle one.
        if (3 == mType) {
            mSpTitleView1.setVisibility(View.GONE);
            mSpTitleView2.setText("盘口");
            mSpTitleView3.setVisibility(View.GONE);
        }

        mCompanyListView = (ListView) findViewById(R.id.company_list);
        mSpCompanyAdapter = new SpCompanyAdapter(this, this);
        mCompanyListView.setAdapter(mSpCompanyAdapter);

        // These preferences are private to this activity, so the last refresh time survives
        // between launches; it is empty on first use.
        mSharedPreferences = getPreferences(MODE_PRIVATE);
        String lastRefreshTime = mSharedPreferences.getString(REFRESH_TIME_KEY, "");
        mSpListView = (XListView) findViewById(R.id.sp_list);
        mSpListView.setRefreshTime(lastRefreshTime);
        // A pull to refresh reloads the current company; load-more does nothing.
        mSpListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                updateData(mCurrentName);
            }

            @Override
            public void onLoadMore() {

            }

        });

        mSpDetalAdapter = new SpChangeDetailAdapter(this, mType);
        mSpListView.setAdapter(mSpDetalAdapter);

        mSpCompanyAdapter.updateData(mCompanyList);

        mProgressDialog = Utility.createProgressDialog(this);
        // A cancelable dialog can be dismissed with back while the loader keeps running; the
        // handler only dismisses it if it is still showing.
        mProgressDialog.setCancelable(true);

        updateData(mCurrentName);
    }

    /**
     * interrupt only signals the previous loader, so whether it stops before posting depends on
     * that thread. Both loaders report to the same mHandler.
     */
    private void loadData(String cid) {
        if (mOddsThread != null) {
            mOddsThread.interrupt();
        }

        // PlayByPlayActivity.mGid is a static field, read at the moment each load starts.
        mOddsThread = new XmlRateLoader(this, mHandler, mId, mQi, cid, mType,
                PlayByPlayActivity.mGid);

        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        mOddsThread.start();
    }

    /**
     * Returns the ID at the same index as the name. When the lookup throws, it falls back to "1":
     * for example pos -1 for an unknown name, an index past the ID list, or a null list.
     */
    private String getCIdByName(int pos) {
        String cid = "1";
        try {
            cid = mCompanyIDList.get(pos);
        } catch (Exception e) {
        }
        return cid;
    }

    @Override
    public void onClick(View arg0) {
        int id = arg0.getId();
        switch (id) {
            case R.id.label_center:
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * Choosing the company already shown does not reload it.
     */
    @Override
    public void companySelCallBack(String name) {
        if (!mCurrentName.equals(name)) {
            mCurrentName = name;
            updateData(name);
        }
    }

    /**
     * The hint is hidden first so that an earlier failure does not linger, and the rows are
     * cleared so the previous company's odds do not show while the new load runs.
     */
    private void updateData(String name) {
        mHintView.setVisibility(View.GONE);
        mSpCompanyAdapter.updateSelName(name);
        int pos = mCompanyList.indexOf(name);
        mCompanyListView.setSelection(pos);
        mSpDetalAdapter.clearData();
        loadData(getCIdByName(pos));
    }
}
