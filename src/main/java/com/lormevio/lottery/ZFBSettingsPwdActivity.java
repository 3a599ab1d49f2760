/*
 * Lets a user signed in through a Weixin or Zfb account set a password for that account. The
 * confirm tap checks the input and network, shows a progress dialog and calls modifyPwd. modifyPwd
 * starts the request thread that matches the current login flag and hands it mHandler. mHandler
 * dismisses the dialog and shows a toast for the result code; on success it also clears the
 * password-not-set flag and closes the screen. If the screen was opened with source "logout",
 * destroying it also clears the stored login state.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.net.PwdModifyThread2;
import com.lormevio.net.ZfbPwdModifyThread;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.LotteryTips;
import com.lormevio.utils.Utility;

public class ZFBSettingsPwdActivity extends BaseActivity implements View.OnClickListener {
    private static final boolean DEBUG = false;
    private static final String TAG = "ZFBSettingsPwdActivity";
    /**
     * Result codes that mHandler accepts alongside codes 1 and 2; only the success code clears the
     * password-not-set flag and finishes.
     */
    public static final int THIRD_PARTY_SET_PASSWORD_SUCCESS = 100;
    public static final int THIRD_PARTY_SET_PASSWORD_FAIL = 101;
    private PwdModifyThread2 mModifyThread;
    private ZfbPwdModifyThread mModifyZfbpwdThread;
    private ProgressDialog mProgressDialog;
    private EditText mPwd;
    private ImageView mPwdSwitch;
    /**
     * True while the field is masked; each pwd_clear tap flips it.
     */
    private boolean pwdflag=true;
    /**
     * Taken from the "source" intent extra; the value "logout" makes onDestroy log the user out.
     */
    private String mSource;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_right,R.anim.hold,R.anim.hold,R.anim.slide_out_to_right);
        setContentView(R.layout.activity_zfb__settings_pwd);
        init();
    }

    private void init() {
        mSource = getIntent().getStringExtra("source");
        mProgressDialog = Utility.createProgressDialog(this);
        // Keeps the dialog hidden until showProgressDialog is called on confirm.
        dismissProgressDialog();
        mPwd = (EditText)findViewById(R.id.pwd);
        mPwdSwitch=(ImageView)findViewById(R.id.pwd_clear);
        TextView label = (TextView) findViewById(R.id.label_center);
        label.setText(getString(R.string.pwd_set));
        label.setOnClickListener(this);
        findViewById(R.id.pwd_clear).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before the activity goes away keeps Android from reporting a leaked dialog
        // window.
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
        // This runs on every destroy, so leaving with the back label also logs out when the source
        // was "logout".
        if ("logout".equals(mSource)){
            logout();
        }
        super.onDestroy();
    }
    /**
     * Clears the stored credentials, both third-party login flags, the pending LotteryTips fields,
     * the saved password and the static user name.
     */
    private void logout() {
        AppConfig.getInstance(this).clearAtlCredentials();
        Utility.setWeixinLogin(this, false);
        Utility.setZfbLogin(this, false);
        Utility.setPasswordNotSet(this, false);
        LotteryTips.pendingTitle = null;
        LotteryTips.pendingCode = null;
        LotteryTips.pendingNote = null;
        Toast.makeText(this, getString(R.string.logout_success), Toast.LENGTH_SHORT).show();
        SharedPreferences sp = getSharedPreferences("Userinfo", 0);
        SharedPreferences.Editor editor = sp.edit();
        // The saved password is overwritten with an empty string; the key is not removed.
        editor.putString("userpwd", "");
        editor.commit();
        FragmentUserCenter.mLoginUserName = "";
    }
    @Override
    public void onClick( View v) {
        switch (v.getId()){
            case R.id.confirm:
                // Checks run in order: empty, then Chinese characters, then a length of 6 to 20
                // inclusive. For example, "abc12" (5) is rejected and a 20-character value passes.
                String pwd = mPwd.getText().toString().trim();
                if(TextUtils.isEmpty(pwd)){
                    Toast.makeText(this, getString(R.string.login_input_pwd_error), Toast.LENGTH_SHORT).show();
                } else if (Utility.containsPatternC(pwd)){
                    Toast.makeText(this, "密码中不能有中文", Toast.LENGTH_SHORT).show();
                } else if (pwd.length() < 6 || pwd.length() > 20){
                    Toast.makeText(this, "密码长度应该为6~20位", Toast.LENGTH_SHORT).show();
                }else {
                    // Checked before the dialog is shown, so a missing network leaves no dialog
                    // open.
                    if(!Utility.isNetworkAvailable(this)){
                        showToast("无网络连接，请稍后再试");
                        return ;
                    }
                    Utility.hideSoftInput(this, v);
                    showProgressDialog();
                    // The account id is the static user name held by FragmentUserCenter.
                    modifyPwd(FragmentUserCenter.mLoginUserName,pwd);
                }
                break;
            case R.id.label_center:
                finish();
                break;
            case R.id.pwd_clear:
                if(pwdflag)
                {
                    pwdflag=false;
                    // Shows the password as plain text. The cursor is then moved to the end,
                    // because changing the transformation method can move it.
                    mPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mPwd.setSelection(mPwd.getText().toString().length());

                }else{
                    pwdflag=true;
                    mPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mPwd.setSelection(mPwd.getText().toString().length());
                }
                // The icon is chosen from the flag's new value: a masked field shows
                // btn_pwd_close.
                if(pwdflag)
                    mPwdSwitch.setImageResource(R.drawable.btn_pwd_close);
                else
                    mPwdSwitch.setImageResource(R.drawable.btn_pwd_open);
                break;
        }

    }

    /**
     * Built during activity construction on the main thread, so handleMessage runs on the UI
     * thread and can touch views and the dialog.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // Every result code, including unknown ones, dismisses the dialog first.
            dismissProgressDialog();
            switch (msg.what){
                case 1:
                    // Code 1 shows the message object as text; String.valueOf turns a null object
                    // into "null".
                    Toast.makeText(ZFBSettingsPwdActivity.this,String.valueOf(msg.obj),Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(ZFBSettingsPwdActivity.this,getString(R.string.exception_request_data),
                             Toast.LENGTH_SHORT).show();
                    break;

                case THIRD_PARTY_SET_PASSWORD_SUCCESS:
                    Toast.makeText(ZFBSettingsPwdActivity.this,"恭喜您，密码设置成功",Toast.LENGTH_SHORT).show();
                    Utility.setPasswordNotSet(ZFBSettingsPwdActivity.this, false);
                    finish();
                    break;
                case THIRD_PARTY_SET_PASSWORD_FAIL:
                    Toast.makeText(ZFBSettingsPwdActivity.this,"密码设置失败",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    private void showProgressDialog(){
        if (mProgressDialog != null){
            mProgressDialog.show();
        }
    }

    private void dismissProgressDialog(){
        if (mProgressDialog != null){
            mProgressDialog.dismiss();
        }
    }


    /**
     * Weixin login is checked before Zfb login. If neither flag is set, no request starts.
     */
    public void modifyPwd(String accountId,String newPwd){
        if(Utility.isWeixinLogin(this)){
            // A request that is still running makes this call return early, so repeated confirm
            // taps don't start a second thread.
            if(mModifyThread != null && mModifyThread.isRunning()){
                return;
            }else if(mModifyThread != null && mModifyThread.isRunning()){
                mModifyThread.onFinished();
                mModifyThread = null;
            }

            // The Weixin URL carries no credentials; the account and password go to the thread
            // itself.
            String snTwo = AppConfig.getInstance(this).getWechatUpdatePwdUrl();
            mModifyThread = new PwdModifyThread2(this,mHandler,snTwo,accountId,newPwd);
            mModifyThread.execute();
        } else if (Utility.isZfbLogin(this)){
            if(mModifyZfbpwdThread != null && mModifyZfbpwdThread.isRunning()){
                return;
            }else if(mModifyZfbpwdThread != null && mModifyZfbpwdThread.isRunning()){
                mModifyZfbpwdThread.onFinished();
                mModifyZfbpwdThread = null;
            }

            // Unlike the Weixin path, this URL is built from the account id and new password,
            // which are also passed to the thread.
            String snEight = AppConfig.getInstance(this).getUpdatePwdUrl(accountId, newPwd);
            mModifyZfbpwdThread = new ZfbPwdModifyThread(this,snEight, mHandler, accountId, newPwd);
            mModifyZfbpwdThread.execute();
        }
    }
}
