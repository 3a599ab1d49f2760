/*
 * Collects a user name and password for a registration tied to a phone number passed in by the
 * caller, checks them locally, and runs a RegisterThread whose results come back as messages to
 * mHandler. onCreate reads the intent extras (phone number, default nick name, routing flags),
 * wires the views and restores the password show/hide state. The register_now click runs the
 * checks in a fixed order and then calls register; mHandler's success case saves the credentials
 * to the "Userinfo" preferences and picks the next screen from mIsShowKami, mIsFromTouzhu and
 * isFrom55Reg, in that order. Names rejected with code 1001 are kept in mAlreadExist so the name
 * watcher can flag them again without another request. When isFrom55Reg is set, both the back key
 * and the title tap open a confirmation dialog instead of finishing.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.net.RegisterThread;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class PhoneNumUserInfoActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
  private static final String TAG = "PhoneNumUserInfoActivity";
  private static final boolean DEBUG = false;
    /**
     * Rebuilt on every wran55Reg call; the positive button dismisses the dialog through this
     * field.
     */
    private Dialog warn55RegDialog;
    /**
     * Intent extra keys; onCreate reads the phone number and default nick name under these names,
     * so callers must use the same constants.
     */
    public static final String USER_PHONE_NUM = "user_phone_num";
    public static final String DEFAULT_NICK_NAME = "default_nick_name";
    public static final String PHONE_REGISTER_FINISH = "phone_register_finish";
    public static final String USER_TMP_ID = "user_tmp_id";
    public static final String PREFS_NAME_ASI = "AppStartInfo";
    private TextView mTitle, mPwdLabel, mUserLabel;
    private ImageView mUsrnameClear, mUsrPwdClear, mXieyiCheckbox;
    private Button registerButton;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private String mUserName, mDefaultName, mPhoneNum;
    private EditText mUsrName, mUsrPwd;
    /**
     * Both come from the intent extras and only steer navigation after a successful registration.
     */
    private boolean mIsFromTouzhu, mIsShowKami;
    /**
     * The whole incoming extras bundle, forwarded unchanged to DingDanActivity on success.
     */
    public Bundle mBundle;
    private static final String PREFS_NAME = "Userinfo";
    /**
     * Preference key that keeps the password show/hide toggle between visits.
     */
    private static final String USER_PWD_OPEN = "userpwdopen";
    private static final String USERID = "userid";
    private static final String USERPWD = "userpwd";
    /**
     * Appended to the typed password before encryptText in saveUserInfo, so changing it changes
     * every stored password value.
     */
    public static final String PWD_CODE = "http://www.lottery.example/";
    /**
     * True means the close icon is shown; flipped in onClick and persisted under USER_PWD_OPEN.
     */
    private boolean mPwdFlag = false;
    /**
     * register starts a new thread only when this is null or no longer running, so one request is
     * in flight at a time.
     */
    private RegisterThread mDoRegisterThread;
    private TextView mUserRegistered;
    private TextView mUserPwdError;
    /**
     * Names rejected with code 1001 during this activity's life; it only grows and is not
     * persisted.
     */
    private ArrayList<String> mAlreadExist = new ArrayList<String>();
    /**
     * Receives RegisterThread's replies: what 0 is success, 1 is a rejection with a code in arg1,
     * 2 is an error text in obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Order matters: FragmentUserCenter's statics and the saved credentials are set
                // before the refresh broadcast and before the next screen starts.
                case 0:
                    dismissProgressDialog();
                    FragmentUserCenter.isFromRegister = true;
                    FragmentUserCenter.mLoginUserName = mPhoneNum;
                    saveUserInfo();
                    sendBroadcast(new Intent("com.lormevio.webactivity.REFRESHACTION"));
                    // Routing priority: mIsShowKami first, then mIsFromTouzhu, then isFrom55Reg,
                    // else a plain finish.
                    if(mIsShowKami){
                    	Intent bindK = new Intent(PhoneNumUserInfoActivity.this, BindingIdActivity.class);
                    	bindK.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    	bindK.putExtra("CPS_SHOW_KAMI", mIsShowKami);
                        startActivity(bindK);
                        sendBroadcast(new Intent("com.lormevio.lottery.closeactivity"));
                        finish();
                    }else {
                        if (mIsFromTouzhu) {
                            Intent dingdan = new Intent(PhoneNumUserInfoActivity.this, DingDanActivity.class);
                            // DingDanActivity gets every key this activity was started with,
                            // including the routing flags.
                            dingdan.putExtras(mBundle);
                            startActivity(dingdan);
                            sendBroadcast(new Intent("com.lormevio.lottery.closeactivity"));
                            finish();
                        } else if(isFrom55Reg){
                        	Intent bindK = new Intent(PhoneNumUserInfoActivity.this, BindingIdActivity.class);
                        	bindK.putExtra("FLAG_NEW_REG_55", isFrom55Reg);
                            startActivity(bindK);
                            finish();
                        	
                        } else{
                            finish();
                            sendBroadcast(new Intent("com.lormevio.lottery.closeactivity"));
                        }
                    	
                    }
                    break;
                case 1:
                    dismissProgressDialog();
                    // Example: the server rejects "abcd" with 1001, so "abcd" is stored and the
                    // label is shown; typing "abcd" again later re-shows the label from
                    // afterTextChanged with no request.
                    if (1001 == msg.arg1) {
                        if (!mAlreadExist.contains(mUserName)){
                            mAlreadExist.add(mUserName);
                        }
                        mUserRegistered.setVisibility(View.VISIBLE);
                        mUserRegistered.setText(getString(R.string.user_already_registered));
                    }
                    // String.valueOf means a null obj is shown as the text "null".
                    Toast.makeText(PhoneNumUserInfoActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    dismissProgressDialog();
                    // A null obj shows nothing; an empty text or the literal "null" falls back to
                    // the generic request-error string.
                    if (msg.obj != null) {
                        if (TextUtils.isEmpty(msg.obj.toString()) || "null".equals(msg.obj.toString())) {
                            showToast(getString(R.string.exception_request_data));
                            return;
                        }
                        showToast(msg.obj.toString());
                    }
                    break;

                default:
                    break;
            }
        };
    };
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same editor is reused by the password toggle and by saveUserInfo.
        mSharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        setContentView(R.layout.activity_register_userinfo);
        mDefaultName = getIntent().getStringExtra(PhoneNumUserInfoActivity.DEFAULT_NICK_NAME);
        mPhoneNum = getIntent().getStringExtra(PhoneNumUserInfoActivity.USER_PHONE_NUM);
        
        // getExtras returns null when the intent carries no extras, and the getBoolean calls below
        // need a bundle, so this activity must be started with at least one extra.
        mBundle = getIntent().getExtras();
        mIsShowKami = mBundle.getBoolean("CPS_SHOW_KAMI", false);
        isFrom55Reg = mBundle.getBoolean("FLAG_NEW_REG_55", false);
        mIsFromTouzhu = mBundle.getBoolean("isfromtouzhu", false);
        
        mTitle = (TextView) findViewById(R.id.label_center);
        mTitle.setOnClickListener(this);
        mTitle.setText(getString(R.string.register_previous));
        mXieyiCheckbox = (ImageView) findViewById(R.id.usercenter_remember_pwd);
        mXieyiCheckbox.setOnClickListener(this);
        mUserLabel = (TextView) findViewById(R.id.user_left);
        mPwdLabel = (TextView) findViewById(R.id.pwd_left);
        mUsrnameClear = (ImageView) findViewById(R.id.usercenter_clear);
        mUsrnameClear.setOnClickListener(this);
        mUsrPwdClear = (ImageView) findViewById(R.id.usercenter_pwd_clear);
        mUsrPwdClear.setOnClickListener(this);
        findViewById(R.id.register_xieyi).setOnClickListener(this);
        advertiseLayout =  findViewById(R.id.advertise_layout);
        advertiseLayout.setOnClickListener(this);
        
        registerButton = (Button) findViewById(R.id.register_now);
        registerButton.setOnClickListener(this);
        mUsrName = (EditText) findViewById(R.id.usercenter_usrname);
        mUsrName.setOnFocusChangeListener(this);
        mUserRegistered = (TextView) findViewById(R.id.user_already_registered);
        mUserPwdError = (TextView) findViewById(R.id.user_pwd_error);
        // Created up front and dismissed at once so it starts hidden; show and dismiss later only
        // null-check it.
        mProgressDialog = Utility.createProgressDialog(this);
        dismissProgressDialog();
        phoneNumDivView = findViewById(R.id.phone_num_input_divider_name);
        phoneNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_normal);
        phoneNumDivView.setOnFocusChangeListener(this);
        checkNumDivView = findViewById(R.id.check_num_input_divider_name);
        checkNumDivView.setOnFocusChangeListener(this);
        
        mAdvertiseTV = (TextView) findViewById(R.id.advertise_text);
        mAdvertiseIV = (ImageView) findViewById(R.id.advertise_img);
        
        // A non-empty stored title shows the advertise banner and also replaces the register
        // button's text; the click reads the matching URL.
        mSpAppStartInfo = getSharedPreferences(PREFS_NAME_ASI, MODE_PRIVATE);
        String advertiseTitle = mSpAppStartInfo.getString("NEW_USER_ADVERTISE_TITLE", "");
        if(!TextUtils.isEmpty(advertiseTitle)){
            advertiseLayout.setVisibility(View.VISIBLE);
            mAdvertiseTV.setVisibility(View.VISIBLE);
            mAdvertiseTV.setText(advertiseTitle);
            registerButton.setText(advertiseTitle);
        }else {
        	registerButton.setText(getString(R.string.register_now));
            advertiseLayout.setVisibility(View.GONE);
        }
        mAdvertiseIV.setOnClickListener(this);
        
        // The prefill happens before the watcher is attached, so it does not trigger the name
        // checks; the cursor goes to the end of the default name.
        mUsrName.setText(mDefaultName);
        if (!TextUtils.isEmpty(mDefaultName)) {
            mUsrName.setSelection(mDefaultName.length());
        }
        mUsrName.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // The label is re-checked only if it is already visible; a name found in
                // mAlreadExist then overrides whatever checkUserNameLegal set. Example: after a
                // 1001 for "abcd", editing to "abcde" hides the label if the format passes, and
                // editing back to "abcd" shows it again.
                refreshUsrNameClearStatus();
                final String name = s.toString().trim();
                if (mUserRegistered.getVisibility() == View.VISIBLE) {
                    if (checkUserNameLegal(name)) {
                        mUserRegistered.setVisibility(View.GONE);
                    }
                }
                if (mAlreadExist.contains(name)) {
                    mUserRegistered.setText(getString(R.string.user_already_registered));
                    mUserRegistered.setVisibility(View.VISIBLE);
                }
            }
        });
        
        mUsrPwd = (EditText) findViewById(R.id.usercenter_usrpwd);
        mUsrPwd.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Byte length in the default charset, so a Chinese character counts for more than
                // one. The error is only hidden here, for 7 to 19 bytes; it is only shown by the
                // register click.
                int len = s.toString().trim().getBytes().length;
                if (len > 6 && len < 20) {
                    if (mUserPwdError.getVisibility() != View.GONE) {
                        mUserPwdError.setVisibility(View.GONE);
                    }
                }
            }
        });
        mUsrPwd.setOnFocusChangeListener(this);
        // Only the icon is restored from the stored flag here.
        mPwdFlag = mSharedPreferences.getBoolean(USER_PWD_OPEN, false);
        if (mPwdFlag) {
            mUsrPwdClear.setImageResource(R.drawable.btn_pwd_close);
        } else {
            mUsrPwdClear.setImageResource(R.drawable.btn_pwd_open);
        }
        
        phoneNumDivView = findViewById(R.id.phone_num_input_divider_name);
        phoneNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_normal);
        phoneNumDivView.setOnFocusChangeListener(this);
        checkNumDivView = findViewById(R.id.check_num_input_divider_name);
        checkNumDivView.setOnFocusChangeListener(this);
        checkNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_normal);
    }
    
    /**
     * The clear icon is visible only while the name field has text.
     */
    void refreshUsrNameClearStatus() {
        if (mUsrName.getText().toString().length() > 0) {
            mUsrnameClear.setVisibility(View.VISIBLE);
        } else {
            mUsrnameClear.setVisibility(View.GONE);
        }
    }
    
    private void showProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }
    
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before the reference is dropped so its window is not left
        // attached; after this, showProgressDialog and dismissProgressDialog do nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each field highlights its own underline view while focused; focusing the password field
        // also hides the name clear icon.
        switch (v.getId()) {
            case R.id.usercenter_usrname:
                if (hasFocus) {
                    refreshUsrNameClearStatus();
                    phoneNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_focus);
                } else {
                    phoneNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_normal);
                }
                break;
            case R.id.usercenter_usrpwd:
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
     * The format result sets the label first; the length check then runs regardless and can
     * overwrite the label, but the return value reflects only the format. Example: a two-character
     * name that passes the format shows the length message yet returns true.
     */
    protected boolean checkUserNameLegal(String name) {
        boolean isLegal = Utility.matchesFormatG(name);
        if (!isLegal) {
            mUserRegistered.setText(R.string.user_name_ilegal);
            mUserRegistered.setVisibility(View.VISIBLE);
        } else {
            mUserRegistered.setVisibility(View.GONE);
        }
        int length = getLen(name);
        if (length < 4 || length > 16) {
            mUserRegistered.setVisibility(View.VISIBLE);
            mUserRegistered.setText("请输入4~16位字符");
        }
        return isLegal;
    }
    
    // 汉字按两个字符计算长度
    static int getLen(String ssPara) {
        // Each character in U+4E00 to U+9FA5 adds 2 and any other char adds 1. Example: two such
        // characters followed by "ab" give 2+2+1+1 = 6. A character outside the BMP is two chars
        // and adds 2.
        int iLen = 0;
        String exp = "[\\u4e00-\\u9fa5]+";
        Pattern p = Pattern.compile(exp);
        for (int i = 0; i < ssPara.length(); i++) {
            if (p.matcher(String.valueOf(ssPara.charAt(i))).matches()) {
                iLen = iLen + 2;
            } else {
                iLen++;
            }
        }
        return iLen;
    }
    /**
     * Set once in onCreate and read again by onClick.
     */
    private SharedPreferences mSpAppStartInfo;
    private TextView mAdvertiseTV;
    private ImageView mAdvertiseIV;
    private View phoneNumDivView;
    private View checkNumDivView;
    private View advertiseLayout;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
            case R.id.label_right:
                // In the 55Reg flow, leaving goes through the confirmation dialog rather than
                // finishing at once.
                if(isFrom55Reg){
                	wran55Reg();
                }else{
                	finish();
                }
                break;
            case R.id.usercenter_clear:
                // Clearing the text also fires the name watcher; the label is hidden afterwards so
                // no earlier message stays.
                mUsrName.setText("");
                refreshUsrNameClearStatus();
                mUserRegistered.setVisibility(View.GONE);
                break;
            case R.id.usercenter_pwd_clear:
                // Flag true switches to plain text, false to masked; the selection is moved to the
                // end after each change of transformation.
                if (mPwdFlag) {
                    mPwdFlag = false;
                    mUsrPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mUsrPwd.setSelection(mUsrPwd.getText().toString().length());
                } else {
                    mPwdFlag = true;
                    mUsrPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mUsrPwd.setSelection(mUsrPwd.getText().toString().length());
                }
                if (mPwdFlag) {
                    mUsrPwdClear.setImageResource(R.drawable.btn_pwd_close);
                } else {
                    mUsrPwdClear.setImageResource(R.drawable.btn_pwd_open);
                }
                // commit writes synchronously, so the toggle state is stored before the next
                // click.
                mEditor.putBoolean(USER_PWD_OPEN, mPwdFlag);
                mEditor.commit();
                mUsrPwd.setSelection(mUsrPwd.getText().toString().length());
                break;
            case R.id.register_now:
                // Checks run in order: network, empty name, name length, containsPatternD, empty
                // password, containsPatternC; each failure shows a toast and returns before any
                // later check.
                if (!Utility.isNetworkAvailable(PhoneNumUserInfoActivity.this)) {
                    Toast.makeText(PhoneNumUserInfoActivity.this, getString(R.string.network_not_connected), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                mUserName = mUsrName.getText().toString().trim();
                String pwd = mUsrPwd.getText().toString().trim();
                if (TextUtils.isEmpty(mUserName)) {
                    Toast.makeText(PhoneNumUserInfoActivity.this, getString(R.string.login_input_usrname_error), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // Length uses getLen, so a name of two Chinese characters plus one digit counts as
                // 5 and passes the 4 to 16 range.
                int len = getLen(mUserName);
                if (len < 4 || len > 16) {
                    mUserRegistered.setVisibility(View.VISIBLE);
                    mUserRegistered.setText("请输入4~16位字符");
                    Toast.makeText(PhoneNumUserInfoActivity.this, "请输入4~16位字符", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Utility.containsPatternD(mUserName)) {
                    mUserRegistered.setVisibility(View.VISIBLE);
                    mUserRegistered.setText("用户名不能包含6位以上连续数字");
                    Toast.makeText(PhoneNumUserInfoActivity.this, "用户名不能包含6位以上连续数字", Toast.LENGTH_SHORT)
                    .show();
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(PhoneNumUserInfoActivity.this, getString(R.string.login_input_pwd_error),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Utility.containsPatternC(pwd)) {
                    Toast.makeText(PhoneNumUserInfoActivity.this, "密码中不能有中文", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The name format and password length are both evaluated before deciding, so both
                // errors can be shown by one click.
                boolean isThroughScan = true;
                // 检测用户名是否合理
                if (!checkUserNameLegal(mUserName)) {
                    isThroughScan = false;
                }
                // Counted in chars here, unlike the byte count in the password watcher.
                int pwdLen = pwd.length();
                if (pwdLen < 6 || pwdLen > 20) {
                    mUserPwdError.setVisibility(View.VISIBLE);
                    isThroughScan = false;
                } else {
                    mUserPwdError.setVisibility(View.GONE);
                }
                // The keyboard is hidden whether or not the request is sent.
                Utility.hideSoftInput(PhoneNumUserInfoActivity.this, v);
                if (isThroughScan) {
                    register(mUserName, pwd);
                }
                break;
            case R.id.register_xieyi:
                Intent xieyi = new Intent(this, TouzhuXieyiActivity.class);
                xieyi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                xieyi.putExtra("url", AppConfig.getInstance(this).getUserAgreementUrl());
                startActivity(xieyi);
                break;
            case R.id.advertise_img:
            case R.id.advertise_layout:
                // The preference is read again so a click follows the current stored value: the
                // advertise's page address, stored beside its title.
                String advertiseUrl = mSpAppStartInfo.getString("NEW_USER_ADVERTISE_URL", "");
                // An empty stored URL makes the click do nothing.
                if(!TextUtils.isEmpty(advertiseUrl)){
                    Intent goWeb = new Intent(PhoneNumUserInfoActivity.this, WebActivity.class);
                    goWeb.putExtra("key_dingdan_chongzhi_wap_url", advertiseUrl);
                    goWeb.putExtra("FLAG_FROM_NOT_PAYPAGE", false);
                    goWeb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(goWeb);
                }
                break;
        }
    }
    
    private void register(String username, String password) {
        // The dialog is shown even when a thread is still running; in that case it is dismissed by
        // that thread's reply.
        showProgressDialog();
        if (mDoRegisterThread == null || !mDoRegisterThread.isRunning()) {
            if (mDoRegisterThread != null) {
                mDoRegisterThread.interrupt();
                mDoRegisterThread = null;
            }
            // The value passed as sessionkey is AppConfig's mob register URL, sent along with the
            // name, password and the phone number from the extras.
            String sessionkey = AppConfig.getInstance(PhoneNumUserInfoActivity.this).getMobRegisterUrl();
            mDoRegisterThread = new RegisterThread(PhoneNumUserInfoActivity.this, mHandler, sessionkey, username, password, mPhoneNum);
            mDoRegisterThread.start();
        }
    }
    
    /**
     * Reads the fields at success time, stores the phone number from the extras (not the typed
     * name) as USERID and the encrypted password plus PWD_CODE as USERPWD.
     */
    private void saveUserInfo() {
        mUsrName.getText().toString().trim();
        String tempupwd = mUsrPwd.getText().toString().trim() + PWD_CODE;
        String pwd = Utility.encryptText(tempupwd, false);
        // Each key is removed and committed before the new value is put and committed.
        mEditor.remove(USERID);
        mEditor.commit();
        mEditor.remove(USERPWD);
        mEditor.commit();
        mEditor.putString(USERID, mPhoneNum);
        mEditor.commit();
        mEditor.putString(USERPWD, pwd);
        mEditor.commit();
    }
    private boolean isFrom55Reg = false;
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
	// Back is handled on key up only in the 55Reg flow; returning true consumes it so the activity
	// stays until the dialog's choice.
	if(isFrom55Reg&&keyCode == KeyEvent.KEYCODE_BACK){
		wran55Reg();
		return true;
	}
	return super.onKeyUp(keyCode, event);
    }
    private void wran55Reg() {
	// "继续注册" only dismisses and keeps the user on this page, "暂不参与" finishes the activity, and a
	// touch outside cancels like the positive button.
	warn55RegDialog = new com.lormevio.ui.TwoButtonDialog.Builder(PhoneNumUserInfoActivity.this)
	.setTitle("提示")
	.setMessage("若取消注册，将无法成功参与活动哦！")
	.setPositiveButton("继续注册", new DialogInterface.OnClickListener() {
	    
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
		warn55RegDialog.dismiss();
	    }
	})
	.setNegativeButton("暂不参与", new DialogInterface.OnClickListener() {
	    
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
		finish();
	    }
	}).create();
	warn55RegDialog.setCanceledOnTouchOutside(true);
	warn55RegDialog.show();
    }
}
