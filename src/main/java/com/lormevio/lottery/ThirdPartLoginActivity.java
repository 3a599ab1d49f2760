/*
 * Returns the stored token and app id to the calling activity once the user is logged in, after a
 * fixed pause. onCreate names the requesting app when the appname extra is given, then calls
 * checkLogin. When the user is not logged in, LoginActivity is started for a result after a pause.
 * A RESULT_OK from it leads to another pause and then startAuthorize; any other result cancels.
 * The cancel button sets mCancelled, which stops a pending startAuthorize, and the dialog's
 * confirm button ends the activity with RESULT_CANCELED.
 */
package com.lormevio.lottery;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormevio.ui.PopTextDialog;
import com.lormevio.utils.AppConfig;

public class ThirdPartLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The pause in milliseconds before each delayed step; each step is posted on mCancelBtn.
     */
    private static final int DELAY = 2000;
    private static final int REQUEST_CODE = 0;

    TextView mCancelBtn;
    TextView mLoginTip;
    PopTextDialog mCancelDialog;
    private boolean mCancelled;

    private String mAppName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_thirdpartlogin);

        mCancelBtn = (TextView) findViewById(R.id.cancel);
        mLoginTip = (TextView) findViewById(R.id.tip);
        mCancelBtn.setOnClickListener(this);

        mAppName = getIntent().getStringExtra("appname");
        if (!TextUtils.isEmpty(mAppName)) {
            mLoginTip.setText("正在登录" + mAppName);
        }

        checkLogin();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // The flag is set before the dialog appears, so a delayed startAuthorize that is
                // already queued finishes nothing.
                mCancelled = true;
                showCancelDialog();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result or request code, including leaving the login screen without logging in,
        // ends this activity with RESULT_CANCELED.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            mCancelBtn.postDelayed(new Runnable() {

                @Override
                public void run() {
                    startAuthorize();
                }
            }, DELAY);

        } else {
            cancelAuthorize();
        }
    }

    private void checkLogin() {
        AppConfig appCfg = AppConfig.getInstance(this);
        
        if (!appCfg.isAtlLoggedIn()) {
            mCancelBtn.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showToast("请先登录");
                    gotoLogin();
                }
            }, DELAY);
            return;
        }
        
        mCancelBtn.postDelayed(new Runnable() {

            @Override
            public void run() {
                startAuthorize();
            }
        }, DELAY);
    }

    private void gotoLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        intent.putExtra("login_source", 27);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * When cancelled, it neither sets a result nor finishes; only the dialog's button closes the
     * activity then.
     */
    private void startAuthorize() {
        if (!mCancelled) {
            AppConfig appCfg = AppConfig.getInstance(this);
            String token = appCfg.getAtlToken();

            String appid = appCfg.getAtlAppId();

            Intent intent = new Intent();
            intent.putExtra("token", token);
            intent.putExtra("appid", appid);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void cancelAuthorize() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void showCancelDialog() {
        // The dialog is built once and reused on later cancel taps.
        if (mCancelDialog == null) {
            PopTextDialog.Builder builder = new PopTextDialog.Builder(this);
            builder.setMessage("您取消了登录授权，要授权才可以登录哦~");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    cancelAuthorize();
                }
            });
            mCancelDialog = builder.create();
        }

        mCancelDialog.show();
    }

}
