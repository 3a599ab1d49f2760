/*
 * Runs the app's login screen: password login with remembered credentials, Alipay quick login and
 * a WeChat login entry. Button taps in onClick start worker threads (LoginThread,
 * QuickLoginThread, AlipayAuthCodeThread) or the Alipay SDK, each given mHandler. Their replies
 * come back to mHandler as Message codes, and it switches on msg.what. Replies dismiss the
 * progress dialog and, on success, write the "Userinfo" SharedPreferences and
 * UserNameRecordControl records, move the push tag and finish the activity. For Alipay the chain
 * is QuickLoginThread, then handler code 48, then alipayAuth, then code 115, then checkAuthCode. A
 * broadcast receiver also finishes the screen on close or login-success actions.
 */
package com.lormevio.lottery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.utils.AuthResult;
import com.alipay.sdk.app.AuthTask;
import com.baidu.android.pushservice.PushManager;
import com.lormevio.adapters.UsernameRecordListAdapter;
import com.lormevio.data.UserNameRecord;
import com.lormevio.database.UserNameRecordControl;
import com.lormevio.net.AlipayAuthCodeThread;
import com.lormevio.net.LoginThread;
import com.lormevio.net.QuickLoginThread;
import com.lormevio.stat.StatLogger;
import com.lormevio.ui.LoginHelpPop;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;
import com.lormevio.weixin.WeixinLoginHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, focus and saved-name listener, so one onClick and one onFocusChange
 * switch on view id for every view registered in onCreate.
 */
public class LoginActivity extends BaseActivity implements OnClickListener, OnFocusChangeListener, UsernameRecordListAdapter.OnUserNameClick {

    private static final String TAG = "LoginActivity";
    private static final boolean DEBUG = false;
    private EditText mUsrName;
    private EditText mUsrPwd;
    private ProgressDialog mProgressDialog;
    /**
     * Holds the password login worker; onClick checks isRunning on it to drop repeat taps while a
     * request is in flight.
     */
    private LoginThread mLoginThread;
    private View mRootView;
    private LoginHelpPop mLoginHelpPop;

    /**
     * 登陆来源
     */
    public static final String LOGIN_SOURCE = "login_source";

    /**
     * Each clear icon is made visible only while its own field has text.
     */
    private ImageView mUsrnameClear, mUsrPwdClear;

    /**
     * SharedPreferences file holding the remembered id, the encrypted password value, the
     * remember-password flag and the award auto-push flag.
     */
    private static final String PREFS_NAME = "Userinfo";

    private static final String USERID = "userid";

    /**
     * Stores the encrypted value built in updateUserInfo, not the typed password; loadUserInfo
     * puts this stored value straight back into the password field.
     */
    private static final String USERPWD = "userpwd";

    /**
     * 兑奖自动push开关
     */
    private static final String USER_AWARD_AUTO_PUSH = "USER_AWARD_AUTO_PUSH";

    private static final String ALI_PAY_USERID = "ALI_PAY_USERID";

    /**
     * One editor is shared by every write in the class, and each put is followed by commit, so
     * values are written synchronously before the next step runs.
     */
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mSharedPreferences;
    /**
     * Extras of the launching intent, forwarded to the register screen and to the follow-up screen
     * after a password login; null when the activity was started without extras.
     */
    private Bundle mBundle;
    private View mOtherLoginView;
    private View mLoginHelpView;

    /**
     * Key of the remember-password flag written by autoSaveCheckbox and onUserNameClick;
     * loadUserInfo and updateUserInfo decide by isAutoSavePwd instead.
     */
    private static final String USER_PWD_AUTOSAVE = "user_pwd_autosave";

    private QuickLoginThread mQuickLoginThread;

    /**
     * Controls whether loadUserInfo prefills the fields and which branch updateUserInfo takes; no
     * code in this class assigns it after initialization.
     */
    private boolean isAutoSavePwd = true;

    private UserNameRecordControl mControl;
    /**
     * Backing list for the saved-name adapter, filled once here in onCreate and refreshed later
     * through the adapter's resetData with fresh records from mControl.
     */
    private List<UserNameRecord> mUserRecods = new ArrayList<UserNameRecord>();
    private UsernameRecordListAdapter mUserRecordAdapter;
    /**
     * Dropdown of previously used usernames; shown on touch or when the name is emptied, and
     * hidden by typing, by picking a name or by Back.
     */
    private ListView mUserHintList;
    private TextView rightRegsiter;
    private View phoneNumDivView, checkNumDivView;
    private View mWeixinLogin;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    private CloseReceiver mCloaseReceiver = new CloseReceiver();

    /**
     * Worker that sends the Alipay auth code to the bind-check URL; created in checkAuthCode.
     */
    private AlipayAuthCodeThread mDoAlipayAuthCodeThread;

    /**
     * Preferences, editor and mControl are set up before the views, because the adapter and
     * loadUserInfo read them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPreferences = getSharedPreferences(PREFS_NAME, 0);

        mEditor = mSharedPreferences.edit();
        mControl = UserNameRecordControl.getInstance(this);
        // Snapshot of the saved records for the first adapter fill; the touch listener reloads it
        // each time the dropdown opens.
        mUserRecods.addAll(mControl.getUserNames());
        mUserRecordAdapter = new UsernameRecordListAdapter(mUserRecods,this,this);
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold,R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_login);
        mRootView = findViewById(R.id.login_root);
        // getExtras returns null when no extras were passed, so every later use of mBundle checks
        // for null first.
        mBundle = getIntent().getExtras();
        mUsrName = (EditText) findViewById(R.id.usercenter_usrname);
        mUsrName.setOnFocusChangeListener(this);
        findViewById(R.id.label_center).setOnClickListener(this);
        mUsrName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                refreshUsrNameClearStatus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mUserHintList = (ListView) findViewById(R.id.userhintlist);
        mUserHintList.setAdapter(mUserRecordAdapter);
        phoneNumDivView = findViewById(R.id.phone_num_input_divider_name);
        phoneNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_normal);
        phoneNumDivView.setOnFocusChangeListener(this);
        checkNumDivView = findViewById(R.id.check_num_input_divider_name);
        checkNumDivView.setOnFocusChangeListener(this);
        // Touching the name field opens the dropdown and reloads records, so names saved or
        // deleted since onCreate are shown; returning false lets the EditText still take focus and
        // place the cursor.
        mUsrName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mUserHintList.setVisibility(View.VISIBLE);
                mUserRecordAdapter.resetData(mControl.getUserNames());
                return false;
            }
        });
        mUsrPwd = (EditText) findViewById(R.id.usercenter_usrpwd);
        mUsrPwd.setOnFocusChangeListener(this);
        mUsrPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshUsrPwdClearStatus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.usercenter_forget_pwd).setOnClickListener(this);
        findViewById(R.id.usercenter_login).setOnClickListener(this);

        rightRegsiter = (TextView) findViewById(R.id.label_right);
        rightRegsiter.setText(getResources().getString(R.string.register_lebal));
        rightRegsiter.setOnClickListener(this);
        rightRegsiter.setVisibility(View.VISIBLE);

        findViewById(R.id.login_zhifubao).setOnClickListener(this);

        mUsrnameClear = (ImageView) findViewById(R.id.usercenter_clear);
        mUsrnameClear.setOnClickListener(this);
        mUsrPwdClear = (ImageView) findViewById(R.id.usercenter_pwd_clear);
        mUsrPwdClear.setOnClickListener(this);
        // Created once and dismissed at once so it exists hidden; showProgressDialog and
        // dismissProgressDialog reuse it, and making it cancelable lets Back close it while a
        // worker runs.
        mProgressDialog = Utility.createProgressDialog(this);
        mProgressDialog.setCancelable(true);
        mProgressDialog.dismiss();
        // Must come after both TextWatchers and both clear icons exist: its setText calls fire the
        // watchers, which call the refresh methods that touch mUsrnameClear, mUsrPwdClear and
        // mUserHintList.
        loadUserInfo();
        mLoginHelpPop = new LoginHelpPop(this);
        mWeixinLogin = findViewById(R.id.weixin_login);
        mWeixinLogin.setOnClickListener(this);
        mOtherLoginView = findViewById(R.id.login_other_main);
        mLoginHelpView = findViewById(R.id.usercenter_forget_pwd);

        // A LOGIN_SOURCE extra equal to 27 hides the other-login block and the help link; a
        // missing extra reads as 0 and keeps them.
        if (getIntent().getIntExtra(LOGIN_SOURCE, 0) == 27) {
            mOtherLoginView.setVisibility(View.GONE);
            mLoginHelpView.setVisibility(View.GONE);
        }
        // With at least one saved username the login form and register label show at once. With
        // none, the entrance panel shows first, and only in that case do its two buttons get click
        // listeners.
        if(mControl.getUserNames().size()>0){
            findViewById(R.id.usercenter_registor_entrance_main).setVisibility(View.GONE);
            findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
            findViewById(R.id.label_right).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.usercenter_registor_entrance_main).setVisibility(View.VISIBLE);
            findViewById(R.id.linearLayout1).setVisibility(View.GONE);
            findViewById(R.id.label_right).setVisibility(View.GONE);
            findViewById(R.id.usercenter_registor_entrance).setOnClickListener(this);
            findViewById(R.id.usercenter_login_entrance).setOnClickListener(this);
        }

        // These action strings must match the ones compared in CloseReceiver.onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lormevio.lottery.closeactivity");
        filter.addAction("com.lormevio.lottery.loginsuccess");
        registerReceiver(mCloaseReceiver,filter);
    }


    /**
     * Writes the remember-password flag and commits it at once.
     */
    private void autoSaveCheckbox(boolean isAutoSave) {
        mEditor.putBoolean(USER_PWD_AUTOSAVE, isAutoSave);
        mEditor.commit();
    }

    /**
     * Receiver unregistration and dialog cleanup share one try, so any exception from them is
     * logged instead of thrown during destroy. Setting mProgressDialog to null turns later show or
     * dismiss calls into no-ops.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {

            if (mCloaseReceiver != null) {
                unregisterReceiver(mCloaseReceiver);
            }
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }catch (Exception e){
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called after a password login succeeds. When isAutoSave is true, it stores the password as
     * an encrypted value, records the name with savePwd 1, and updates the preferences only when
     * that value changed. When false, it removes both preference keys and records the name with an
     * empty password and savePwd 0.
     */
    private void updateUserInfo(boolean isAutoSave) {
        if (isAutoSave) {
            String perUserPwd = mSharedPreferences.getString(USERPWD, "").trim();
            String usrPwd = mUsrPwd.getText().toString().trim();
            String userid = mUsrName.getText().toString().trim();

            // Example: the field holds "abc" and nothing is stored, so "abc" plus the fixed URL
            // suffix goes to Utility.encryptText. If the field still holds the stored encrypted
            // string prefilled by loadUserInfo, that string is kept as it is so it is not
            // encrypted a second time.
            String userPwnValue = perUserPwd.equals(usrPwd) ? usrPwd : Utility.encryptText(
                    mUsrPwd.getText().toString().trim() + "http://www.lottery.example/",
                    false).trim();
            UserNameRecord userNameRecord = new UserNameRecord();
            userNameRecord.setUserName(userid);
            userNameRecord.setPassword(userPwnValue);
            userNameRecord.setSavePwd(1);
            userNameRecord.setLoginTime(System.currentTimeMillis());
            mControl.saveUserName(userNameRecord);
            // When the stored value equals the field, the stored id and value are left untouched.
            if (!TextUtils.isEmpty(userid)
                    && !TextUtils.isEmpty(userPwnValue)
                    && !perUserPwd.equals(usrPwd)) {
                mEditor.putString(USERID, userid);
                mEditor.commit();
                mEditor.putString(USERPWD, userPwnValue);
                mEditor.commit();
            }
        } else {
            // Both keys are removed so the next loadUserInfo leaves both fields empty.
            mEditor.remove(USERPWD);
            mEditor.commit();
            mEditor.remove(USERID);
            mEditor.commit();
            String userid = mUsrName.getText().toString().trim();
            UserNameRecord userNameRecord = new UserNameRecord();
            userNameRecord.setUserName(userid);
            userNameRecord.setPassword("");
            userNameRecord.setSavePwd(0);
            userNameRecord.setLoginTime(System.currentTimeMillis());
            mControl.saveUserName(userNameRecord);
        }
    }

    /**
     * Missing keys give empty strings, so a first launch shows empty fields; the cursor is placed
     * after the prefilled name.
     */
    private void loadUserInfo() {
        if (isAutoSavePwd) {
            String usrname = mSharedPreferences.getString(USERID, "");
            String usrpwd = mSharedPreferences.getString(USERPWD, "");
            mUsrName.setText(usrname);
            mUsrName.setSelection(usrname.length());
            mUsrPwd.setText(usrpwd);
        }
    }

    /**
     * One dispatcher for every view that onCreate gave this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.label_center:
                finish();
                break;

            // The header label and the entrance button both open registration and forward the
            // launch extras, so the register screen receives the same LOGIN_SOURCE.
            case R.id.label_right:
            case R.id.usercenter_registor_entrance:
                Intent intent = new Intent(this, RegisterActivity.class);
                if (mBundle != null) {
                    intent.putExtras(mBundle);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

            // Moves from the entrance panel to the login form, the same state onCreate picks when
            // saved names exist.
            case R.id.usercenter_login_entrance:
                findViewById(R.id.usercenter_registor_entrance_main).setVisibility(View.GONE);
                findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
                findViewById(R.id.label_right).setVisibility(View.VISIBLE);

                break;

            // Emptying the name also reopens the saved-name dropdown so a stored name can be
            // picked.
            case R.id.usercenter_clear:
                mUsrName.setText("");
                refreshUsrNameClearStatus();
                if (mUserHintList != null) {
                    if (mUserHintList.getVisibility() != View.VISIBLE) {
                        mUserHintList.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case R.id.usercenter_pwd_clear:
                mUsrPwd.setText("");
                refreshUsrPwdClearStatus();
                break;
            // The keyboard is hidden for both fields first so it does not cover the help popup.
            case R.id.usercenter_forget_pwd:
                Utility.hideSoftInput(this, mUsrName);
                Utility.hideSoftInput(this, mUsrPwd);

                mLoginHelpPop.showPopWindow(mRootView);
                break;

            // Both values are trimmed before the check; an empty or whitespace-only value shows a
            // toast and returns without starting any worker or dialog.
            case R.id.usercenter_login:
                String username = mUsrName.getText().toString().trim();
                String password = mUsrPwd.getText().toString().trim();
                if (username == null || "".equals(username.trim())) {
                    Toast.makeText(this,
                            getString(R.string.login_input_usrname_error),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (password == null || "".equals(password.trim())) {
                    Toast.makeText(this,
                            getString(R.string.login_input_pwd_error),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                Utility.hideSoftInput(this, v);

                // A running worker means a request is in flight, so the tap is ignored; a finished
                // one is interrupted and dropped before a new one is made.
                if (mLoginThread != null && mLoginThread.isRunning()) {
                    return;
                }

                if (mLoginThread != null) {
                    mLoginThread.interrupt();
                }
                mLoginThread = null;
                // Tells LoginThread whether the field holds newly typed text or the stored
                // encrypted value. Example: nothing stored gives true; stored "X" with field "X"
                // gives false; stored "X" with field "abc" gives true.
                String preUserPwd = mSharedPreferences.getString(USERPWD, "");
                boolean isNewUserPwd=false;
                if(TextUtils.isEmpty(preUserPwd)) {
                    isNewUserPwd=true;
                }else{
                    isNewUserPwd=!preUserPwd.equals(mUsrPwd.getText().toString()
                            .trim());
                }
                mLoginThread = new LoginThread(mHandler, this, username, password,
                        isNewUserPwd);
                mLoginThread.start();
                // The dialog opens after the worker starts; handler branches dismiss it when a
                // reply arrives.
                showProgressDialog();

                break;

            // Needs a network connection; otherwise it starts QuickLoginThread and shows the
            // dialog, which the code-48 handler branch dismisses.
            case R.id.login_zhifubao:
                if (!Utility.isNetworkAvailable(this)) {
                    Toast.makeText(this,
                            getString(R.string.network_not_connected),
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    getQuickLogin();
                    showProgressDialog();
                }
                break;
            // Hands off to WeixinLoginHelper; this path shows no progress dialog.
            case R.id.weixin_login:
                if (!Utility.isNetworkAvailable(this)) {
                    Toast.makeText(this,
                            getString(R.string.network_not_connected),
                            Toast.LENGTH_SHORT).show();
                } else {
                    WeixinLoginHelper weixinHelper = new WeixinLoginHelper(this);
                    weixinHelper.login();
                }
                break;
        }
    }

    /**
     * The null check covers calls that arrive after onDestroy has nulled the dialog.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Created on the main thread, so every worker reply runs here on that thread. Nothing is done
     * once the activity is finishing, so replies that arrive late do not touch views or
     * preferences.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isFinishing()) {
                final String info;
                switch (msg.what) {

                    case 7:
                        info = (String) msg.obj;
                        break;

                    // Clears the password-not-set flag and shows the reply text when it is
                    // non-empty; obj must be non-null because toString is called on it.
                    case 46:
                        dismissProgressDialog();
                        Utility.setPasswordNotSet(LoginActivity.this, false);
                        if (!TextUtils.isEmpty(msg.obj.toString()))
                            Toast.makeText(LoginActivity.this,
                                    msg.obj.toString(), Toast.LENGTH_SHORT)
                                    .show();

                        break;

                    // Marks the session as an Alipay login and not a WeChat one. It remembers
                    // FragmentUserCenter.mLoginUserName under USERID and records it without a
                    // password, then finishes with RESULT_OK.
                    case 47:
                        dismissProgressDialog();
                        Toast.makeText(LoginActivity.this, "登录成功",
                                Toast.LENGTH_SHORT).show();
                        FragmentUserCenter.isQuickLoginUser = true;

                        FragmentUserCenter.isFromRegister = true;
                        Utility.setZfbLogin(LoginActivity.this, true);
                        Utility.setWeixinLogin(LoginActivity.this, false);
                        // refreshPushTag runs before USERID is overwritten, because it reads
                        // USERID to find the previous tag to delete; the auto-push flag defaults
                        // to true when unset.
                        if (mSharedPreferences
                                .getBoolean(USER_AWARD_AUTO_PUSH, true)) {
                            refreshPushTag(FragmentUserCenter.mLoginUserName);
                        }
                        mEditor.putString(USERID, FragmentUserCenter.mLoginUserName);
                        mEditor.commit();
                        setResult(Activity.RESULT_OK);
                        UserNameRecord userNameRecord = new UserNameRecord();
                        userNameRecord.setUserName(FragmentUserCenter.mLoginUserName);
                        userNameRecord.setPassword("");
                        userNameRecord.setSavePwd(0);
                        userNameRecord.setLoginTime(System.currentTimeMillis());
                        mControl.saveUserName(userNameRecord);
                        finish();
                        break;
                    // obj is the auth info string for the Alipay SDK; alipayAuth runs it off the
                    // main thread and reports back as code 115.
                    case 48:
                        dismissProgressDialog();
                        alipayAuth((String) msg.obj);
                        break;

                    // Example: "u1&DIV&t1" gives userId "u1" and token "t1". A null obj or one
                    // without the separator throws inside the try; the exception is logged and the
                    // empty defaults are forwarded.
                    case 49:
                        dismissProgressDialog();
                        String userId = "";
                        String allToken = "";
                        try {
                            // user id and token are separated by "&DIV&"
                            String[] tokenArr = ((String) msg.obj).split("&DIV&");
                            userId = tokenArr[0];
                            allToken = tokenArr[1];
                        } catch (Exception e) {
                            Log.d(TAG, "exception " + e.getStackTrace());
                        }

                        // Marks the password as not set and hands the id and token to
                        // ZfbSetNameActivity with source 2 before this screen closes.
                        Utility.setPasswordNotSet(LoginActivity.this, true);
                        Intent intent3 = new Intent(LoginActivity.this, ZfbSetNameActivity.class);
                        intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent3.putExtra("USERID", userId);
                        intent3.putExtra("USERTOKEN", allToken);
                        intent3.putExtra("source", 2);
                        startActivity(intent3);
                        finish();
                        break;

                    // obj is the raw string from AuthTask.auth, parsed by AuthResult. Only status
                    // "9000" together with code "200" counts as authorized; then the dialog is
                    // shown again and the auth code is checked through checkAuthCode. Any other
                    // result only shows a toast.
                    case 115:
                        if (msg.obj != null && !TextUtils.isEmpty((String) msg.obj)) {
                            AuthResult authResult = new AuthResult((String) msg.obj);

                            if (authResult == null) {
                                Toast.makeText(LoginActivity.this, "授权出错", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            authResult.getMemo();
                            if (TextUtils.equals(authResult.getResultStatus(), "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                                Toast.makeText(LoginActivity.this, "授权成功\n" + authResult.getAuthCode(), Toast.LENGTH_SHORT).show();
                                showProgressDialog();
                                checkAuthCode(authResult.getAuthCode());
                            } else {
                                Toast.makeText(LoginActivity.this, "授权失败" + authResult, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(LoginActivity.this, "授权出错", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // obj is a result code string from the password login. The dialog is dismissed
                    // first, so each early return leaves nothing showing. Null or empty shows the
                    // generic failure; specific codes choose their own messages or the popup; "0"
                    // completes the login; any other value shows the friendly error toast.
                    case 10001:

                        dismissProgressDialog();
                        if (msg.obj == null) {
                            Toast.makeText(LoginActivity.this,
                                    getString(R.string.login_failed),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        final String result = msg.obj.toString();

                        if (TextUtils.isEmpty(result)) {
                            Toast.makeText(LoginActivity.this, getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                        } else if (result.equals("-1")) {
                            Toast.makeText(LoginActivity.this,
                                    getString(R.string.login_failed_signerror), Toast.LENGTH_SHORT).show();
                        } else if (result.equals("1")) {
                            Toast.makeText(LoginActivity.this,
                                    getString(R.string.login_failed_forbidden), Toast.LENGTH_SHORT).show();
                        } else if (result.equals("1010")) {
                            Toast.makeText(LoginActivity.this,
                                    getString(R.string.login_failed_nothatusr), Toast.LENGTH_SHORT).show();
                            return;
                        } else if (result.equals("1011")) {
                            Toast.makeText(LoginActivity.this,
                                    getString(R.string.login_failed_pwderror), Toast.LENGTH_SHORT).show();
                            return;
                        } else if (result.equals("1013")) {
                            // This code opens the popup that points the user back to username
                            // login instead of a toast.
                            showHintPopupWindow();
                            return;
                        } else if (result.equals("0")) {
                            // The push tag is moved before updateUserInfo may rewrite USERID,
                            // since refreshPushTag reads the previous USERID to delete its tag.
                            final String userid = mUsrName.getText().toString();
                            StatLogger.logEvent(LoginActivity.this, "02", userid);
                            if (mSharedPreferences.getBoolean(USER_AWARD_AUTO_PUSH, true)) {
                                refreshPushTag(userid);
                            }
                            // Publishes the trimmed name through FragmentUserCenter's static
                            // fields for the user-center screen to pick up.
                            FragmentUserCenter.isFromRegister = true;
                            FragmentUserCenter.mLoginUserName = mUsrName.getText().toString().trim();

                            Toast.makeText(LoginActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                            Utility.setZfbLogin(LoginActivity.this, false);
                            Utility.setPasswordNotSet(LoginActivity.this, false);
                            Utility.setWeixinLogin(LoginActivity.this, false);
                            // Saves or clears the remembered credentials according to
                            // isAutoSavePwd.
                            updateUserInfo(isAutoSavePwd);
                            final Intent intent1 = new Intent();
                            // Forwards the launch extras to a follow-up screen picked by
                            // LOGIN_SOURCE: 20, 22 and 23 open DingDanActivity, 24 opens
                            // DingdanDetailActivity, 26 sends a refresh broadcast. A missing key
                            // reads as 0 and only finishes.
                            if (mBundle != null) {
                                intent1.putExtras(mBundle);
                                switch (mBundle.getInt(LOGIN_SOURCE)) {
                                    case 20:
                                    case 22:
                                    case 23:
                                        intent1.setClass(LoginActivity.this, DingDanActivity.class);
                                        startActivity(intent1);
                                        break;
                                    case 24:
                                        intent1.setClass(LoginActivity.this, DingdanDetailActivity.class);
                                        startActivity(intent1);
                                        break;
                                    case 26:
                                        sendBroadcast(new Intent("com.lormevio.webactivity.REFRESHACTION"));
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // The result is set before finish so the calling activity receives
                            // RESULT_OK.
                            setResult(Activity.RESULT_OK);
                            finish();

                        } else {
                            showToast(getString(R.string.friendly_error_toast));
                        }

                        if (result.equals(2)) {
                            mProgressDialog.dismiss();
                            Toast.makeText(LoginActivity.this,
                                    getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Reached by the failure branches that do not return early; the helper
                        // skips a dialog that is already hidden.
                        dismissProgressDialog();
                        break;

                }

            }
        }
    };

    /**
     * Replaced with a new popup on each showHintPopupWindow call; the button listeners dismiss it
     * through this field.
     */
    private PopupWindow mPopup;

    /**
     * Builds a full-screen, focusable popup on every call. Close only dismisses it; the second
     * button dismisses it, clears password focus and selects the whole username so it can be typed
     * over.
     */
    private void showHintPopupWindow() {
        View popView = getLayoutInflater().inflate(
                R.layout.phone_num_hint_popup, null);
        mPopup = new PopupWindow(popView,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        TextView instruction = (TextView) popView.findViewById(R.id.instruction);
        Button cancelBtn = (Button) popView.findViewById(R.id.close_btn);
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopup.dismiss();
            }
        });
        Button gotoBtn = (Button) popView.findViewById(R.id.goto_btn);
        instruction
                .setText(getResources().getString(R.string.login_failed_bindtoomany));
        gotoBtn.setText("用户名登录");
        gotoBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mPopup.dismiss();
                mUsrPwd.clearFocus();
                mUsrName.selectAll();
            }
        });
        mPopup.showAtLocation(popView, Gravity.CENTER_VERTICAL, 0, 0);
    }

    /**
     * Only defers to the superclass; this screen handles no activity results itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Focus on a field switches its underline to the focus drawable and hides the other field's
     * clear icon; losing focus restores the normal underline.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.usercenter_usrname:
                refreshUsrNameClearStatus();
                if (hasFocus) {
                    mUsrPwdClear.setVisibility(View.GONE);
                    phoneNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_focus);
                } else {
                    phoneNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_normal);
                }
                break;

            case R.id.usercenter_usrpwd:
                refreshUsrPwdClearStatus();
                if (hasFocus) {
                    mUsrnameClear.setVisibility(View.GONE);
                    checkNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_focus);
                } else {
                    checkNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_normal);
                }
                break;
        }
    }

    /**
     * Shows the password clear icon only while the field holds at least one character.
     */
    private void refreshUsrPwdClearStatus() {

        if (mUsrPwd.getText().toString().length() > 0) {
            mUsrPwdClear.setVisibility(View.VISIBLE);
        } else {
            mUsrPwdClear.setVisibility(View.GONE);
        }
    }

    /**
     * Last non-zero username length seen, so refreshUsrNameClearStatus acts on the dropdown only
     * when the length changes.
     */
    private int mLastUserLen = 0;

    /**
     * Called from the TextWatcher, the focus listener and the clear button. Example: typing "a"
     * changes the length from 0 to 1, so the dropdown hides and 1 is stored; clearing back to ""
     * gives 0, not equal to 1, so the dropdown shows again. The clear icon simply follows whether
     * the text is non-empty.
     */
    void refreshUsrNameClearStatus() {

        int userLen = mUsrName.getText().toString().length();
        if(mLastUserLen!=userLen){
            if(mUserHintList!=null){
                if(userLen>0){
                    mUserHintList.setVisibility(View.GONE);
                    mLastUserLen=userLen;
                }
            }
            if(userLen==0){
                mUserHintList.setVisibility(View.VISIBLE);
            }
        }
        if (userLen>0) {
            mUsrnameClear.setVisibility(View.VISIBLE);
        } else {
            mUsrnameClear.setVisibility(View.GONE);
        }
    }


    /**
     * Back first closes an open dropdown and consumes the key. Otherwise it finishes with result
     * -1, the value of Activity.RESULT_OK, and still passes the event to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mUserHintList != null) {
                    if (mUserHintList.getVisibility() == View.VISIBLE) {
                        mUserHintList.setVisibility(View.GONE);
                        return true;
                    }
                }
                finish();
                setResult(-1);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * A running worker blocks a new request; a live but idle one is interrupted and dropped. The
     * new worker gets the auth-info URL from AppConfig and mHandler, so its reply comes back as a
     * handler message.
     */
    public void getQuickLogin() {
        if (mQuickLoginThread != null && mQuickLoginThread.isRunning()) {
            return;
        }

        if (mQuickLoginThread != null && mQuickLoginThread.isAlive()) {
            mQuickLoginThread.interrupt();
            mQuickLoginThread = null;
        }

        mQuickLoginThread = new QuickLoginThread(this, mHandler, AppConfig.getInstance(this).getZfbAuthInfoUrl());
        mQuickLoginThread.start();
    }


    /**
     * Swaps the push tag: the id stored under USERID, if any, is deleted as a tag and the new id
     * is set. Example: "alice" stored and "bob" logging in gives delTags ["alice"] then setTags
     * ["bob"]; the same id is deleted then added again.
     */
    private void refreshPushTag(String userid) {
        List<String> tag = new ArrayList<String>();
        tag.add(userid);

        List<String> unBindTag = new ArrayList<String>();
        String preUserName = mSharedPreferences.getString(USERID, "");
        if (!TextUtils.isEmpty(preUserName)) {
            unBindTag.add(preUserName);
        }
        if (unBindTag != null && unBindTag.size() > 0) {
            PushManager.delTags(LoginActivity.this, unBindTag);
        }
        PushManager.setTags(LoginActivity.this, tag);
    }

    /**
     * Fills both fields from the picked record. A stored password value is also written to
     * USERPWD, so the next login sees the field as unchanged and does not encrypt it again. The
     * record's savePwd (1 or not) sets the remember-password flag, and the dropdown closes
     * whatever was picked.
     */
    @Override
    public void onUserNameClick(UserNameRecord userNameRecord) {
        if (mUsrName != null) {
            mUsrName.setText(userNameRecord.getUserName());
            if (!TextUtils.isEmpty(userNameRecord.getPassword())) {
                mUsrPwd.setText(userNameRecord.getPassword());
                mEditor.putString(USERPWD, userNameRecord.getPassword());
                mEditor.commit();
            } else {
                mUsrPwd.setText("");
            }
            if (userNameRecord.getSavePwd() == 1) {
                mEditor.putBoolean(USER_PWD_AUTOSAVE, true);
                mEditor.commit();
            } else {
                mEditor.putBoolean(USER_PWD_AUTOSAVE, false);
                mEditor.commit();
            }
        }
        mUserHintList.setVisibility(View.GONE);
    }

    /**
     * Called after the adapter deletes a record; the list is reloaded only while the name field
     * has focus, since the touch listener reloads it anyway on the next open.
     */
    @Override
    public void onUserDelete() {
        if (mUsrName.hasFocus() && mUserRecordAdapter != null) {
            mUserRecordAdapter.resetData(mControl.getUserNames());
        }
    }

    /**
     * Returns early while an earlier check is still running; otherwise it starts a new worker with
     * the bind-check URL from AppConfig and the auth code, replying through mHandler.
     */
    private void checkAuthCode(String authCode) {
        if (mDoAlipayAuthCodeThread != null && mDoAlipayAuthCodeThread.isRunning()) {
            return;
        }

        if (mDoAlipayAuthCodeThread != null && mDoAlipayAuthCodeThread.isRunning()) {
            mDoAlipayAuthCodeThread.onFinished();
            mDoAlipayAuthCodeThread = null;
        }
        mDoAlipayAuthCodeThread = new AlipayAuthCodeThread(this, mHandler, AppConfig.getInstance(this).getZfbBindCheckUrl(), authCode);
        mDoAlipayAuthCodeThread.execute();
    }

    /**
     * AuthTask.auth blocks until the Alipay flow ends, so it runs on a new plain thread, and its
     * raw result is posted as code 115 so parsing and toasts happen on the handler's thread.
     */
    private void alipayAuth(final String authInfo) {
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(LoginActivity.this);
                // 调用授权接口，获取授权结果
                String result = authTask.auth(authInfo);

                Message msg = new Message();
                msg.what = 115;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * Non-static inner class so onReceive can call the activity's finish.
     */
    class CloseReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
                // Either the close action or the login-success action closes this screen; both are
                // the actions registered in onCreate.
                if((intent!=null)&&(intent.getAction().equals("com.lormevio.lottery.closeactivity")||intent.getAction().equals("com.lormevio.lottery.loginsuccess"))){
                    finish();
                }
        }
    }
}
