/*
 * Runs the points screen: it loads purchasable point packages into a grid, shows the user's
 * balance and points, and buys the selected package or offers a recharge when the balance is too
 * low. initData and doBuyJifen start network tasks that report back to mHandler through message
 * codes 29, 2, 30 and 65. mData, mPosition and mUserYue are shared between the grid, the price
 * label, the buy check and the recharge amount. Code 30 reloads the data and arms mIsReLoading, so
 * that the next balance update (65) shows the purchase-success dialog once.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lormevio.adapters.LotteryResultBallMenuAdapter;
import com.lormevio.data.JifenProduct;
import com.lormevio.net.JifenInfoThread;
import com.lormevio.net.PurchaseRequest;
import com.lormevio.ui.ExpandGridView;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;

/**
 * 积分界面
 */
public class JifenActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "JifenActivity";

    private static final boolean DEBUG = false;

    /**
     * Prefixes placed before the parsed values in updataJifenYue.
     */
    private static final String USERJIFEN_LABEL = "积分:";
    private static final String USERYUE_LABEL = "账户余额:";


    private ExpandGridView mGrid;

    private TextView mYue;
    private TextView mJifen;
    private TextView mUserName;
    private TextView mPickTitle;
    private TextView mJifenPrice;
    private TextView mJifenPriceHint;

    private Button mBuyJifen;

    private JifenInfoThread mJifenThread;
    private PurchaseRequest mBuyJifenThread;

    private ProgressDialog mProgressDialog;
    /**
     * Holds the latest product list; its indices match grid positions and mPosition.
     */
    private ArrayList<JifenProduct> mData = new ArrayList<JifenProduct>();
    /**
     * Set by message 30 and cleared by the next message 65, which shows the success dialog exactly
     * once.
     */
    private boolean mIsReLoading = false;

    private LotteryResultBallMenuAdapter mAdapter;
    /**
     * Index of the selected product in mData; -1 means no selection, which blocks buying and shows
     * a price of 0.
     */
    private int mPosition;
    /**
     * Balance text from the first field of a 65 message; it stays null until then, and while it is
     * empty the balance check before buying is skipped.
     */
    private String mUserYue;

    private Handler mHandler = new Handler() {
        ;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A msg.obj that is not an ArrayList throws on the cast; the exception is caught
                // and shown as a load-failure toast.
                case 29:
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            updateJifenData((ArrayList<JifenProduct>) msg.obj);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        showToast(getString(R.string.data_load_faild));
                    }
                    break;
                case 2:
                    //数据出错时，msg传递出错误信息
                    dismissDialog();
                    if (!TextUtils.isEmpty(msg.obj.toString())) {
                        showToast(msg.obj.toString());
                    } else showToast(getString(R.string.data_load_faild));
                    break;
                case 30:
                    // Reloads the data and marks the user center for refresh; the flag is read in
                    // onResume here and is not cleared by this class.
                    initData();
                    mIsReLoading = true;
                    FragmentUserCenter.needRefresh = true;
                    break;
                case 65:
                    // msg.obj is expected to be the comma-separated balance, points and rate
                    // string parsed by updataJifenYue.
                    String ss = msg.obj.toString();
                    updataJifenYue(ss);
                    if(mIsReLoading){
                        showBuySucDialog(getString(R.string.jifen_buy_success));
                        mIsReLoading = false;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifen);
        initView();
        // Set before the first load, so updateJifenData starts with no selection.
        mPosition = -1;
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // needRefresh is static and shared with FragmentUserCenter, so once it is set every resume
        // reloads the data.
        if (FragmentUserCenter.needRefresh) {
            initData();
        }
    }

    private void initView() {
        //获取View
        TextView tmp;
        mGrid = (ExpandGridView) findViewById(R.id.jifengrid);
        mGrid.setSelector(R.drawable.top_menu_item_selector);
        mGrid.setNeedDrawLine(false);
        mYue = (TextView) findViewById(R.id.useryue);
        mJifen = (TextView) findViewById(R.id.userjifen);
        mUserName = (TextView) findViewById(R.id.username);
        mUserName.setText(FragmentUserCenter.mLoginUserName);
        mPickTitle = (TextView) findViewById(R.id.jifen_pick_title);
        // Hidden until products or a valid balance string arrive; both update paths make it
        // visible.
        mPickTitle.setVisibility(View.GONE);
        tmp = (TextView) findViewById(R.id.label_center);
        tmp.setText(getString(R.string.jifen_buy_action));
        tmp.setOnClickListener(this);

        tmp = (TextView) findViewById(R.id.label_right);
        tmp.setText(getString(R.string.help));
        tmp.setVisibility(View.VISIBLE);
        tmp.setOnClickListener(this);

        mJifenPrice = (TextView) findViewById(R.id.jifen_price);
        mJifenPriceHint = (TextView) findViewById(R.id.jifen_price_hint);
        mBuyJifen = (Button) findViewById(R.id.jifen_buy);
        mBuyJifen.setOnClickListener(this);
        // The buy button appears only after updataJifenYue parses a three-field balance string.
        mBuyJifen.setVisibility(View.GONE);
        findViewById(R.id.jifen_detail).setOnClickListener(this);
    }

    private void initData() {
        // When offline, only a toast is shown; no dialog appears and no request starts.
        if(!Utility.isNetworkAvailable(this)){
            showToast(getString(R.string.network_not_connected));
        }else{
            // The progress dialog is created once, reused, and dismissed by message 29 or 2.
            if (mProgressDialog == null) {
                mProgressDialog = Utility.createProgressDialog(this);
                mProgressDialog.setCancelable(true);
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
            // A new query starts only when no earlier query is running, so repeated calls do not
            // stack requests.
            if (mJifenThread == null || !mJifenThread.isRunning()) {
                if (mJifenThread != null && mJifenThread.isRunning()) {
                    mJifenThread.onFinished();
                }
                mJifenThread = null;
                mJifenThread = new JifenInfoThread(this, mHandler, AppConfig.getInstance(this).getQueryPointsRuleUrl());
                mJifenThread.execute();
            }
        }
    }

    /**
     * Needs exactly three comma fields: balance, points and points per yuan. For example
     * "12.50,300,100" shows "积分:300", "账户余额:12.50" and "(100积分/元)"; any other field count changes
     * nothing.
     */
    private void updataJifenYue(String s) {
        if(!TextUtils.isEmpty(s)){
            String[] info = s.split(",");
            if(info.length == 3){
                mJifen.setText(USERJIFEN_LABEL + info[1]);
                mYue.setText(USERYUE_LABEL + info[0]);
                mUserYue = info[0];
                mJifenPriceHint.setText("("+info[2]+"积分/元)");
                mPickTitle.setVisibility(View.VISIBLE);
                mBuyJifen.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateJifenData(ArrayList<JifenProduct> datas) {
        if (datas != null) {
            mData.clear();
            mData.addAll(datas);
            // Grid labels are the product names, in the same order as mData.
            String[] menu = new String[datas.size()];
            for (int i = 0; i < datas.size(); i++) {
                menu[i] = datas.get(i).getName();
            }
            // The adapter and its name array are built only on the first load; later loads replace
            // mData but keep the same adapter.
            if (mAdapter == null) {
                mAdapter = new LotteryResultBallMenuAdapter(menu, this);
                mGrid.setAdapter(mAdapter);
            }
            if (mPickTitle.getVisibility() != View.VISIBLE) {
                mPickTitle.setVisibility(View.VISIBLE);
            }
            // The previous selection is kept across reloads, so the price label keeps following
            // mPosition.
            mAdapter.setSelectedItem(mPosition);
            if(mPosition < 0){
                mJifenPrice.setText("售价:"+0+"元");
            }else{
                mJifenPrice.setText("售价:"+mData.get(mPosition).getPrice()+"元");
            }
        }
        // The listener is set again on every call, even when datas is null; each tap updates the
        // highlight, the price and mPosition together.
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.setSelectedItem(position);
                mJifenPrice.setText("售价:"+mData.get(position).getPrice()+"元");
                mPosition = position;
            }
        });
    }

    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                // Tapping the center label closes the screen.
                finish();
                break;
            case R.id.label_right:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("key_dingdan_chongzhi_wap_url", "http://www.lottery-app.example/user/jfsm.html");
                intent.putExtra("WEBPAGE_TITLE", "积分帮助");
                startActivity(intent);
                break;
            case R.id.jifen_detail:
                startActivity(new Intent(this, JifenDetailActivity.class));
                break;
            case R.id.jifen_buy:
                // Buying needs a selection. The balance and price strings are compared as floats:
                // a balance "5" against a price "10" opens the recharge dialog, and anything else
                // starts the purchase.
                if(mPosition < 0){
                    showToast("请选择您要购买的积分!");
                }else{
                    if(!TextUtils.isEmpty(mUserYue) && Float.parseFloat(mUserYue) < Float.parseFloat(mData.get(mPosition).getPrice())){
                        showGoChongzhiDialog();
                    }else doBuyJifen();
                }
                break;
        }
    }

    private void doBuyJifen() {
        if(!Utility.isNetworkAvailable(this)){
            showToast(getString(R.string.network_not_connected));
        }else{
            if (mProgressDialog == null) {
                mProgressDialog = Utility.createProgressDialog(this);
                mProgressDialog.setCancelable(true);
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
            // A purchase starts only when no earlier one is running; it sends the price and name
            // of mData[mPosition].
            if (mBuyJifenThread == null || !mBuyJifenThread.isRunning()) {
                if (mBuyJifenThread != null && mBuyJifenThread.isRunning()) {
                    mBuyJifenThread.onFinished();
                }
                mBuyJifenThread = null;
                mBuyJifenThread = new PurchaseRequest(this, mHandler, AppConfig.getInstance(this).getBuyPointsUrl(), mData.get(mPosition).getPrice(), mData.get(mPosition).getName());
                mBuyJifenThread.execute();
            }
        }
    }
    /**
     * Shows a single-button notice; this class uses it for the purchase-success text.
     */
    private void showBuySucDialog(String msg) {
        PopTextDialog.Builder builder = new PopTextDialog.Builder(this);
        builder.setTitle("温馨提示").setShowClose(true);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        PopTextDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    private void showGoChongzhiDialog() {
        PopTextDialog.Builder builder = new PopTextDialog.Builder(this);
        builder.setTitle("温馨提示").setShowClose(true);
        builder.setMessage("账户余额不足，积分购买失败!");
        builder.setPositiveButton("去充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // mPosition is read when the button is tapped, so the price matches the current
                // selection.
                gotoChongzhi(mData.get(mPosition).getPrice());
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        PopTextDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Both values are truncated to int before subtracting: a balance "5.8" and a price "10" give
     * 10 - 5 = 5, sent as key_hemai_join_rengou. This runs only from the recharge dialog, which
     * appears only when mUserYue is non-empty.
     */
    private void gotoChongzhi(String price) {
        if(!TextUtils.isEmpty(price)){
            int yue = (int)Float.parseFloat(mUserYue);
            int jine = (int)Float.parseFloat(price);

            Intent intent = new Intent(this, DingDanActivity.class);
            intent.putExtra("key_dingdan_source", 21);
            intent.putExtra("key_dingdan_title", "积分-充值");
            intent.putExtra("ACTION_BACK_TITLE", "返回积分购买界面");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("key_hemai_join_rengou", (jine-yue));
            startActivity(intent);
        }
    }
}
