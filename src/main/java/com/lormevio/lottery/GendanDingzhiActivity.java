/*
 * Lets the user create, view, edit or cancel one purchase setting for an owner and game id. The
 * setting holds a fixed amount (1-999999) or a percentage (1-99) per purchase, whether to buy when
 * the plan amount is short, and an optional daily cap of 1-999 plans. The mode and data come from
 * the Intent; a view or edit mode without data is fetched by WodedingzhiRequest from onPostCreate,
 * while saves and cancels go through DingzhiGendanThread. Both requests are given mHandler, where
 * getDataType (0 fetch, 1 save, 2 cancel) tells the replies apart. mGendanMsg is the one record
 * that the text watchers, toggles, checkInput and the requests all read and write, and
 * mGenDanStatus decides how initView lays out the page. Without a login token the user is sent to
 * LoginActivity, and onActivityResult or the login broadcast repeats a pending fetch or save.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.WodedingzhiData;
import com.lormevio.net.DingzhiGendanThread;
import com.lormevio.net.WodedingzhiRequest;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 跟单定制
 *
 */
public class GendanDingzhiActivity extends BaseActivity implements View.OnClickListener
{
    public static final boolean DEBUG = false;
    
    public static final String TAG = "GendanDingzhiActivity";
    
    // 跟单定制状态：新建
    public static final int CREATE_GENDAN = 0;
    // 跟单定制状态：有配置单，显示
    public static final int SHOW_GENDAN = 1;
    // 跟单定制状态：有配置单，显示可修改
    public static final int MODIFY_GENDAN = 2;
    // 跟单定制状态
    private int mGenDanStatus = CREATE_GENDAN;
    
    /**
     * Must hold CREATE_GENDAN, SHOW_GENDAN or MODIFY_GENDAN; handleIntent throws
     * IllegalArgumentException for any other value.
     */
    public static final String INTENT_TYPE = "showType";
    /**
     * Serialized WodedingzhiData, read only for SHOW_GENDAN and MODIFY_GENDAN; when it is absent,
     * INTENT_OWNER and INTENT_GID must both be non-empty instead.
     */
    public static final String INTENT_DATA = "WodedingzhiData";
    public static final String INTENT_OWNER = "faqiren";
    public static final String INTENT_GID = "gid";
    
    /**
     * The two tabs that pick fixed amount or percentage; in edit modes tvArrow slides under the
     * chosen one, and in show mode only the chosen tab stays visible.
     */
    private TextView tvFix, tvPre;
    private ImageView tvArrow;
    /**
     * Toggle for the buy flag in edit modes, drawn only by its background; in show mode it
     * displays the flag as text.
     */
    private TextView tvLowerMoney;
    /**
     * Toggle for the daily plan cap, shown through its background drawable; it also opens or hides
     * vTaskRangeDetail.
     */
    private TextView tvTaskCountRange;
    /**
     * Holds bMoney when iType is "0" and rate otherwise; its watcher copies every change back into
     * that same field.
     */
    private EditText etTypeCount;
    /**
     * Daily cap count, mirrored into itimes by its watcher; checkInput replaces itimes with "0"
     * when the cap is off.
     */
    private EditText etTaskCount;
    private TextView tvTypeHead;
    private TextView tvTypeTail;
    
    // 页面主体内容
    private View vDetail;
    // 加载状态
    private ProgressBar pbLoading;
    // 定制配置数据
    private WodedingzhiData mGendanMsg;
    
    /**
     * Holds whichever confirm dialog (save or cancel) was created last, so onDestroy can dismiss
     * it if it is still open.
     */
    private TwoButtonDialog mConfirmDialog;
    
    /**
     * The fetch request; getGendanMsg returns at once while it is running, so only one fetch is
     * active at a time.
     */
    private WodedingzhiRequest mGetMyDingzhiThread;
    /**
     * Shared by save and cancel; both return at once while it is running, so a save and a cancel
     * never overlap.
     */
    private DingzhiGendanThread mGenDanThread;
    
    /**
     * Gets the replies of both requests; what 0 means a request finished, and getDataType, set
     * just before each request starts, says which one.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Messages are handled while the window is attached, also after the activity has
            // stopped, so a reply that comes while the user is away still closes the progress
            // dialog and updates the page; once the activity is destroyed they are dropped.
            if (isWindowAttached()) {
                super.handleMessage(msg);
                // Every reply closes the progress dialog first, including errors and unknown
                // codes, so the page never stays blocked after a reply.
                hideLoading();
                switch (msg.what)
                {
                    case 0:// 结束获取
                        // For a fetch (0) the reply is a list of records; for a save (1) or cancel
                        // (2) it is a map with "code" and "desc".
                        if (getDataType == 0) {// 获取定制状态和信息回调
                            if(msg.obj != null && msg.obj instanceof ArrayList<?>){
                                ArrayList<WodedingzhiData> results = (ArrayList<WodedingzhiData>) msg.obj;
                                if(results.size() == 0){// 不能定制或未定制
                                    Toast.makeText(GendanDingzhiActivity.this, "未定制或已取消定制", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {// 可以定制，初始化
                                    // Only the first record is used; initView then builds the page
                                    // in the mode that came with the Intent.
                                    mGendanMsg = results.get(0);
                                    initView();
                                }
                            } else {
                                // The content was hidden by showContent(false) in getGendanMsg and
                                // stays hidden, so the user sees only the spinner and the toast.
                                Toast.makeText(GendanDingzhiActivity.this, "获取定制内容失败！", Toast.LENGTH_SHORT).show();
                                Log.e(TAG, "handleMessage ->msg.obj is null or not ArrayList<WodedingzhiData>!");
                            }
                        } else {// 保存、修改跟单定制 回调
                            // 提交修改后回调
                            if(msg.obj != null && msg.obj instanceof HashMap<?, ?>){
                                HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                                // "code" "0" counts as success; any other code shows the server's
                                // "desc" text and leaves the page as it was.
                                if (map.get("code").equals("0")) {// 修改成功
                                    Toast.makeText(GendanDingzhiActivity.this, getDataType==2?"已取消！":"保存成功！", Toast.LENGTH_LONG).show();
                                    // 发送广播，让合买列表相关界面刷新状态
                                    sendBroadcast(new Intent("com.lormevio.lottery.refreshhemai"));
                                    // 表示定制配置有变更
                                    setResult(RESULT_OK);
                                    // After a successful save the page switches to read-only show
                                    // mode and is rebuilt; after a cancel the activity closes.
                                    if (getDataType == 1) {
                                        mGenDanStatus = SHOW_GENDAN;
                                        initView();
                                    } else {
                                        finish();
                                    }
                                } else {// 修改失败
                                    Toast.makeText(GendanDingzhiActivity.this, map.get("desc"), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Log.e(TAG, "handleMessage ->msg.obj is null or not HashMap!");
                            }
                        }
                        // Reset only after a finished reply; case 63 keeps the value so tryLogin
                        // gets 0, 1 or 2 as its request code, which onActivityResult maps to
                        // refetch, repeat save or show the cancel dialog again.
                        getDataType = -1;
                        break;
                    // Replies with what 33 only close the progress dialog; nothing else changes.
                    case 33:
                        break;
                    // 63 is the login-expired reply; login is opened again, and onActivityResult
                    // repeats the request after a login.
                    case 63:// 登录信息过期
                        Toast.makeText(GendanDingzhiActivity.this, R.string.wddz_login, Toast.LENGTH_LONG).show();
                        tryLogin(getDataType);
                        break;
                    default:
                        // Any other code shows the reply object's text, when there is one, as a
                        // short toast.
                        if (msg.obj != null) {
                            Toast.makeText(GendanDingzhiActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                }
            }
        }
    };
    // 获取的数据类型
    private int getDataType = -1;
    
    // 是否限制当前跟单任务数，若 limitTaskCount == true ，输入框可输入个数为 1-999 ,否则为 0 
    private boolean limitTaskCount = false;
    // 是否需要重新获取跟单配置信息 
    private boolean needGetGendanMsg = false;
    
    /**
     * Created once and kept in fields so that setTextWatcher can later remove the very same
     * instances when the page turns read-only.
     */
    private TextWatcher mTypeCountWatcher, mTaskCountWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gendandingzhi);
        // May throw before anything is shown when the mode is invalid or when owner or game id is
        // missing.
        handleIntent();
        int times = 0;
        try {
            // Parses the stored daily count, e.g. "3" gives 3 and turns the cap on while "0" turns
            // it off; a missing or non-numeric value fails and leaves 0, so no cap.
            times = Integer.valueOf(mGendanMsg.getItimes());
        } catch (Exception e) {
        }
        limitTaskCount = times > 0 ? true : false;
        IntentFilter intentFilter = new IntentFilter("com.lormevio.lottery.loginsuccess");

        // Registered here and unregistered in onDestroy, so the receiver is active for the whole
        // life of the activity.
        registerReceiver(mLoginSuccessReceiver, intentFilter);
        // 获取定制状态 和 跟单配置单内容
        if (!needGetGendanMsg) {// 已设置配置信息，直接初始化显示界面
            initView();
        } else {// 未设置配置信息，显示loading，并获取配置信息
            initHeader();
        }
    }
    
    /**
     * Sets mGenDanStatus and ensures mGendanMsg is non-null afterwards, either from the Intent's
     * record or built from owner and game id.
     */
    private void handleIntent()
    {
        mGenDanStatus = getIntent().getIntExtra(INTENT_TYPE, CREATE_GENDAN);
        
        if (mGenDanStatus != CREATE_GENDAN && mGenDanStatus != SHOW_GENDAN && mGenDanStatus != MODIFY_GENDAN) {
            throw new IllegalArgumentException("INTENT_TYPE类型传入错误！");
        }
        
        if (mGenDanStatus == SHOW_GENDAN || mGenDanStatus == MODIFY_GENDAN) {// 显示配置单时
            Serializable data = getIntent().getSerializableExtra(INTENT_DATA);
            if (data != null) {
                mGendanMsg = (WodedingzhiData) data;
            } else {
                needGetGendanMsg = true;
                getNewGendanMsgFromIntent();
            }
        } else { // 未定制
            getNewGendanMsgFromIntent();
        }
    }
    
    /**
     * 从Intent中提取发起人和彩种id
     */
    private void getNewGendanMsgFromIntent()
    {
        String owner = getIntent().getStringExtra(INTENT_OWNER);
        String gid = getIntent().getStringExtra(INTENT_GID);
        // Both extras are required, so a create or fetch always has an owner and a game id to
        // send.
        if(TextUtils.isEmpty(owner) || TextUtils.isEmpty(gid)){
            throw new NullPointerException("未传入跟单明细信息，且未传入具体发起人和彩种ID！");
        }else{
            // The new record holds only owner and game id; the fetch reply or the user's input
            // supplies the other fields.
            mGendanMsg = new WodedingzhiData();
            mGendanMsg.setOwner(owner);
            mGendanMsg.setGameId(gid);
        }
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        // The fetch starts after onCreate has set the layout and title; without a token
        // getGendanMsg opens login instead.
        if (needGetGendanMsg) {
            getGendanMsg();
        }
        super.onPostCreate(savedInstanceState);
    }
    
    private void showContent(boolean isSuccess)
    {
        // The two views are looked up on first use because this can run before initView, e.g. from
        // getGendanMsg.
        if(pbLoading == null || vDetail == null){
            vDetail = findViewById(R.id.sv_gendandingzhi_detail);
            pbLoading = (ProgressBar) findViewById(R.id.pb_gendandingzhi_loading);
        }
        // true shows the form and hides the spinner; false does the reverse while a fetch is in
        // progress.
        if (isSuccess) {
            pbLoading.setVisibility(View.GONE);
            vDetail.setVisibility(View.VISIBLE);
        } else{
            pbLoading.setVisibility(View.VISIBLE);
            vDetail.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onDestroy()
    {
        // Open dialogs are closed here so they do not outlive the activity's window.
        if(mConfirmDialog != null && mConfirmDialog.isShowing()){
            mConfirmDialog.dismiss();
        }
        if(pdLoading != null && pdLoading.isShowing()){
            pdLoading.dismiss();
        }
        if (mLoginSuccessReceiver != null) {
            unregisterReceiver(mLoginSuccessReceiver);
        }
        super.onDestroy();
    }
    
    /**
     * The title reads "定制详情" in show mode and "跟单定制" otherwise; tapping it closes the activity
     * through onClick.
     */
    private void initHeader(){
        ((TextView) findViewById(R.id.label_center)).setText(mGenDanStatus==SHOW_GENDAN?"定制详情":"跟单定制");
        findViewById(R.id.label_center).setOnClickListener(this);
    }
    
    /**
     * Rebuilds the whole page for the current mode: it runs at start, after a fetch, after a
     * successful save and when show mode switches to modify mode.
     */
    private void initView()
    {
        initHeader();
        // 改变按钮状态
        tvFix = (TextView) findViewById(R.id.tv_gendandingzhi_fixation);
        tvPre = (TextView) findViewById(R.id.tv_gendandingzhi_percent);
        tvArrow = (ImageView) findViewById(R.id.tv_gendandingzhi_line_arrow);
        
        // 投注数
        tvTypeHead = (TextView) findViewById(R.id.tv_gendandingzhi_type_head);
        etTypeCount = (EditText) findViewById(R.id.et_gendandingzhi_type_count);
        tvTypeTail = (TextView) findViewById(R.id.tv_gendandingzhi_type_tail);

        
        TextView tvLowerMoneyDesc = (TextView) findViewById(R.id.tv_gendandingzhi_lower_money_desc);
        tvLowerMoney = (TextView) findViewById(R.id.tv_gendandingzhi_lower_money);
        
        tvTaskCountRange = (TextView) findViewById(R.id.tv_gendandingzhi_task_count);
        vTaskRangeDetail = findViewById(R.id.ll_gendandingzhi_task_count);
        etTaskCount = (EditText) findViewById(R.id.et_gendandingzhi_task_max);
        TextView tvTaskCountDesc = (TextView) findViewById(R.id.tv_gendandingzhi_task_count_desc);
        Button btnSaveOrChange = (Button) findViewById(R.id.btn_gendandingzhi_save_or_change);
        Button btnCancel = (Button) findViewById(R.id.btn_gendandingzhi_cancel);
        
        // The listener is set in every mode; onClick decides by mGenDanStatus whether the tap
        // saves, creates or switches to modify mode.
        btnSaveOrChange.setOnClickListener(this);
        if (mGenDanStatus == SHOW_GENDAN) {// 定制详情页，显示已定制信息
            btnSaveOrChange.setText("修改定制");
            btnSaveOrChange.setBackgroundResource(R.drawable.btn_wddz_modify_selector);
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setOnClickListener(this);
        } else if (mGenDanStatus == CREATE_GENDAN) {// 新建定制，可输入信息
            btnSaveOrChange.setText("立即定制");
            btnSaveOrChange.setBackgroundResource(R.drawable.btn_login_selector);
            btnCancel.setVisibility(View.GONE);
        } else if (mGenDanStatus == MODIFY_GENDAN) {// 修改 定制信息，可输入信息
            btnSaveOrChange.setBackgroundResource(R.drawable.btn_login_selector);
            btnSaveOrChange.setText("保存修改");
            btnCancel.setVisibility(View.GONE);
        }
        
        // In edit modes the watchers are attached before the fields are filled, so the values
        // written below pass through them and are clamped; in show mode they are removed first, so
        // filling the fields changes nothing.
        setTextWatcher();
        // "0" means fixed amount; any other value is treated as a percentage here and is turned
        // into "1" by changeGendanType.
        boolean isFixType = mGendanMsg.getiType().equals("0");//可定制 0-固定金额，1-百分比
        if (isFixType) {
            etTypeCount.setText(""+mGendanMsg.getbMoney());
        } else {
            etTypeCount.setText(""+mGendanMsg.getRate());
        }
        etTaskCount.setText(""+mGendanMsg.getItimes());
        // 每天购买方案个数不为 0 时表示有限制
        limitTaskCount = !mGendanMsg.getItimes().equals("0");

        // 是否可以修改定制内容
        if (mGenDanStatus != SHOW_GENDAN) {
            tvFix.setOnClickListener(this);
            tvPre.setOnClickListener(this);
            tvArrow.setVisibility(View.VISIBLE);
            tvFix.setGravity(Gravity.CENTER);
            tvPre.setGravity(Gravity.CENTER);
            etTypeCount.setEnabled(true);
            // In edit modes the field gets the input background back, which show mode removes.
            etTypeCount.setBackgroundResource(R.drawable.bg_wddz_input);
            tvPre.setVisibility(View.VISIBLE);
            tvFix.setVisibility(View.VISIBLE);
            tvLowerMoney.setText("");
            tvLowerMoney.setOnClickListener(this);
            // Called with the loaded flag, so it also rewrites buy as "1" or "0" and draws the
            // toggle to match.
            setLowerMoneyStatus(mGendanMsg.getBuy().equals("1"));
            tvTaskCountDesc.setText("是否限制每天购买方案个数");
            tvTaskCountRange.setText("");
            tvTaskCountRange.setOnClickListener(this);
            // limitTaskCount already matches the loaded itimes, so this call keeps the count
            // written into the field above.
            setTaskCountRangeStatus(limitTaskCount);
        } else {// 不可修改，正常显示定制信息
            // Only the tab of the stored type is shown, so the read-only page names just one kind
            // of amount.
            if (mGendanMsg.getiType().equals("0")) {// 固定金额
                tvPre.setVisibility(View.GONE);
            } else {// 百分比
                tvFix.setVisibility(View.GONE);
            }
            
            tvFix.setOnClickListener(null);
            tvPre.setOnClickListener(null);
            tvArrow.setVisibility(View.GONE);
            tvFix.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tvPre.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            etTypeCount.setEnabled(false);
            etTypeCount.setBackgroundResource(0);
            
            tvLowerMoneyDesc.setText("方案金额不足是否认购");
            tvLowerMoney.setOnClickListener(null);
            tvLowerMoney.setBackgroundResource(0);
            tvLowerMoney.setText(mGendanMsg.getBuy().equals("1") ? "是" : "否");
            
            tvTaskCountRange.setOnClickListener(null);
            tvTaskCountRange.setBackgroundColor(0);
            // The count input row is hidden; the count is shown as text instead, e.g. "5个" when
            // itimes is "5".
            vTaskRangeDetail.setVisibility(View.GONE);
            if(!limitTaskCount){
                tvTaskCountDesc.setText("不限制每天购买方案个数");
                tvTaskCountRange.setText("");
            }else{
                tvTaskCountDesc.setText("限制每天购买方案个数");
                tvTaskCountRange.setText(mGendanMsg.getItimes()+"个");
            }
        }
        // Sets iType to "0" or "1", refills the amount field from bMoney or rate, and moves the
        // arrow under the matching tab.
        changeGendanType(isFixType);
        // Only now is the form made visible and the spinner hidden.
        showContent(true);
    }
    
    /**
     * In edit modes each call adds the kept watchers to the fields; in show mode it removes them
     * so the fields no longer write into mGendanMsg.
     */
    private void setTextWatcher(){
        if(mGenDanStatus == SHOW_GENDAN){
            etTypeCount.removeTextChangedListener(mTypeCountWatcher);
            etTaskCount.removeTextChangedListener(mTaskCountWatcher);
        } else {
            if(mTypeCountWatcher == null){
                mTypeCountWatcher = new TextWatcher(){

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                            int before, int count)
                    {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                            int count, int after)
                    {
                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {
                        // Allowed range is 1-999999 for a fixed amount and 1-99 for a percentage;
                        // e.g. "1234567" in fixed mode shows "最大999999" and is replaced by
                        // "999999".
                        boolean isFixType = mGendanMsg.getiType().equals("0");
                        int maxCount = 99;
                        if (isFixType) {
                            maxCount = 999999;
                        }
                        int selectionPos = etTypeCount.getSelectionEnd();
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                int count = Integer.valueOf(s.toString());
                                if(count > maxCount){
                                    showErrToastMsg("最大" + maxCount);
                                    // setText runs this watcher again on the new text, which then
                                    // passes the checks; the outer call finishes afterwards with
                                    // the corrected text.
                                    etTypeCount.setText(""+maxCount);
                                } else if(!s.toString().equals(count + "")){// 非法字符或超长数字
                                    etTypeCount.setText(""+count);
                                } else if (count < 1) {
                                    etTypeCount.setError(isFixType?"至少1元":"至少1%");
                                }
                            } catch (NumberFormatException e) {
                                // Text that does not parse, e.g. digits beyond int range, is
                                // replaced by the maximum.
                                etTypeCount.setText(""+maxCount);
                            }
                            // The cursor goes back to where it was, moved back to the end when the
                            // new text is shorter.
                            etTypeCount.setSelection(selectionPos<etTypeCount.length()?selectionPos:etTypeCount.length());
                        } else {
                            // An empty field only gets an error mark; the empty text is still
                            // stored below, and checkInput rejects it on save.
                            etTypeCount.setError("不可为空");
                        }
                        if (isFixType) {
                            // Stores whatever the field holds after any correction, so mGendanMsg
                            // always matches the visible text.
                            mGendanMsg.setbMoney(etTypeCount.getText().toString());
                        } else {
                            mGendanMsg.setRate(etTypeCount.getText().toString());
                        }
                    }
                    
                };
            }
            if(mTaskCountWatcher == null){
                mTaskCountWatcher = new TextWatcher(){

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                            int before, int count)
                    {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                            int count, int after)
                    {
                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {
                        int selectionPos = etTaskCount.getSelectionEnd();
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                int count = Integer.valueOf(s.toString());
                                // Cap is 1-999; e.g. "1000" shows "最大999" and becomes "999"
                                // through the nested watcher call, and the outer call then leaves
                                // it alone.
                                if(count > 999){
                                    showErrToastMsg("最大" + 999);
                                    etTaskCount.setText(""+999);
                                } 
                                if (count < 1) {
                                    etTaskCount.setError("最少1");
                                } else if(!s.toString().equals(count + "")){// 非法字符或超长数字
                                    etTaskCount.setText(""+count);
                                }
                            } catch (NumberFormatException e) {
                                etTaskCount.setText(""+999);
                            }
                            etTaskCount.setSelection(selectionPos<etTaskCount.length()?selectionPos:etTaskCount.length());
                        } else {
                            etTaskCount.setError("不可为空");
                        }
                        // Runs even when the cap is off; checkInput then overwrites itimes with
                        // "0".
                        mGendanMsg.setItimes(etTaskCount.getText().toString());
                    }
                    
                };
            }

            etTypeCount.addTextChangedListener(mTypeCountWatcher);
            etTaskCount.addTextChangedListener(mTaskCountWatcher);
        }
    }
    
    /**
     * One toast is reused, so repeated clamping while typing replaces its text instead of queueing
     * one toast per keystroke.
     */
    private Toast mErrToast;
    /**
     * The row holding etTaskCount; it is visible only while the daily cap is on in an edit mode.
     */
    private View vTaskRangeDetail;
    
    private void showErrToastMsg(String tip)
    {
        if(mErrToast == null){
            mErrToast = Toast.makeText(this, tip, Toast.LENGTH_SHORT);
        }else{
            mErrToast.setText(tip);
        }
        mErrToast.show();
    }
    
    /**
     * 检查输入合法性，错误则显示提示
     */
    private boolean checkInput(boolean clicked)
    {
        boolean isFixType = mGendanMsg.getiType().equals("0");
        int minCount = 1, maxCount = 99;
        if (isFixType) {
            maxCount = 999999;
        }
        int betCount;
        try {
            betCount = Integer.valueOf(etTypeCount.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(this, isFixType?"每次购买金额输入错误(1-999999)":"每次购买百分比输入错误(范围：1-99)", Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        // Both branches come down to betCount lying outside 1..maxCount; e.g. "100" in percentage
        // mode or "0" in fixed mode fails.
        if ((isFixType && betCount < minCount) || (isFixType && betCount > maxCount) ||(!isFixType && (betCount < minCount || betCount > maxCount))) {
            Toast.makeText(this, isFixType?"每次购买金额输入错误(1-999999)":"每次购买百分比输入错误(范围：1-99)", Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        
        if (isFixType) {
            mGendanMsg.setbMoney(etTypeCount.getText().toString());
        } else {
            mGendanMsg.setRate(etTypeCount.getText().toString());
        }
        
        boolean taskCountInvalid = false;
        try {// 检查跟单限制
            // The count is read only while the cap is on, so a bad number in a hidden row does not
            // block a save.
            if (limitTaskCount) {
                int taskCount = Integer.valueOf(etTaskCount.getText().toString());
                if (taskCount < 1 || taskCount > 999) {
                    taskCountInvalid = true;
                }
            }
        } catch (NumberFormatException e) {
            Toast.makeText(this, "限制每天购买方案个数输入错误", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (taskCountInvalid) {
            Toast.makeText(this, "限制每天购买方案个数输入错误", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (limitTaskCount) {
            mGendanMsg.setItimes(etTaskCount.getText().toString());
        } else {
            // With the cap off, "0" is sent whatever the hidden field still holds.
            mGendanMsg.setItimes("0");
        }
        
        return true;
    }
    
    /**
     * Ignored in show mode; otherwise stores buy as "1" or "0" and redraws the toggle to match.
     */
    private void setLowerMoneyStatus(boolean partlyBought)
    {
        if(mGenDanStatus != SHOW_GENDAN){
            mGendanMsg.setBuy(partlyBought?"1":"0");
            changeToggleTextViewStyle(tvLowerMoney, partlyBought);
        }
    }
    
    private void setTaskCountRangeStatus(boolean limitTaskCount)
    {
        if(mGenDanStatus != SHOW_GENDAN){
            // Worked out before the field is updated: field false and argument true gives true,
            // while argument true with the field already true gives false.
            boolean turnedOn = limitTaskCount && !this.limitTaskCount;
            this.limitTaskCount = limitTaskCount;
            // The parameter shadows the field; this.limitTaskCount is the stored state that
            // checkInput reads.
            changeToggleTextViewStyle(tvTaskCountRange, limitTaskCount);
            // 隐藏或显示输入栏
            vTaskRangeDetail.setVisibility(limitTaskCount?View.VISIBLE:View.GONE);
            // Turning the limit on from off starts the count at 1 and clears any old error on the
            // field.
            if(turnedOn){
                etTaskCount.setText("1");
                etTaskCount.setError(null);
            }
        }
    }
    
    /**
     * The on or off look is carried only by the background drawable, which is why the toggles'
     * text is cleared in edit modes.
     */
    private void changeToggleTextViewStyle(View tv, boolean on)
    {
        if (on) {
            tv.setBackgroundResource(R.drawable.btn_push_open);
        } else {
            tv.setBackgroundResource(R.drawable.btn_push_close);
        }
    }
    
    /**
     * @param isFixType
     *            true 固定金额，false 百分比
     */
    private void changeGendanType(final boolean isFixType)
    {
        mGendanMsg.setiType(isFixType ? "0" : "1");
        if (isFixType) {
            tvTypeHead.setText("每次购买金额");
            tvTypeTail.setText("元");
            tvFix.setTextColor(getResources().getColor(R.color.wddz_prime_text));
            tvPre.setTextColor(Color.BLACK);
            // In edit modes this setText passes through the type watcher, which clamps the value
            // and writes it back into the field matching the new iType.
            etTypeCount.setText(mGendanMsg.getbMoney());
            etTypeCount.setHint("至少1元");
        } else {
            tvTypeHead.setText("每次购买百分比");
            tvTypeTail.setText("%");
            tvPre.setTextColor(getResources().getColor(R.color.wddz_prime_text));
            tvFix.setTextColor(Color.BLACK);
            etTypeCount.setText(mGendanMsg.getRate());
            etTypeCount.setHint("至少1%");
        }
        etTypeCount.setSelection(etTypeCount.length());
        etTypeCount.setError(null);
        // Posted 50 ms later so the tabs have been laid out and getLeft and getWidth give real
        // numbers; the mode is checked again when it runs.
        mHandler.postDelayed(new Runnable(){

            @Override
            public void run()
            {
                if(mGenDanStatus != SHOW_GENDAN){
                    // Arrow target is the tab's centre minus half the arrow width, e.g. left 0,
                    // tab width 200 and arrow width 20 give 90.
                    float leftPre = tvFix.getLeft() + tvFix.getWidth() / 2f
                            - tvArrow.getWidth() / 2f;
                    float rightPre = tvPre.getLeft() + tvPre.getWidth() / 2f
                            - tvArrow.getWidth() / 2f;
                    if (isFixType) {
                        // The arrow slides from the other tab's position to the chosen one.
                        arrawAnimateTo(rightPre, leftPre);
                    } else {
                        arrawAnimateTo(leftPre, rightPre);
                    }
                }
            }
            
        }, 50);
        
    }
    
    /**
     * 箭头移动动画
     */
    private void arrawAnimateTo(float start, float end)
    {
        // Equal ends mean no move, e.g. before layout every left and width is 0 and both targets
        // come out equal.
        if (start == end) {
            return;
        }
        if(mGenDanStatus != SHOW_GENDAN){
            TranslateAnimation animate = new TranslateAnimation(start, end, 0,
                    0);
            animate.setDuration(400);// 动画时间
            animate.setFillEnabled(true);// 填充动画的显示效果
            // Fill-after keeps the arrow at the end position once the 400 ms animation stops.
            animate.setFillAfter(true);
            tvArrow.startAnimation(animate);
        }
    }
    
    @Override
    public void onClick(View v)
    {
        // The soft keyboard is hidden before every tap is handled.
        Utility.hideSoftInput(this, v);
        switch (v.getId()) {
            case R.id.tv_gendandingzhi_fixation:
                // A tap on the tab that is already chosen does nothing, so the field keeps the
                // user's value.
                if(!mGendanMsg.getiType().equals("0")){// 金额
                    changeGendanType(true);
                }

                break;
            case R.id.tv_gendandingzhi_percent:
                if(!mGendanMsg.getiType().equals("1")){
                    changeGendanType(false);
                }

                break;
            case R.id.tv_gendandingzhi_lower_money:
                setLowerMoneyStatus(!mGendanMsg.getBuy().equals("1"));
                break;
            case R.id.tv_gendandingzhi_task_count:
                setTaskCountRangeStatus(!limitTaskCount);
                break;
            case R.id.btn_gendandingzhi_save_or_change:
                // Modify mode saves only after a confirm dialog; create mode saves straight away;
                // show mode just switches to modify mode and rebuilds the page.
                if (mGenDanStatus == MODIFY_GENDAN) {// 确定保存?
                    if (checkInput(true)) {
                        showConfirmSave();
                    }
                } else if (mGenDanStatus == SHOW_GENDAN) {// 定制详情页点击修改定制，修改为修改 定制状态
                    mGenDanStatus = MODIFY_GENDAN;
                    initView();
                } else if (mGenDanStatus == CREATE_GENDAN) {// 立即定制
                    if (checkInput(true)) {
                        saveDingzhi();
                    }
                }
                break;
            case R.id.btn_gendandingzhi_cancel:
                // The cancel button is visible only in show mode, so a cancel always starts from
                // the read-only page.
                showConfirmCancel();
                break;
            case R.id.label_center:
                finish();
                break;
            default:
                break;
        }
    }
    
    /**
     * 显示确认保存修改的 Alertdialog 并向服务器提交数据
     */
    private void showConfirmSave()
    {
        // Without a login token, login is opened instead. After a successful login,
        // onActivityResult (or mLoginSuccessReceiver) repeats the save.
        if(TextUtils.isEmpty(AppConfig.getInstance(this).getAtlToken())){
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            tryLogin(1);
        } else {
            // Confirming runs saveDingzhi, which checks the token again before it sends anything.
            mConfirmDialog = new TwoButtonDialog.Builder(this)
            .setTitle("提示")
            .setMessage("确定保存修改后的定制设置？")
            .setPositiveButton("确定", new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    saveDingzhi();
                    dialog.dismiss();
                    
                }
                
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
                
            })
            .create();
            mConfirmDialog.setCancelable(true);
            mConfirmDialog.show();
            
        }
    }
    
    private void showConfirmCancel()
    {
        // Without a token login opens with request code 1, the same code a save uses.
        if(TextUtils.isEmpty(AppConfig.getInstance(this).getAtlToken())){
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            tryLogin(1);
        } else {
            mConfirmDialog = new TwoButtonDialog.Builder(this)
            .setTitle("取消定制")
            .setMessage("确定取消定制？")
            .setPositiveButton("确定", new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // cancelDingzhi does no token check of its own and relies on the check above.
                    cancelDingzhi();
                    dialog.dismiss();
                }
                
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
                
            })
            .create();
            mConfirmDialog.setCancelable(true);
            mConfirmDialog.show();
        }
    }
    
	/**
	 * Listens for the login-success action registered in onCreate.
	 */
	private BroadcastReceiver mLoginSuccessReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent)
        {
           // Sent by the WeChat and Zfb logins. After login, a pending save or create runs again
           // with input checks. Show mode, and modify mode whose data is not loaded yet, do
           // nothing, and a pending cancel is not repeated.
           if(mGenDanStatus == MODIFY_GENDAN && etTypeCount != null){
               if(checkInput(true)){
                   showConfirmSave();
               }
           } else if(mGenDanStatus == CREATE_GENDAN){
               if (checkInput(true)) {
                   saveDingzhi();
               }
           }
            
        }
	    
	};
	
    /**
     * 到登录界面
     */
    private void tryLogin(int requestCode)
    {
        // LoginActivity answers RESULT_OK after a login, and onActivityResult then repeats the
        // request that requestCode names.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, requestCode);
    }
    
    /**
     * Request codes reuse the mode constants: 0 comes from a fetch, 1 from a save and 2 from a
     * cancel that met an expired login.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CREATE_GENDAN:
                // Without a login there is nothing to show, so a failed or abandoned login closes
                // the activity.
                if (resultCode == RESULT_OK) {
                    getGendanMsg();
                } else{
                    finish();
                }
                break;
            case SHOW_GENDAN:
                // A save is repeated, with input checks, only in modify or create mode; in show
                // mode nothing happens.
                if (resultCode == RESULT_OK) {
                    if(mGenDanStatus == MODIFY_GENDAN){// 确定保存?
                        if (checkInput(true)) {
                            showConfirmSave();
                        }
                    } else if (mGenDanStatus == CREATE_GENDAN) {// 立即定制
                        if (checkInput(true)) {
                            saveDingzhi();
                        }
                    }
                }
                break;
            case MODIFY_GENDAN:
                if (resultCode == RESULT_OK) {
                    // Shows the cancel confirmation again rather than cancelling directly.
                    showConfirmCancel();
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Created once and reused; it is made non-cancelable so Back cannot hide it while a save or
     * cancel runs.
     */
    private ProgressDialog pdLoading;
    
    private void showLoading()
    {
        if(pdLoading == null){
            pdLoading = Utility.createProgressDialog(this);
        }
        pdLoading.setCancelable(false);
        pdLoading.show();
    }
    
    private void hideLoading()
    {
        if(pdLoading != null && pdLoading.isShowing()){
            pdLoading.dismiss();
        }
    }
    
    /**
     * Without a token it opens login with code 0; otherwise it hides the form, sets getDataType to
     * 0 and starts the fetch for the record's game id and owner.
     */
    private void getGendanMsg()
    {
        if(TextUtils.isEmpty(AppConfig.getInstance(this).getAtlToken())){
            Toast.makeText(this, "登录后才可定制", Toast.LENGTH_SHORT).show();
            tryLogin(CREATE_GENDAN);
        } else{
            if (mGetMyDingzhiThread != null && mGetMyDingzhiThread.isRunning()) {
                return;
            }
            if (mGetMyDingzhiThread != null
                    && mGetMyDingzhiThread.isRunning()) {
                mGetMyDingzhiThread.onFinished();
            }
            mGetMyDingzhiThread = null;
            
            showContent(false);
            
            getDataType = 0;
            // The value from getQautouUrl is passed to the request in the token position as it
            // stands.
            String atokenNew = AppConfig.getInstance(this).getQautouUrl();
            mGetMyDingzhiThread = new WodedingzhiRequest(this, mHandler,
                    atokenNew, mGendanMsg.getGameId(), mGendanMsg.getOwner(), "1");
            mGetMyDingzhiThread.execute();
        }
    }
    
    /**
     * Create and modify both send the whole mGendanMsg with operation 1; the reply arrives in
     * mHandler with getDataType 1.
     */
    private void saveDingzhi()
    {
        if(TextUtils.isEmpty(AppConfig.getInstance(this).getAtlToken())){
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            tryLogin(1);
        } else {
            if (mGenDanThread != null && mGenDanThread.isRunning()) {
                return;
            }
            if (mGenDanThread != null && mGenDanThread.isRunning()) {
                mGenDanThread.onFinished();
            }
            
            // The progress dialog blocks the page until mHandler closes it on a reply.
            showLoading();
            getDataType = 1;
            mGenDanThread = new DingzhiGendanThread(this, mHandler, null,
                    mGendanMsg, 1, null);
            mGenDanThread.execute();
        }
    }
    
    /**
     * Sends the current record with operation 2; a success reply makes mHandler show "已取消！" and
     * close the activity.
     */
    private void cancelDingzhi()
    {
        if (mGenDanThread != null && mGenDanThread.isRunning()) {
            return;
        }
        if (mGenDanThread != null && mGenDanThread.isRunning()) {
            mGenDanThread.onFinished();
        }
        mGenDanThread = null;
        
        showLoading();
        getDataType = 2;
        mGenDanThread = new DingzhiGendanThread(this, mHandler, null,
                mGendanMsg, 2, null);
        mGenDanThread.execute();
    }

}
