/*
 * Lets a user request a withdrawal to the bank card bound to their account, then opens the
 * progress screen for the new request. onCreate loads the binding info. Its reply fills the bank
 * line and the badge, then starts the request for the withdrawable balance, whose reply sets the
 * amount hint. Pressing confirm validates the form and runs a precheck, which either withdraws at
 * once or first shows a fee dialog whose confirm button withdraws. Every reply comes back through
 * mHandler keyed by msg.what, and each reply hides the loading indicator that its request showed.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.AccountAdapter;
import com.lormevio.data.ApiResponse;
import com.lormevio.data.BindingInfo;
import com.lormevio.data.TikuanJingduData;
import com.lormevio.data.WithdrawPrecheckData;
import com.lormevio.net.BindingInfoThread;
import com.lormevio.net.CanTiMoneyTask;
import com.lormevio.net.RequestExecutor;
import com.lormevio.net.TikuanTask;
import com.lormevio.net.WithdrawPrecheckTask;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.util.HashMap;

public class TikuanActivity extends BaseActivity implements View.OnClickListener {
    private static final boolean DEBUG = false;
    private static final String TAG = "TikuanActivity";
    /**
     * This limit is used only to choose the wording of the amount hint; the typed amount is not
     * compared against it in this class.
     */
    private static final int MIN_TIKUAN_MONEY = 10;

    public static final String YUE = "YUE";

    /**
     * Bank codes are matched by position with OPENACCOUNTBANK: getBankName returns the index of a
     * code here, and that index picks the display name there, so both arrays must keep the same
     * length and order.
     */
    private static final String[] BANKCODE = { "1", "2", "13", "3", "4", "6",
            "8", "9", "10", "11", "12", "25", "1000", "1001", "4000", "15",
            "16", "17", "18", "19", "23", "4001", "2000", "22", "24", "1002",
            "1003", "3000", "5000",
            "5001", "5002", "5003", "5004", "6000", "6001", "7000", "7001",
            "7002", "7003", "8000", "8001", "9000", "10000", "11000", "12000",
            "13000", "14000", "15000" };

    /**
     * Display names are indexed by the position of the matching code in BANKCODE;
     * updateBindingInfo also uses the first character of the chosen name as the bank logo text.
     */
    private static final String[] OPENACCOUNTBANK = { "招商银行", "工商银行", "农业银行", "建设银行",
            "中国银行", "交通银行", "中信银行", "兴业银行", "光大银行", "华夏银行", "中国民生银行", "中国储蓄银行",
            "广东发展银行", "深圳发展银行", "上海浦东发展银行", "农村信用合作社", "农村商业银行", "农村合作银行",
            "城市商业银行", "城市信用合作社", "平安银行", "上海银行", "北京银行", "恒丰银行", "渤海银行", "广州银行",
            "珠海南通银行", "天津银行", "浙商银行", "浙江商业银行", "宁波国际银行", "宁波银行", "温州银行", "南京银行",
            "常熟农村商业银行", "福建亚洲银行", "福建兴业银行", "徽商银行", "厦门国际银行", "青岛市商业银行",
            "济南市商业银行", "重庆银行", "成都市商业银行", "哈尔滨银行", "包头市商业银行", "南昌市商业银行",
            "贵阳商业银行", "兰州市商业银行" };

    private TikuanTask mTikuanThread;
    private BindingInfoThread mBindingInfoThread;
    private CanTiMoneyTask mCanTiThread;
    private TextView mTikuanBank;
    TextView mTikuanBankLogo;
    private EditText mTikuanName, mTikuanMoney;
    private BindingInfo mBindingInfo;
    /**
     * The withdrawable balance from the balance reply, clamped to zero or more and reset to 0 when
     * the reply cannot be parsed; in this class it only feeds the hint text.
     */
    private float mYue;
    TextView tvLabelBadge;
    private TextView tikuanmingxiT ;
    private ImageView nameClear;
    private ImageView moneyClear;

    /**
     * Created as a field, so it is bound to the main thread's looper and its cases may touch views
     * directly. Case 0 casts its object to TikuanJingduData, 29 to BindingInfo and 141 checks for
     * an ApiResponse. Case 49 parses a balance, 10000 clears the stored credentials, and 1, 2 and
     * 46 show text.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // This runs before the switch, so every message, including codes no case handles, ends
            // the loading indicator shown when a request started.
            hideLoadingProgress();
            switch (msg.what) {
                case 0:
                    // Raises the static refresh flag of FragmentUserCenter before leaving;
                    // finishing afterwards means that Back from the progress screen does not
                    // return to this form.
                    FragmentUserCenter.needRefresh = true;
                    TikuanJingduData bean = (TikuanJingduData) msg.obj;
                    startActivity(TikuanJingduActivity.getStartIntent(TikuanActivity.this, bean, true));
                    finish();
                    break;
                case 1:
                    // If the text is blank or the literal "null", the generic request-error string
                    // is shown instead; a null object shows nothing.
                    if (msg.obj != null) {
                        if (TextUtils.isEmpty(msg.obj.toString())
                                || "null".equals(msg.obj.toString())) {
                            showToast(getString(R.string.exception_request_data));
                            break;
                        }
                        showToast(msg.obj.toString());
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        if (TextUtils.isEmpty(msg.obj.toString())
                                || "null".equals(msg.obj.toString())) {
                            showToast(getString(R.string.exception_request_data));
                            break;
                        }
                        showToast(msg.obj.toString());
                    }
                    break;
                case 10000:
                    // The stored credentials are cleared before any message is chosen, whether or
                    // not the reply carries text.
                    AppConfig.getInstance(TikuanActivity.this).clearAtlCredentials();
                    if (msg.obj != null) {
                        if (TextUtils.isEmpty(msg.obj.toString())
                                || "null".equals(msg.obj.toString())) {
                            showToast(getString(R.string.login_again));
                            break;
                        }
                        showToast(msg.obj.toString());
                    }
                    break;
                case 29:
                    // The reply is stored in the field because updateBindingInfo reads
                    // mBindingInfo. The balance request starts only after this reply, so the two
                    // requests run one after the other.
                    mBindingInfo = (BindingInfo) msg.obj;
                    updateBindingInfo(mBindingInfo);
                    getCantiMoney();
                    break;
                case 49:
                    if (msg.obj != null
                            && !TextUtils.isEmpty(msg.obj.toString())) {
                        try {
                            // Example: "5.5" gives the hint "最少提款10元，可提款金额为5.5元". "-3" is clamped
                            // to 0 and shows 0.0. "200" uses the formatted tikuan_money_total
                            // string with 200.0.
                            mYue = Float.parseFloat(msg.obj.toString());
                            if (mYue < 0) {
                                mYue = 0;
                            }
                            if (mYue < MIN_TIKUAN_MONEY) {
                                mTikuanMoney
                                        .setHint("最少提款10元，可提款金额为" + mYue + "元");
                            } else {
                                mTikuanMoney
                                        .setHint(String.format( getString(R.string.tikuan_money_total),
                                                mYue));
                            }
                        } catch (Exception e) {
                            // A parse failure resets the balance to 0 and leaves the previous hint
                            // unchanged.
                            mYue = 0;
                            Toast.makeText(TikuanActivity.this, "抱歉，获取可提余额错误", 0).show();
                        }
                    } else {
                        Toast.makeText(TikuanActivity.this, "抱歉，获取可提余额错误", 0).show();
                    }
                    break;
                case 46:
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        Toast.makeText(TikuanActivity.this, String.valueOf(msg.obj),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 141:
                    // Any other object type is ignored, so the only effect is the hidden loading
                    // indicator.
                    if (msg.obj instanceof ApiResponse) {
                        ApiResponse apiResponse = (ApiResponse) msg.obj;
                        if (apiResponse.status == 0) {  // 接口是否调用成功
                            if (apiResponse.code == 0) { // 是否可以直接提款
                                tikuan();
                            } else if (apiResponse.code == 101 && apiResponse.data != null) {  // 弹出提款提示框
                                // The dialog is built only when isWindowAttached() is true;
                                // otherwise this reply is dropped without any message.
                                if (isWindowAttached()) {
                                    WithdrawPrecheckData data = (WithdrawPrecheckData) apiResponse.data;
                                    showConfirmDialog(data);
                                }
                            } else {
                                // Covers every other business code, and also code 101 without
                                // data, by showing the server message.
                                showToast(apiResponse.message);
                            }
                        } else {
                            showToast(apiResponse.message);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
                R.anim.hold, R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_tikuan);
        init();
        // init() must bind the views first, because the replies to the requests started here write
        // to them.
        loadData();

    }

    private void init() {
        findViewById(R.id.confirm).setOnClickListener(this);

        TextView label_center = (TextView) findViewById(R.id.label_center);
        label_center.setText("提款");
        label_center.setOnClickListener(this);
        tvLabelBadge = (TextView)findViewById(R.id.label_badge) ;
        tikuanmingxiT = (TextView) findViewById(R.id. label_right);
        tikuanmingxiT.setText("提款明细");
        tikuanmingxiT.setVisibility(View.VISIBLE);
        tikuanmingxiT.setOnClickListener(this);


        mTikuanBank = (TextView) findViewById(R.id.tikuan_bank);
        mTikuanBankLogo =  (TextView) findViewById(R.id.tikuan_bank_logo) ;
        mTikuanName = (EditText) findViewById(R.id.tikuan_name);
        mTikuanMoney = (EditText) findViewById(R.id.tikuan_money);

        nameClear = (ImageView) findViewById(R.id.name_clear);
        nameClear.setOnClickListener(this);
        moneyClear = (ImageView) findViewById(R.id.money_clear);
        moneyClear.setOnClickListener(this);

        findViewById(R.id.reach_money_chart).setOnClickListener(this);



        //---监听输入框实现清空键显示与隐藏---
        mTikuanName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input made only of whitespace counts as empty, matching the trim that onClick
                // applies before validating.
                if(s.toString().trim().length()>0){
                    nameClear.setVisibility(View.VISIBLE);
                }else {
                    nameClear.setVisibility(View.GONE);
                }
            }
        });


        mTikuanMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(s.toString().trim().length()>0){
                    moneyClear.setVisibility(View.VISIBLE);
                }else {
                    moneyClear.setVisibility(View.GONE);

                }
            }
        });


    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // Checks stop at the first failure, in this order: empty name, a name rejected by
                // Utility.matchesFormatB, then empty amount. The amount is only checked for
                // emptiness here, not parsed.
                String name = mTikuanName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "请输入姓名", 0).show();
                } else if (!Utility.matchesFormatB(name)) {
                    Toast.makeText(this, "姓名只能是中文", 0).show();
                } else if (TextUtils.isEmpty(mTikuanMoney.getText().toString()
                        .trim())) {
                    Toast.makeText(this, "请输入提款金额", 0).show();
                } else {
                    withdrawPrecheck();
                }
                break;
            case R.id.label_center:
                finish();

                break;
            case R.id.label_right:
                Intent mIntent = new Intent(this, AccountDetailActivity.class);
                // These static setters configure AccountDetailActivity before it starts, so they
                // must run before startActivity. The details screen opens with flag 15, sort
                // tikuanxq and position 2.
                AccountDetailActivity.setmFlag(15);
                AccountDetailActivity
                        .setmSort(AccountAdapter.SORT_WAY_CZ.tikuanxq);
                AccountDetailActivity.setmPos(2);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.putExtra("default_type", "提款");
                this.startActivity(mIntent);
                break;

            case R.id.name_clear://清除姓名
                mTikuanName.setText("");
                break;
            case R.id.money_clear://清除金额
                mTikuanMoney.setText("");
                break;
            case R.id.reach_money_chart:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("WEBPAGE_TITLE", "提款规则");
                intent.putExtra("key_dingdan_chongzhi_wap_url",
                        AppConfig.getInstance(this).getTkdzUrl());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Fills the bank line and the pending-count badge from a binding reply; a null reply leaves
     * both views unchanged. When the bank code is empty, the bank part is skipped but the badge is
     * still updated.
     */
    private void updateBindingInfo(BindingInfo bindingInfo) {
        if (bindingInfo != null) {
            if (!TextUtils.isEmpty(mBindingInfo.getBcode())) {
                String cBankNo = mBindingInfo.getCard();
                String bankName = "";
                String cardWeiNo = "";

                // A code that is not in BANKCODE maps to index 0, so the first name in
                // OPENACCOUNTBANK is shown for it.
                bankName = OPENACCOUNTBANK[getBankName(mBindingInfo.getBcode()
                        .trim())];
                // Cards of four characters or fewer get no suffix. For "6222021234567890" the
                // suffix is "(尾号7890)".
                if (!TextUtils.isEmpty(cBankNo) && cBankNo.length() > 4) {
                    cardWeiNo = "(尾号" + cBankNo.substring(cBankNo.length() - 4, cBankNo.length())
                            + ")";
                }
                if(!TextUtils.isEmpty(bankName)){
                    mTikuanBankLogo.setText(bankName.charAt(0)+"");
                }else {
                    mTikuanBankLogo.setText("  ");
                }

                mTikuanBank.setText(bankName + cardWeiNo);
            }

            String takingMoneyNums = bindingInfo.getTakingMoneyNums();
            // The badge is shown only when the count is present and is not the text "0"; an empty
            // value or "0" hides it.
            if (!TextUtils.isEmpty(takingMoneyNums) && !"0".equals(takingMoneyNums)) {
                tvLabelBadge.setVisibility(View.VISIBLE);
                tvLabelBadge.setText(takingMoneyNums);
            } else {
                tvLabelBadge.setVisibility(View.GONE);
            }
        }

    }

    // 提款确认框：显示提款金额、手续费和剩余金额
    private void showConfirmDialog(WithdrawPrecheckData data) {
        // A bottom-aligned, full-width dialog that shows the precheck amounts as received, each
        // with 元 appended and no reformatting.
        final Dialog dialog = new Dialog(this, R.style.bottomDialog);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_withdraw_precheck, null);

        dialog.setContentView(view);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        TextView withdraw = (TextView) view.findViewById(R.id.withdraw);
        withdraw.setText(data.withdrawAmount + "元");
        TextView fee = (TextView) view.findViewById(R.id.fee);
        fee.setText(data.fee + "元");
        TextView left = (TextView) view.findViewById(R.id.left);
        left.setText(data.leftAmount + "元");

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Close only dismisses the dialog; confirm dismisses it and then starts the real
        // withdrawal.
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tikuan();
            }
        });
        dialog.show();
    }

    // 提款前校验接口
    private void withdrawPrecheck() {
        // Sends the trimmed amount and name to the precheck URL through RequestExecutor. The reply
        // arrives in case 141 of mHandler, which decides whether tikuan() runs.
        String url = AppConfig.getInstance(this).getCkDrawMoneyPoundageUrl();
        HashMap<String, String> params = new HashMap<>();

        String name = mTikuanName.getText().toString().trim();
        String money = mTikuanMoney.getText().toString().trim();

        params.put("tkMoney", money);
        params.put("realName", name);

        WithdrawPrecheckTask task = new WithdrawPrecheckTask(this, mHandler, url, params);
        RequestExecutor.getInstance().submit(task);
        // The indicator is shown right after the request is submitted and hidden by the next
        // message the handler receives.
        showLoadingProgress();
    }


    /**
     * Reads the name and amount from the form when called, not from the precheck request. A
     * successful reply comes back through case 0.
     */
    private void tikuan() {
        String name = mTikuanName.getText().toString().trim();
        String money = mTikuanMoney.getText().toString().trim();
        mTikuanThread = new TikuanTask(this, mHandler, AppConfig.getInstance(this)
                .getDrawMoneyUrl(), name, money);
        mTikuanThread.execute();
        showLoadingProgress();
    }

    private void getBindingInfo() {
        // The reply is handled in case 29 of mHandler, which then chains getCantiMoney().
        mBindingInfoThread = new BindingInfoThread(this, mHandler, getUrl());
        mBindingInfoThread.execute();
        showLoadingProgress();
    }

    /**
     * The reply is handled in case 49, which sets mYue and the amount hint.
     */
    private void getCantiMoney() {
        mCanTiThread = new CanTiMoneyTask(this, mHandler, AppConfig.getInstance(
                TikuanActivity.this).getCheckApplyEligibleUrl());
        mCanTiThread.execute();
        showLoadingProgress();
    }

    private String getUrl() {
        return AppConfig.getInstance(this).getQueryIdBankBindingUrl();
    }

    private void loadData() {
        // With no network nothing is requested, so the bank line, the badge and the hint keep
        // their layout defaults.
        if (Utility.isNetworkAvailable(this)) {
            getBindingInfo();
        } else {
            Toast.makeText(this, getString(R.string.network_not_connected), 0)
                    .show();
        }
    }



    /**
     * Linear search by exact string match. A missing code returns 0, the same index as the first
     * real entry.
     */
    private int getBankName(String code) {
        for (int i = 0; i < BANKCODE.length; i++) {
            if (BANKCODE[i].equals(code)) {
                return i;
            }
        }
        return 0;
    }

}
