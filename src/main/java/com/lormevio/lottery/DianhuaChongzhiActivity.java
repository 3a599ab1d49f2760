/*
 * Shows a phone-based card recharge confirmation. The amount passed in the launching intent is
 * split into a fee and the net amount. The bound card details are fetched in the background, and
 * on confirmation a recharge request is sent with the entered phone number. Both background tasks
 * report back through mHandler, which fills the card panel, shows errors or opens
 * DianhuaChongzhiSuccessActivity. The static activityContext lets that success screen close this
 * one. onCreate builds the views and the progress dialog before starting the lookup, because the
 * handler writes into both.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.BindingInfo;
import com.lormevio.net.BindingInfoThread;
import com.lormevio.net.RechargeRequest;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.DecimalFormat;

public class DianhuaChongzhiActivity extends BaseActivity implements View.OnClickListener
{
    private static final boolean DEBUG = false;
    private static final String TAG = "DianhuaChongzhiActivity";

    /**
     * Set in onCreate and cleared in onDestroy. DianhuaChongzhiSuccessActivity reads it to finish
     * this screen when the flow ends, so it must not outlive the instance.
     */
    public static DianhuaChongzhiActivity activityContext;
    /**
     * Intent extra key under which onCreate reads the requested amount as a float. The launching
     * intent must carry extras, or getExtras() returns null and onCreate fails.
     */
    public static final String CHONGZHI_VALUE = "key_chongzhi_value";

    /**
     * Parallel to OPEN_ACCOUNT_BANK: the code at index i names the bank at the same index there.
     * Both arrays hold 48 entries, and getBankName relies on their order and length matching.
     */
    public static final String[] BANK_CODE = { "1", "2", "13", "3", "4", "6", "8", "9", "10", "11", "12", "25",
            "1000", "1001", "4000", "15", "16", "17", "18", "19", "23", "4001", "2000", "22", "24", "1002", "1003",
            "3000", "5000", "5001", "5002", "5003", "5004", "6000", "6001", "7000", "7001", "7002", "7003", "8000",
            "8001", "9000", "10000", "11000", "12000", "13000", "14000", "15000" };
    public static final String[] OPEN_ACCOUNT_BANK = { "招商银行", "工商银行", "农业银行", "建设银行", "中国银行",
            "交通银行", "中信银行", "兴业银行", "光大银行", "华夏银行", "中国民生银行", "邮政储蓄银行", "广东发展银行",
            "深圳发展银行", "上海浦东发展银行", "农村信用合作社", "农村商业银行", "农村合作银行", "城市商业银行",
            "城市信用合作社", "平安银行", "上海银行", "北京银行", "恒丰银行", "渤海银行", "广州银行", "珠海南通银行",
            "天津银行", "浙商银行", "浙江商业银行", "宁波国际银行", "宁波银行", "温州银行", "南京银行", "常熟农村商业银行",
            "福建亚洲银行", "福建兴业银行", "徽商银行", "厦门国际银行", "青岛市商业银行", "济南市商业银行", "重庆银行",
            "成都市商业银行", "哈尔滨银行", "包头市商业银行", "南昌市商业银行", "贵阳商业银行", "兰州市商业银行" };

    public static final String[] CHECK_BACK_CODE = { "1", "2", "3", "6", "8", "9", "10", "11", "12", "13", "15", "23",
            "25", "1000", "1002" };

    private ProgressDialog mProgressDialog;

    private TextView mTitleView;
    private View mContentView;

    private TextView mUserNameView;
    private TextView mUserIdView;
    private TextView mCardNumView;
    private TextView mMainNameView;
    private TextView mLocationView;
    private TextView mSubNameView;

    private EditText mPhoneView;

    private TextView mTotalMoneyView;
    private TextView mShouxufeiView;
    private TextView mReadMoneyView;

    /**
     * Requested amount, fee and net amount in yuan, all fixed once in onCreate and only displayed
     * afterwards.
     */
    private float mChongzhiValue;
    private float mRealValue;
    private float mShouxufei;

    private BindingInfo mBindingInfo;
    private String mPhoneNum;

    private RechargeRequest mDoChongzhiThread;
    private BindingInfoThread mBindingInfoThread;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activityContext = this;
        setPendingTransition(R.anim.slide_in_from_right, R.anim.hold, R.anim.hold, R.anim.slide_out_to_right);
        setContentView(R.layout.activity_dianhua_chongzhi);

        mChongzhiValue = getIntent().getExtras().getFloat(CHONGZHI_VALUE);

        // The fee is a flat 1 below 100 and 1% from 100 up, so the two rules meet at 100 (fee 1.00
        // either way). For example, 50 gives fee 1.00 and net 49.00, and 250 gives fee 2.50 and
        // net 247.50.
        if (mChongzhiValue < 100.0f)
            mShouxufei = 1.0f;
        else
            mShouxufei = (float) (0.01 * mChongzhiValue);

        mRealValue = mChongzhiValue - mShouxufei;

        initView();

        // Created before getBindingInfo starts, since every handler case dismisses this dialog
        // when a reply arrives.
        mProgressDialog = Utility.createProgressDialog(this);

        getBindingInfo();

        // Always two decimals with at least one integer digit: 0.5 shows as "0.50" and 1234.5 as
        // "1234.50".
        DecimalFormat df = new DecimalFormat("##0.00");
        String realChongzhi = df.format(mChongzhiValue);
        mTotalMoneyView.setText(realChongzhi + "元");
        String strShouxufei = df.format(mShouxufei);
        mShouxufeiView.setText(strShouxufei + "元");
        String strReal = df.format(mRealValue);
        mReadMoneyView.setText(strReal + "元");
    }

    @Override
    protected void onDestroy()
    {
        // Cleared first so the success screen sees null once this instance is going away.
        activityContext = null;
        super.onDestroy();
        // A dialog still showing when its activity is destroyed would leak its window, so it is
        // dismissed here.
        if (mProgressDialog != null && mProgressDialog.isShowing())
        {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    private void initView()
    {
        mTitleView = (TextView) findViewById(R.id.label_center);
        mTitleView.setText("银联电话充值");
        mTitleView.setOnClickListener(this);

        mContentView = findViewById(R.id.chongzhi_content);

        Button nextStep = (Button) findViewById(R.id.chongzhi_next);
        nextStep.setOnClickListener(this);

        mUserNameView = (TextView) findViewById(R.id.user_name);
        mUserIdView = (TextView) findViewById(R.id.user_num);

        mCardNumView = (TextView) findViewById(R.id.bankcard_num);
        mMainNameView = (TextView) findViewById(R.id.bankcard_main);
        mLocationView = (TextView) findViewById(R.id.bankcard_place);
        mSubNameView = (TextView) findViewById(R.id.bankcard_branch);

        mTotalMoneyView = (TextView) findViewById(R.id.chongzhi_jine);
        mShouxufeiView = (TextView) findViewById(R.id.chongzhi_shouxufei);
        mReadMoneyView = (TextView) findViewById(R.id.chongzhi_shiji);

        mPhoneView = (EditText) findViewById(R.id.user_phonenum);
    }

    /**
     * Called only from handler case 29. The card panel is made visible here, once real data is
     * available. An unknown bank code leaves the bank name text null.
     */
    private void updateBindingInfo(BindingInfo bindingInfo)
    {
        mContentView.setVisibility(View.VISIBLE);

        mUserNameView.setText(bindingInfo.getName());
        mUserIdView.setText(bindingInfo.getIdcard());
        mCardNumView.setText(bindingInfo.getCard());
        mMainNameView.setText(getBankName(bindingInfo.getBcode()));
        mLocationView.setText(bindingInfo.getBankprov() + " " + bindingInfo.getBankcity());
        mSubNameView.setText(bindingInfo.getBankname());
    }

    /**
     * Starts a lookup only when none is running. The result comes back to mHandler as case 29 or
     * as one of the error cases.
     */
    private void getBindingInfo()
    {
        if (mBindingInfoThread == null || !mBindingInfoThread.isRunning())
        {
            if (mBindingInfoThread != null && mBindingInfoThread.isRunning())
            {
                mBindingInfoThread.onFinished();
                mBindingInfoThread = null;
            }
            mBindingInfoThread = new BindingInfoThread(this, mHandler, getUrl());
            mBindingInfoThread.execute();
        }
    }

    private String getUrl()
    {
        String url = AppConfig.getInstance(this).getQueryIdBankBindingUrl();
        return url;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The title label acts as a back button.
            case R.id.label_center:
            {
                this.finish();
                break;
            }
            case R.id.chongzhi_next:
            {
                // Only emptiness is checked. An empty field shows a hint dialog and returns before
                // any request or progress dialog.
                mPhoneNum = mPhoneView.getEditableText().toString();
                if (mPhoneNum.length() < 1)
                {
                    final TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage("请输入您绑定银行卡的手机号码");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                    return;
                }

                // The dialog is shown before the running check. A second tap during a request
                // therefore leaves it up until that request's reply dismisses it.
                mProgressDialog.show();
                if (mDoChongzhiThread != null && mDoChongzhiThread.isRunning())
                {
                    return;
                }

                // A finished earlier request is released before a new one replaces it.
                if (mDoChongzhiThread != null)
                {
                    mDoChongzhiThread.onFinished();
                    mDoChongzhiThread = null;
                }
                // The amount is cast to int, so a fraction is dropped (150.75 becomes 150). The
                // fee and net amount are not sent; they are only displayed.
                mDoChongzhiThread = new RechargeRequest(this, mHandler, null, 4, (int) mChongzhiValue, mPhoneNum);
                mDoChongzhiThread.execute();
                break;
            }
        }
    }

    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Replies that arrive after the activity has stopped are dropped, so views are not
            // touched.
            if (isStop())
                return;

            switch (msg.what)
            {
                // request failed, show the returned message if any
                case 2:
                {
                    mProgressDialog.dismiss();
                    String exceptionTip = DianhuaChongzhiActivity.this.getString(R.string.exception_request_data);
                    if (msg != null)
                    {
                        String errorMsg = msg.obj.toString();
                        // Falls back to the generic request-failure string when the reply text is
                        // empty or is the literal word "null".
                        if (!TextUtils.isEmpty(errorMsg) && !"null".equals(errorMsg))
                        {
                            exceptionTip = errorMsg;
                        }
                    }
                    showToast(exceptionTip);
                    break;
                }
                // server returned an error
                case 17:
                {
                    mProgressDialog.dismiss();
                    // This case expects a String payload; an empty one is replaced with a generic
                    // server-error text.
                    String msgStr = (String) msg.obj;
                    if (TextUtils.isEmpty(msgStr))
                    {
                        msgStr = "服务器返回错误!";
                    }
                    Toast.makeText(DianhuaChongzhiActivity.this, msgStr, Toast.LENGTH_SHORT).show();
                    break;
                }
                // no network
                case 27:
                {
                    mProgressDialog.dismiss();
                    Toast.makeText(DianhuaChongzhiActivity.this, "没有获取到网络信息", Toast.LENGTH_SHORT).show();
                    break;
                }
                // binding info loaded
                case 29:
                {
                    mProgressDialog.dismiss();
                    // Kept in a field as well as shown, so the bound card details survive past
                    // this message.
                    mBindingInfo = (BindingInfo) msg.obj;
                    updateBindingInfo(mBindingInfo);
                    break;
                }
                // recharge succeeded
                case 60:
                {
                    mProgressDialog.dismiss();

                    Intent successIntent = new Intent(DianhuaChongzhiActivity.this, DianhuaChongzhiSuccessActivity.class);
                    // This activity stays open underneath the success screen. The success screen
                    // closes it through activityContext.
                    successIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(successIntent);
                    break;
                }
            }
        }
    };

    /**
     * A linear search over the parallel arrays. It returns null when the code is null or not
     * listed, because equals(null) is false for every entry.
     */
    static String getBankName(String code)
    {
        String name = null;
        for (int i = 0; i < BANK_CODE.length; i++)
        {
            if (BANK_CODE[i].equals(code))
            {
                name = OPEN_ACCOUNT_BANK[i];
                break;
            }
        }
        return name;
    }

}
